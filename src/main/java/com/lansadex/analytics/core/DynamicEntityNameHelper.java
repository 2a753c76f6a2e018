/*
 * Turns an event or dimension type name of the form {namespace URI}name into a class name built
 * from the namespace's prefix, the name and the table name. The constructor loads every namespace
 * once and keys it by URI, so an existing instance does not see later database changes.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.persist.Namespace;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Helper class to get dynamic entity name and table name
 * </p>
 * 
 */
class DynamicEntityNameHelper {

	/**
	 * Namespaces keyed by their URI
	 */
	private Map<String, Namespace> uriToNamespace;

	/**
	 * Regular Expression Pattern to get class name
	 */
	private static Pattern p = Pattern.compile("\\{(.*)\\}(.*)");

	private static final Log log = LogFactory.getLog(DynamicEntityNameHelper.class);
	
	/**
	 * <p>
	 * Constructor
	 * </p>
	 */
	public DynamicEntityNameHelper() {
		uriToNamespace = getNamespaces();
	}

	private Map<String, Namespace> getNamespaces() {
		Map<String, Namespace> map = new HashMap<String, Namespace>();
		
		try {
			// A DAOException is logged and an empty map is returned, so construction still
			// succeeds but later lookups find nothing.
			List<Namespace> namespaces = DAOFactory.getDAOFactory().getNamespaceDAO().findAll();
			for (Namespace namespace : namespaces) {
				map.put(namespace.getUri(), namespace);
			}
		} catch (DAOException e) {
			log.severe("Error accessing namespace metadata in the database", e);
		}
		
		return map;
	}


	public String getClassName(String typeName, String baseClass, String tableName) {

		// find searches anywhere in the string and the first group is greedy, so {ns}Login gives
		// URI ns and name Login. The URI must be one loaded at construction. With prefix wc and
		// table My Table the result is wc$$Login$$My_Table.
		Matcher m = p.matcher(typeName);
		if (m.find()) {
			String namespaceURI = m.group(1);
			String eventName = m.group(2);
			Namespace xmlNamespace = uriToNamespace.get(namespaceURI);
			String namespacePrefix = xmlNamespace.getPrefix();
			tableName = tableName.replace(" ", "_");
			return namespacePrefix + "$$" + eventName + "$$" + tableName;
		} else {
			throw new RuntimeException(
					"Event or Dimension type name does not match the required pattern {<NAMESPACE_URI>}<EVENT_OR_DIMENSION_NAME>. Event or Dimension type name is: "
							+ typeName);
		}
	}
}
