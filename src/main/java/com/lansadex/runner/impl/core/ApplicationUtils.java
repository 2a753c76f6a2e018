/*
 * Derives the administrator credentials for a security-service connection from configuration
 * values, logging each step and turning failure into a RunnerException with CONFIG_ERROR. The
 * password path only checks for null and hands the configured value back. The username path checks
 * both values, then getAdminUserUserName picks a parser by provider: LDAP-style providers run
 * getLDAPAdminUserUserName, which tries a fixed list of attribute names in order through
 * doGetLDAPPropertyValue, while every other provider runs getADAdminUserUserName, which takes the
 * text after the last backslash. The lower methods report bad input by logging and returning null,
 * and only the two FromSecService methods throw.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.AppLoggingComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplicationUtils extends PTRunnerObject
{
	/**
	 * Registers this helper with the base class under the application logging component.
	 */
	public ApplicationUtils(IRunnerApplication application)
	{
		super(application, AppLoggingComponent.LOGGER_APPLICATION);
	}
	
	    /**
     * Method to extract the admin/password. Can be used in combination with the
     * getAdminUserUserName
     * @param confFileValuePassword password value from the config file
     * @param confFileValueAuthProvider authentication provider value from the
     * config file
     * @return String Admin Password
     * @throws RunnerException if confFileValuePassword is null
     */
    public String getAdminUserPwdFromSecService(String confFileValuePassword, String confFileValueAuthProvider) 
    {
        String powerSSPasswordEncrypted = null;
        // The configured value is returned exactly as passed in.
        powerSSPasswordEncrypted = confFileValuePassword;
        // A null value is logged and then raised as a RunnerException with CONFIG_ERROR; an empty
        // string passes.
        if (powerSSPasswordEncrypted == null){
            m_logger.Error("Ensemble was unable to parse the ALUI Security connection principal configuration: The ALUI Security LDAP principal/credential field has errors. Please either correct these settings or disable the automatic parsing of the ALUI security connection principal in the Configuration Manager");
            
            
            throw new RunnerException(RunnerErrorCode.CONFIG_ERROR,"Ensemble was unable to parse the ALUI Security connection principal configuration: The ALUI Security LDAP principal/credential field has errors. Please either correct these settings or disable the automatic parsing of the ALUI security connection principal in the Configuration Manager");
        }
        
        return powerSSPasswordEncrypted;
    }
        
    /**
     * Method to extract the admin/username from the principal.
     * @param confFileValuePrincipal principal value from the config file
     * @param confFileValueAuthProvider authentication provider value from the
     * config file
     * @return String Admin UserName
     * @throws RunnerException if no username could be determined, e.g. because
     * confFileValuePrincipal or confFileValueAuthProvider is null
     */
    public String getAdminUserUserNameFromSecService(String confFileValuePrincipal, String confFileValueAuthProvider)
    {
        String powerSSUsername = null;
        
        	m_logger.Action("Ensemble is trying to parse the ALUI Security connection principal: " + confFileValuePrincipal + ", the Authentication provider is: " + confFileValueAuthProvider);
        	// When either value is null the parser is skipped, which leaves the username null and
        	// leads to the exception below.
        	if(confFileValueAuthProvider != null && confFileValuePrincipal != null)
        	{
        		powerSSUsername = getAdminUserUserName(confFileValuePrincipal, confFileValueAuthProvider);
        	}
         
        // Also catches a null from the parsers, for example an LDAP principal that contains none
        // of the known attribute names.
        if(powerSSUsername == null){
        	m_logger.Error("Ensemble was unable to parse the ALUI Security connection principal configuration: The ALUI Security LDAP principal/credential field has errors. Please either correct these settings or disable the automatic parsing of the ALUI security connection principal in the Configuration Manager");
            
            
        	throw new RunnerException(RunnerErrorCode.CONFIG_ERROR,"Ensemble was unable to parse the ALUI Security connection principal configuration: The ALUI Security LDAP principal/credential field has errors. Please either correct these settings or disable the automatic parsing of the ALUI security connection principal in the Configuration Manager");
        }
         
        return powerSSUsername;
    }
  
	/**
	 * Get admin's username
	 * @param String principal
	 * @param String authProvider
	 */
	public String getAdminUserUserName(String principal, String authProvider)
	{
		
		// First param checking
		if (principal == null || principal.equalsIgnoreCase("")) {
			GetLogger().Error("ApplicationUtils::getAdminUserUserName(): principal is null or empty");
			return null;
		} 

		// Second param checking
		if (authProvider == null || authProvider.equalsIgnoreCase("")) {
			GetLogger().Error("ApplicationUtils::getAdminUserUserName(): authProvider is null or empty");
			return null;
		} 

		// Provider names are compared ignoring case, and the codes 0 and 1 take the same LDAP
		// branch as ALI and LDAP; any other non-empty value takes the backslash branch.
		if (authProvider.equalsIgnoreCase("ALI") || authProvider.equalsIgnoreCase("LDAP") || authProvider.equalsIgnoreCase("0") || authProvider.equalsIgnoreCase("1"))
		{
			GetLogger().Debug("ApplicationUtils::getAdminUserUserName(): authProvider is ALI or LDAP"); 
			
			// The order of this list is the order of lookup, and the first attribute found wins:
			// for uid=jdoe,cn=Admin the result is jdoe even though cn is also present.
			ArrayList<String> ldapAttrs = new ArrayList<String>();
			ldapAttrs.add("uid");
			ldapAttrs.add("uniqueIdentifier");
			ldapAttrs.add("uuid");
			ldapAttrs.add("cn");
			ldapAttrs.add("employeeId");
			ldapAttrs.add("employeeNumber");
			return getLDAPAdminUserUserName(principal, ldapAttrs);
		} 
		else  
		{
			GetLogger().Debug("ApplicationUtils::getAdminUserUserName(): authProvider is AD, returning principal: " + principal); 
			return getADAdminUserUserName(principal);
		}
	}
	
	/**
	 * Get LDAP admin's username
	 * @param String principal
	 * @param List of String
	 * @return String Admin UserName
	 */
	public String getLDAPAdminUserUserName(String principal, List<String> listOfProperties) 
	{
		// First param checking
		if (principal == null || principal.equalsIgnoreCase("")) {
			GetLogger().Error("ApplicationUtils::getLDAPAdminUserUserName(): principal is null or empty");
			return null;
		} 

		// Second param checking
		if (listOfProperties == null || listOfProperties.isEmpty()) {
			GetLogger().Error("ApplicationUtils::getLDAPAdminUserUserName(): LDAP prop list is null or empty");
			return null;
		}
		
		// Search for the username
		String uname = null;
		Iterator<String> i = listOfProperties.iterator(); 
		// Stops at the first property that yields a value; when none does, null is returned.
		while (i.hasNext() && uname == null)
		{
			String property = i.next();
			GetLogger().Debug("ApplicationUtils::getLDAPAdminUserUserName(): checking for LDAP property: " + property); 
			uname = doGetLDAPAdminUserUserName(principal, property);			
			if (uname != null) {
				GetLogger().Debug("ApplicationUtils::getLDAPAdminUserUserName(): LDAP property " + property + " found: " + uname); 
			} else {
				GetLogger().Debug("ApplicationUtils::getLDAPAdminUserUserName(): no LDAP property " + property + " found");
			} 
		}
		
		GetLogger().Debug("ApplicationUtils::getLDAPAdminUserUserName(): Admin username found: " + uname); 
		return uname;
	}
	
	public String getADAdminUserUserName(String principal) 
	{
		// First param checking
		if (principal == null || principal.equalsIgnoreCase("")) {
			GetLogger().Error("ApplicationUtils::getADAdminUserUserName(): principal is null or empty");
			return null;
		} 
 
		// the username is the part after the last backslash, e.g. DOMAIN\\user
		String delim = "\\";
		// The delimiter is one backslash character, so DOMAIN\admin gives idx 6 and the result
		// admin, trimmed of surrounding spaces.
		int idx = principal.lastIndexOf(delim);
		// Without a backslash the principal is returned as passed, untrimmed.
		if (idx == -1)
		{
			// Probably, delimiter(i,e '\') does not exist in principal name
			return principal;
		} // end if
		
		return principal.subSequence((idx+delim.length()), principal.length()).toString().trim();	
		
	}
	
	private String doGetLDAPAdminUserUserName(String principal, String property) 
	{
		// Attributes are separated by commas, and names from values by an equals sign.
		return doGetLDAPPropertyValue(principal, property, ",", "=");
	}

	
	private String doGetLDAPPropertyValue(String principal, String property, String propDelim, String valueDelim) 
	{
		String uname = null;
		// This is a case-insensitive search anchored to the start of an attribute and followed by
		// the value delimiter, so searching for uid does not match inside uuid=x.
		int propertyindex = indexOfLDAPProperty(principal, property, propDelim, valueDelim);
		
		if (propertyindex != -1)
		{
			int beginIndex = propertyindex;			
			// The segment runs to the next comma after the attribute, or to the end of the
			// principal; for CN=Admin User,OU=Users and property cn it is CN=Admin User.
			int endIndex = principal.toLowerCase().indexOf(propDelim.toLowerCase(), beginIndex);
			String prop = null;
			
			if (endIndex != -1) {
				prop = principal.subSequence(beginIndex, endIndex).toString().trim();
			} else {				
				prop = principal.subSequence(beginIndex, principal.length()).toString().trim();
			}
			 
			if (prop != null) {
				// Splits at the first equals sign, so the example yields Admin User; a segment
				// with no equals sign leaves the result null.
				int valueIndex = prop.toLowerCase().indexOf(valueDelim);
				if (valueIndex != -1) {
					uname = prop.subSequence(valueIndex+valueDelim.length(), prop.length()).toString().trim();
				}
			}			
		}
		
		return uname;
	 }

	private int indexOfLDAPProperty(String principal, String property, String propDelim, String valueDelim)
	{
		String lower = principal.toLowerCase();
		String name = property.toLowerCase();
		int idx = lower.indexOf(name);
		while (idx != -1) {
			String before = lower.substring(0, idx).trim();
			String after = lower.substring(idx + name.length()).trim();
			if ((before.length() == 0 || before.endsWith(propDelim.toLowerCase())) && after.startsWith(valueDelim.toLowerCase())) {
				return idx;
			}
			idx = lower.indexOf(name, idx + 1);
		}
		return -1;
	}
}
