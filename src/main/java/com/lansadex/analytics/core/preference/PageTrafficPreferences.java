/*
 * Page traffic preferences. The show flags test the show-options string for 1 (total hits), 2
 * (unique visits) and 3 (unique users). The target option 7 or 8 picks top entry or top exit
 * pages, and the sub-target option marks whether the user's own pages are included.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;
import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

public class PageTrafficPreferences extends Preferences {
	protected final Log log = LogFactory.getLog(this.getClass());
	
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

    /**
     * Exact match on the numeric target option; 7 and 8 are separate values, so at most one of
     * these two checks is true.
     */
    public boolean isTargetTopEntry() {
        return getTargetOption()==IASSelectionValues.TOP_ENTRY;
    }
    
    public boolean isTargetTopExit() {
        return getTargetOption()==IASSelectionValues.TOP_EXIT;
    }
    
    /**
     * The sub-target option is matched to "true" ignoring case, so "TRUE" counts too; null or any
     * other text gives false.
     */
    public boolean includeMyPages() {
         String subtarget = getSubTargetOption();         
     	
     	if (subtarget == null) return false;
     	
     	return (subtarget.equalsIgnoreCase(Boolean.TRUE.toString()));
    }
	
	/**
	 * Same value as getTargetListValue, under a name for the community list.
	 */
	public String getTargetCommunityList(){        
        return getTargetListValue();
    }
	
	public PageTrafficPreferences() {
		super();
	}
    public PageTrafficPreferences(Map preferences) {
		super(preferences);
	}
}
