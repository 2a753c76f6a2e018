/*
 * Holds one role's stored query parameters: a role UUID paired with a single parameters string,
 * both kept and returned exactly as set, with no parsing or checking here. The element and
 * attribute name constants give the tag names used for filters, their dimensions and comparison
 * values.
 */
package com.lansadex.analytics.core.persist;

public class RoleQueryParametersMapping  extends BasePersistableObject{
	public static final String FILTERS_ELEMENT = "filters";
	public static final String FILTER_ELEMENT = "filter";
	public static final String NAME_ATT = "name";
	public static final String DESCRIPTION_ATT = "description";
	public static final String ENABLED_ATT = "enabled";
	public static final String EVENTNAME_ATT = "event-name";
	public static final String ISAND_ATT = "is-and";
	public static final String DIMENSION_ELEMENT = "dimension";
	public static final String PROPERTY_NAME_ATT = "property";
	public static final String OPERATOR_ATT = "operator";
	public static final String COMPARE_VALUE_ATT = "value";
	
	/**
	 * Spelled the same as the two private fields below.
	 */
	public static final String ROLE_UUID = "roleUUID";
	public static final String QUERY_PARAMS = "queryParams";
	
	private String roleUUID;
	private String queryParameters;
	
	public String getQueryParameters() {
		return queryParameters;
	}
	public void setQueryParameters(String parametersXml) {
		this.queryParameters = parametersXml;
	}
	public String getRoleUUID() {
		return roleUUID;
	}
	public void setRoleUUID(String roleUUID) {
		this.roleUUID = roleUUID;
	}
}
