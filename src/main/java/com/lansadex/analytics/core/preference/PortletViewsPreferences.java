/*
 * Portlet view preferences. Each flag tests one digit in the show-options string: 1 for hits and 2
 * for both users and visits.
 */
package com.lansadex.analytics.core.preference;

import java.util.Map;

public class PortletViewsPreferences extends Preferences {
	public boolean isShowHits() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(1)) > -1);
    }
	/**
	 * isShowUsers and isShowVisits test the same digit 2, so they always return the same value.
	 */
	public boolean isShowUsers() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(2)) > -1);
    }
	public boolean isShowVisits() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(2)) > -1);
    }
	
    public PortletViewsPreferences() {
		super();
	}
    public PortletViewsPreferences(Map preferences) {
		super(preferences);
	}
}
