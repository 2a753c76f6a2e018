/*
 * Security context that allows everything: capability checks return true for any identifier, and
 * the allowed user properties are every UserProperty the DAO returns when init runs.
 */
package com.lansadex.analytics.security;

import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dao.UserPropertyDAO;
import com.lansadex.analytics.core.exception.AnalyticsException;
import com.lansadex.analytics.core.persist.UserProperty;

import java.util.ArrayList;
import java.util.List;

/**
  * AnalyticsSecurityContextWLP - security context that grants every capability
  * and allows all user properties.
  */
public class AnalyticsSecurityContextWLP implements IAnalyticsSecurityContext {

	 /**
	  * Null until init runs; each init call replaces it with a new list.
	  */
	 private List<UserProperty>properties = null;

	 /**
	  * Passed to hasCapability, which returns true regardless, so these values do not change any
	  * result.
	  */
	 private String exportUserDetailsUUID = "";
	 private String showAllTopBottomUUID = "";
	 private String viewDocumentDataUUID = "";
	  
	 public void init(String loginToken, int userId) throws AnalyticsException {
		 this.properties = new ArrayList<UserProperty>();
		 UserPropertyDAO userPropertyDAO = DAOFactory.getDAOFactory().getUserPropertyDAO();
		 // The list does not depend on loginToken or userId, so every user gets the same
		 // properties.
		 List<UserProperty> props = userPropertyDAO.getAll();
		 for(UserProperty prop : props) {
			 this.properties.add(prop);
		 }
	 }
	 
	 public boolean canExportUserDetails() {
		 return hasCapability(exportUserDetailsUUID);
	 }
	 
	public boolean canShowAllTopBottom() {
		return hasCapability(showAllTopBottomUUID);
	}

	public boolean canViewDocumentData() {
		return hasCapability(viewDocumentDataUUID);
	}
	
	public boolean hasCapability(String identifier) {
			return true;
	}

	/**
	 * @return all user properties loaded in init
	 */
	public List getAllowedUserProperties() {
		 // Returns the list built by init rather than the interface's null for all properties; it
		 // is null if init has not run.
		 return this.properties;
	 }
	
	public List<String> getEventFilters() {
		return null;
	}

	protected void finalize() throws Throwable {
		 super.finalize();
	  }
}
