/*
 * Traffic chart preferences for communities. Each flag tests for one digit in the inherited
 * show-options string: 1 for total hits, 2 for unique visits and 3 for unique users.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.util.Map;

public class CommunityTrafficPreferences extends Preferences {
	
	protected final Log log = LogFactory.getLog(this.getClass());
	/**
	 * Matches the digit anywhere in the string, so "13" turns on total hits and unique users but
	 * not visits.
	 */
	public boolean isShowTotalHits() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(1)) > -1);
    }
	public boolean isShowUniqueUsers() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(3)) > -1);
    }	
	public boolean isShowUniqueVisits() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(2)) > -1);
    }	
  
    public CommunityTrafficPreferences() {
		super();
	}
    public CommunityTrafficPreferences(Map preferences) {
		super(preferences);
	}
}
