/*
 * Portal login preferences: unique users show when the show-options string contains 3, and the
 * target is always treated as single.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

public class PortalLoginPreferences extends Preferences {
	
	public boolean isShowUniqueUsers() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_UNIQUE_USERS)) > -1);
    }
	
	public PortalLoginPreferences() {
		super();
	}
    public PortalLoginPreferences(Map preferences) {
		super(preferences);
	}
    
    /**
     * Always true here, whatever the inherited settings hold.
     */
    @Override
    public boolean isSingleTarget(){
    	return true;
    }
}
