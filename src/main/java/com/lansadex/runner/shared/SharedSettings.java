/*
 * Holds admin settings read from the child elements of a document's <data> element, keyed by tag
 * name in a sorted map. The constructor fills the map once and getSetting reads from it. The
 * protected _setSetting and _serialize let a subclass change values and write the whole map back
 * over the <data> children. Settings named "proxypass" are handled as secure: the document holds a
 * key, while the value itself passes through CredentialHelper. Separately, getDefinitions loads
 * the setting definitions from adminsettings.xml on first use and caches them for all instances.
 */
package com.lansadex.runner.shared;

import com.lansadex.runner.shared.credentials.CredentialHelper;

import java.io.InputStream;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Logger;

import oracle.security.jps.JpsException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that encapsulates all of the admin settings.
 */
public class SharedSettings
{
	private final Document m_config;
	private final Logger   m_logger = Logger.getLogger("ensembleadminui");

	/**
	 * The map is sorted by name, so _serialize writes elements in alphabetical tag order.
	 */
	private final TreeMap<String,Setting> m_settings;
	
	/**
	 * Filled on the first getDefinitions call and shared by every instance.
	 */
	private static List<SettingDef> m_defs = null;
	/**
	 * Collects the names whose definition type is SECURE; readAdminSettingsFile fills it as a side
	 * effect.
	 */
	private static Set<String>      m_secureDefs = new HashSet();

	public static List<SettingDef> getDefinitions()
	{
		if (m_defs == null)
			m_defs = readAdminSettingsFile(); 
		
		return m_defs;
	}
	
	/**
	 * Returns the associated setting for this name. Returns an empty string
	 * when no value was saved.
	 */
	public String getSetting(String name)
	{
		Setting setting = m_settings.get(name);
		// For a secure setting this is the value resolved through CredentialHelper, not the stored
		// key.
		String  value   = (setting != null) ? setting.getValue() : null;
		
		if (value == null)
			value = "";
		return value;
	}

	public SharedSettings(Document doc)
	{
		m_config   = doc;
		m_settings = new TreeMap();
		deserialize();
	}
	
	/**
	 * Takes the document on instantiation and parses out the settings.
	 */
	public void deserialize()
	{
		Element data = getDataNode();
		
		NodeList list = data.getChildNodes();
		for(int idx=0; idx<list.getLength(); ++idx)
		{
			Node node = list.item(idx);
			// Text and comment nodes between setting elements are skipped.
			if (node instanceof Element)
			{
				Element  settingElem = (Element)node;
				String   name        = settingElem.getTagName();
				String   settingValue= settingElem.getTextContent();
				Setting  settingObj  = null;
				// For a secure setting the element text is the stored key. It is passed to
				// CredentialHelper.GetCredentials, and the returned value is kept together with
				// the key. If either exception is thrown, the setting stays out of the map and
				// getSetting then returns "".
				if (settingValue != null && isSecure(name)) {
					try {
						String actualValue = CredentialHelper.
								GetCredentials(settingValue,"");
						settingObj = new Setting(settingValue,actualValue);
					} catch (JpsException e) {
						e.printStackTrace();
					} catch (PrivilegedActionException e) {
						e.printStackTrace();
					} 
				} else {
					if (settingValue == null) settingValue = "";
					settingObj = new Setting(settingValue);
				}
				if (settingObj != null) m_settings.put(name, settingObj);
			}
		}
	}
	
