/*
 * Maps a string to one of three editor kinds, each known by one ID and a few aliases, all
 * lowercased when the constant is built. The static getParam(String) scans the constants in
 * declaration order and returns the first whose ID or alias matches ignoring case. isParam builds
 * on that to test a string against one given kind.
 */
package com.lansadex.runner.pagelets.parameters;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Editor types for pagelet parameters. Each type has an ID and a set of aliases,
 * both matched case-insensitively.
 */
public enum PageletParameterEditorTypes{
	SHARED_PREF_EDITOR("shared", new String[] {"admin", "global"}),
	USER_PREF_EDITOR("user", new String[] {"community", "realm"}),
	PAGELET_PREF_EDITOR("pagelet", new String[] {"gadget"});
	
	private String m_sID;
	private Collection<String> m_sAliases;
	private boolean m_bShouldSendCSPHeader;
	private String m_sCSPHeader;

	PageletParameterEditorTypes(String _sID, String[] _sAliases){
		m_sID = _sID.toLowerCase();
		m_sAliases = new ArrayList<String>();
		for (String s:_sAliases)
		{
			m_sAliases.add(s.toLowerCase());
		}
		m_bShouldSendCSPHeader = false;
		m_sCSPHeader = null;
	}

	public String getParam(){
		return m_sID;
	}

	/**
	 * Lowercases s before the lookup so that matching ignores case; s must not be null, since
	 * toLowerCase is called on it directly.
	 */
	public boolean isAlias(String s)
	{
		if (m_sAliases.contains(s.toLowerCase()))
		{
			return true;
		}
		return false;
	}

	public boolean getShouldSendCSPHeader()
	{
		return m_bShouldSendCSPHeader;
	}

	public String getCSPHeader()
	{
		return m_sCSPHeader;
	}
	
	/**
	 * Example: isParam("Global", SHARED_PREF_EDITOR) is true through the alias "global"; a null
	 * kind, a null or empty string, or an unknown string all give false.
	 */
	public static final boolean isParam(String _sIDOrAlias, PageletParameterEditorTypes param){
		if (param == null)
		{
			return false;
		}
		if (_sIDOrAlias == null || _sIDOrAlias.equalsIgnoreCase(""))
		{
			return false;
		}
		PageletParameterEditorTypes isparam = getParam(_sIDOrAlias);

		if (isparam == null)
		{
			return false;
		}

		if (isparam == param)
		{
			return true;
		}

		return false;
	}
	
	public static final PageletParameterEditorTypes getParam(String _sIDOrAlias){
		for (PageletParameterEditorTypes type : PageletParameterEditorTypes.values()) 
		{
			if (_sIDOrAlias != null && (type.getParam().equalsIgnoreCase(_sIDOrAlias) || type.isAlias(_sIDOrAlias)))
			{
				return type;
			} 
		}
		return null;
	}
}
