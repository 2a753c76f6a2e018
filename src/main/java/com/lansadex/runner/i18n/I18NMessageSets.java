/*
 * Enumerates the framework's message sets, each giving the file name, without extension, that its
 * strings are read from.
 */
package com.lansadex.runner.i18n;

public enum I18NMessageSets implements II18NMessageSetDef {
	PROXY_STRINGS ("proxy-strings"),
	ADMIN_STRINGS("admin-strings"),
	ADMIN_HELP("admin-help"),
	TASKFLOW ("taskflow-strings");
	
	protected String m_strFileName;
	
	I18NMessageSets(String _strFileName){
		m_strFileName = _strFileName;
	}
	
	public String getFileName(){
		return m_strFileName;
	}

}