	/**
	 * Exports the settings into the XML document. This overwrites any existing values.
	 */
	protected void _serialize()
	{
		Element data = getDataNode();
		
		// remove all current data
		NodeList list = data.getChildNodes();
		// The child list is live, so removing item 0 again and again empties it; stepping an index
		// forward would skip nodes.
		while(list.getLength() > 0)
		{
			Node node = list.item(0);
			data.removeChild(node);
		}
		
		for (String name : m_settings.keySet())
		{
			Setting settingObj   = m_settings.get(name);
			// Secure settings write their key into the document, not their value.
			String  value        = settingObj.isSecure() 
				? settingObj.getKey() : settingObj.getValue();
			// An empty value becomes null, so the element is written with no text content.
			if (value.length() == 0) value = null;
			Element setting      = m_config.createElementNS(data.getNamespaceURI(), name);
			setting.setTextContent(value);
			data.appendChild(setting);
			// After the key element is appended, the actual value of a secure setting is pushed to
			// CredentialHelper under the setting name.
			if (isSecure(name)) {
				try {
					CredentialHelper.UpdateCredentials(name, settingObj.getValue(),
							"");
				} catch (JpsException e) {
					e.printStackTrace();
				} catch (PrivilegedActionException e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	/**
	 * Sets an individual setting. The value is what you want the value to be. 
	 * 
	 * @param name
	 * @param value
	 */
	protected void _setSetting(String name, String value)
	{
		Setting setting = null;
		if (isSecure(name)) {
			//In this case name variable is actually the key and value is actual value
			setting = new Setting(name,value);
		} else {
			// Null becomes "", so a non-secure setting always holds a non-null value.
			setting = new Setting(value == null ? "" : value);
		}
		m_settings.put(name, setting);
	}
	
	private Element getDataNode()
	{
		Element root   = m_config.getDocumentElement();
		// Searches all descendants of the root in the root's namespace and takes the first match.
		// A document without one makes both reading and writing throw.
		NodeList nodes = root.getElementsByTagNameNS(root.getNamespaceURI(), "data");
		for(int idx=0; idx<nodes.getLength(); ++idx)
		{
			Node node = nodes.item(idx);
			if (node instanceof Element)
			{
				return (Element)node;
			}
		}
		throw new RuntimeException("Cannot find the anyType holder element <data> element under <config>");	
	}
	
	//-----------------------
	//Static Members
	//-----------------------
	
	//this is needed to distinguish what settings are of particular type
	public static enum Type {
		GENERIC, INTEGER, BOOLEAN, ENUM, SECURE;
		
		/**
		 * Matching ignores case; null or any unknown word, e.g. "string", gives GENERIC.
		 */
		public static Type parse(String str) {
			if ("integer".equalsIgnoreCase(str))
				return INTEGER;
			if ("boolean".equalsIgnoreCase(str))
				return BOOLEAN;
			if ("enum".equalsIgnoreCase(str))
				return ENUM;
			if ("secure".equalsIgnoreCase(str))
				return SECURE;
			return GENERIC;
		}
	}
	
	/**
	 * One definition read from adminsettings.xml. NAME is the property key, and LOV always starts
	 * with "".
	 */
	static public class SettingDef 
	{
		public final String           GROUP;
		public final String           NAME;
		public final String           FANCYNAME;
		public final Type   		  TYPE;
		public final List<String>     LOV;
		public final String           HELP;
		
		private SettingDef(String name, String group, String fancyname, Type type, List<String> lov, String help)
		{
			NAME = name;
			GROUP = group;
			FANCYNAME   = fancyname;
			HELP = help;
			TYPE= type;
			LOV = lov;
		}
	}
	
	/**
	 * A stored value plus an optional key; a non-null key marks the setting as secure.
	 */
	public static class Setting {
		private String m_key;
		private String m_value;
		
		public Setting(String value) {
			this(null,value);			
		}

		public Setting(String key,String value) {
			m_key = key;
			m_value = value;
		}
			
		public String getKey() {return m_key;};	
		public String getValue() {return m_value;};
		public void setValue(String value) {m_value = value;}
		public boolean isSecure() {return m_key == null ? false:true;}
	}
	
	/**
	 * File format  
	 * (group, fancyname, type, list_of_values, help_text)
	 */
	private static List<SettingDef> readAdminSettingsFile()
	{
		// Resolves to com/lansadex/runner/shared/adminsettings.xml, loaded through the class
		// loader as an XML properties file. A missing resource or bad XML becomes a
		// RuntimeException.
		String         file   = SharedSettings.class.getPackage().getName().replace('.','/') + "/adminsettings.xml";
		InputStream    is     = SharedSettings.class.getClassLoader().getResourceAsStream(file);
		Properties     props  = new Properties();
		try
		{
			props.loadFromXML(is);
			is.close();
		}
		catch(Exception exc)
		{
			throw new RuntimeException("Error loading required admin settings file on classpath: " + file, exc);
		}
			
		// read the group, name and fancyname and put into our list
		List<SettingDef> settings = new ArrayList();
		// Definitions follow the key order of the Properties table, not the order in the file.
		for(Object key : props.keySet())
		{
			String name   = (String)key;
			String value  = props.getProperty(name);

			// group
			StringTokenizer tok = new StringTokenizer(value, ",", true);
			if (tok.countTokens() != 9) throw new RuntimeException("Entry does not have correct number of commas: " + value);
			String group  = tok.nextToken(); group = group.trim(); if ("null".equalsIgnoreCase(group)) group = null;
			
			// very important! we expect text such as ",,,,," where there is no space between commas
			tok.nextToken();
			// fancyname
			String fancyname = tok.nextToken(); fancyname = fancyname.trim();
			if ("null".equalsIgnoreCase(fancyname)) fancyname = null;
			
			// note: remember to increment every subsequent nexttoken; see above
			tok.nextToken();
			// type
			String type = tok.nextToken(); type = type.trim();
			if ("null".equalsIgnoreCase(type)) type = null;
			
			// Skips the comma after the type field.
			tok.nextToken();
			
			// list of values
			String lov = tok.nextToken(); lov = lov.trim();
			if ("null".equalsIgnoreCase(lov)) lov = null;
			tok.nextToken();
			// help text
			String help = tok.nextToken(); help = help.trim();
			if ("null".equalsIgnoreCase(help)) help = null;
			
			List<String> lovlist = new ArrayList();
			// A lov of "a;b" gives ["", "a", "b"]; with no lov the list is just [""].
			lovlist.add(""); // always add the empty string
			
			// assume they are separated by ';'
			if (lov != null && lov.length() > 0)
			{
				tok = new StringTokenizer(lov, ";");
				while(tok.hasMoreTokens())
				{
					lovlist.add(tok.nextToken());
				}
			}
			// A type of "secure" also records the name in m_secureDefs.
			Type typeobj = Type.parse(type);
			if (typeobj == Type.SECURE)
				m_secureDefs.add(name);
			SettingDef setting = new SettingDef(name, group, fancyname, typeobj, lovlist, help);
			settings.add(setting);
		}
		return settings;
	}
	
	/**
	 * Decides secure handling by name alone: only "proxypass" returns true.
	 */
	private static boolean isSecure(String name) 
	{
		//if one of these secure variables then return true  
		return name.equals("proxypass") ? true : false;
	}	
}
