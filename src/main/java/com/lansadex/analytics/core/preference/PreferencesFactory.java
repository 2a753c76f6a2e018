/*
 * Picks the Preferences subclass for a numeric portlet type and builds it, from the given map when
 * one is supplied or with fixed defaults when the map is null. Several codes share a class: 1, 13
 * and 17 all give CommunityTrafficPreferences. A code with no case, such as 3 or 5, returns null.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.ui.common.IASPortletType;

import java.util.Map;

public class PreferencesFactory {

	public static Preferences createPreferences(Map prefMap,int portletType)
		throws Exception {
		Preferences prefs = null;
		
		// The portletType argument only selects the class; the built object's own portletType
		// comes from the map's UT_PortletType entry, or is 0 when the map is null.
		switch (portletType) {

			case IASPortletType.COMMUNITY_TRAFFIC_PORTLET : 
			case IASPortletType.COMMUNITY_PAGE_TRAFFIC_PORTLET : 
			case IASPortletType.RESOURCE_TRAFFIC_PORTLET : 
      prefs = prefMap == null ? new CommunityTrafficPreferences() : new CommunityTrafficPreferences(prefMap);	
      break;
				
			case IASPortletType.PORTLET_VIEW_TRAFFIC_PORTLET : 
      prefs = prefMap == null ? new PortletViewsPreferences() : new PortletViewsPreferences(prefMap);	
      break;
				
			case IASPortletType.DOCUMENT_TRAFFIC_PORTLET : 
      prefs = prefMap == null ? new DocumentPreferences() : new DocumentPreferences(prefMap);	
      break;
				
			case IASPortletType.SEARCHED_KEYWORDS_PORTLET : 
      prefs = prefMap == null ? new SearchPreferences() : new SearchPreferences(prefMap);	
      break;
				
			case IASPortletType.PORTAL_TRAFFIC_PORTLET : 
      prefs = prefMap == null ? new PortalTrafficPreferences() : new PortalTrafficPreferences(prefMap);	
      break;      
      
      case IASPortletType.PORTAL_LOGINS_PORTLET : 
      prefs = prefMap == null ? new PortalLoginPreferences() : new PortalLoginPreferences(prefMap); 
      break;      
      
			case IASPortletType.COMMUNITY_RESPONSE_TIME_PORTLET : 
      prefs = prefMap == null ? new CommunityResponseTimePreferences() : new CommunityResponseTimePreferences(prefMap);	
      break;
				
			case IASPortletType.PORTLET_RESPONSE_TIME_PORTLET : 
      prefs = prefMap == null ? new PortletResponseTimePreferences() : new PortletResponseTimePreferences(prefMap);	
      break;
				
			case IASPortletType.PAGE_TRAFFIC_PORTLET : 
      prefs = prefMap == null ? new PageTrafficPreferences() : new PageTrafficPreferences(prefMap);	
      break;
				
			case IASPortletType.CONTENT_ITEM_VIEW_PORTLET : 
      prefs = prefMap == null ? new ContentItemViewsPreferences() : new ContentItemViewsPreferences(prefMap);	
      break;
				
  } 
		return prefs;

	}
}
