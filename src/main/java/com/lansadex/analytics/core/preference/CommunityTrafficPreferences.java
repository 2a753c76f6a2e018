/*
 * Traffic chart preferences for communities. Each flag tests for one digit in the inherited
 * show-options string: 1 for total hits, 2 for unique visits and 3 for unique users.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;
import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

public class CommunityTrafficPreferences extends Preferences {
	
	protected final Log log = LogFactory.getLog(this.getClass());
	/**
	 * Matches the digit anywhere in the string, so "13" turns on total hits and unique users but
	 * not visits.
	 */
	public boolean isShowTotalHits() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_TOTAL_HITS)) > -1);
    }
	public boolean isShowUniqueUsers() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_UNIQUE_USERS)) > -1);
    }	
	public boolean isShowUniqueVisits() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_UNIQUE_VISITS)) > -1);
    }	
  
    public CommunityTrafficPreferences() {
		super();
	}
    public CommunityTrafficPreferences(Map preferences) {
		super(preferences);
	}
}
