/*
 * Holds the string constants shared by the security service code: configuration keys, role names,
 * LDAP provider and credential entry names, and capability names, plus a two-value action enum.
 */
package com.lansadex.runner.securityservice;

/**
 * A collection of static variables that defne various default role names, capability names, and objet names for use in security service interactions
 */
public class SecurityServiceConstants {

    public static final String APPLICATION_NAME_RUNNER_ADMIN = "Runner Admin";
    /**
     * The three securityclient:proxy keys name configuration entries; the values stored under them
     * are looked up elsewhere, not in this class.
     */
    public static final String CONFIG_SECURITY_SERVICE_USEDEFAULTADMIN_KEY = "securityclient:proxy.useDefault";
    public static final String CONFIG_SECURITY_SERVICE_USERNAME_KEY = "securityclient:proxy.username";
    public static final String CONFIG_SECURITY_SERVICE_PASSWORD_KEY = "securityclient:proxy.password";

	/*
     * Constants related to default roles
	 */
    public static final String ROLE_NAME_ADMINISTRATORS = "Administrators";
    /**
     * These role strings equal the display names in SecurityRole, so a change to one list must be
     * made in the other to keep them in agreement.
     */
    public static final String ROLE_NAME_MANAGERS = "Managers";
    public static final String ROLE_NAME_RESOURCE_OWNERS = "Resource Owners";
    public static final String ROLE_NAME_POLICY_OWNERS = "Policy Owners";


	/*
     * Constants related to default application roles
	 */
    public static final String ROLE_NAME_ALUI_SECURITY_INTERNAL_APP_WRITE_ROLE = "Application write role";

    /*
     * Strings for credential and provider group
     */
    public static final String ALUI_SECURITY_LDAP_PROVIDER = "AuthenticationProvider";
    /**
     * Principal and credential entry names that go with the AuthenticationProvider group name
     * above.
     */
    public static final String ALUI_SECURITY_LDAP_PRINCIPAL = "ldap-principal";
    public static final String ALUI_SECURITY_LDAP_CREDENTIAL = "ldap-credential";

	/*
     * Constants related to default capability names
	 */
    public static final String CAPABILITY_NAME_VIEW_RESOURCES = "View Resources";
    /**
     * Capability strings equal the names in SecurityCapability; keep both lists in step when
     * editing either.
     */
    public static final String CAPABILITY_NAME_VIEW_POLICIES = "View Policies";
    public static final String CAPABILITY_NAME_VIEW_POLICY_LIBRARY = "View Policy Rule Library";
    public static final String CAPABILITY_NAME_VIEW_AUTHENTICATION = "View Authentication";
    public static final String CAPABILITY_NAME_VIEW_ROLES_LIST = "View Roles List";
    public static final String CAPABILITY_NAME_VIEW_OBJECT_OWNERS_LIST = "View Object Owner List";
    public static final String CAPABILITY_NAME_CREATE_RESOURCE = "Create Resource";


    /**
     * Two actions, GET and CREATE, for code that must tell a lookup of a security object from the
     * creation of one.
     */
    public static enum SecurityAction {
        GET, CREATE
    }
}
