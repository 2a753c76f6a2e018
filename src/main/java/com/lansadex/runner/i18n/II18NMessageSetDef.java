package com.lansadex.runner.i18n;

/**
 * Enum-Style interfaces that can be leveraged to easily get access to I18N message sets.
 *
 * By looking at an I18N language file and associating the specific file. A developer would
 * create a new enum that implements this interface for each of their different message files.
 * The getFileName() method should just return the file name.
 *
 * An Example:
 * public enum MyMessageSets implements II18NMessageSetDef{
 * 	SQL_STATEMENTS("sql-statements"),
 *   REST ("reststrings");
 *   
 * private String m_strFileName;
   
    MyMessageSets(String fileName) {
        m_strFileName = fileName;
	}
	
	@Override
	public String getFileName() {
 		return m_strFileName;
  	}
}*/
public interface II18NMessageSetDef {

	/**
	 * Gets the name of the file that the strings will be retrieved from.
	 *
	 * @return
	 * 			the name of the file.
	 */
	String getFileName();
}
