package com.lansadex.analytics.security;

import java.util.List;

/**
  * IAnalyticsSecurityContext - This interface is used throughout the Analytics framework to 
  * determine what the current user should and should not be allowed to do. Each platform should 
  * provide its own implementation.
  *
  */
public interface IAnalyticsSecurityContext {

	/** This method will return true if the current user has the particular
	 * 	capability
	 */
	public boolean hasCapability(String identifier);
	
	/**
	 * @return Returns true if the current user has the appropriate rights to 
	 * 			view detailed user information. If this is set to false, it should
	 * 			hide the 'view all users' link in the user statistics
	 */
	public boolean canExportUserDetails();
	
	/**
	 * 
	 * @return true if the user is allowed to see top and bottom results (aggregates) all at once
	 */
	public boolean canShowAllTopBottom();
	
	/**
	 * @return Returns true if the current user can view document related data.
	 * 			If this is set to false, it should hide the document data (including
	 * 			upload and views and other document related trends).
	 */
	public boolean canViewDocumentData();
	
	/**
	 * @return null for All User Properties allowed, otherwise the permitted UserProperties
	 */
	public List getAllowedUserProperties();
	
	/**
	 * @return null for without filters
	 */
	public List<String> getEventFilters();
	
	
}
