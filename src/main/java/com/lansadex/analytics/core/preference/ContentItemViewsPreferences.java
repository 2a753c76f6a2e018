/*
 * Content item view preferences. The show flags test the show-options string for 1 (activity) and
 * 2 (users), and the sub-target option selects folder handling.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

public class ContentItemViewsPreferences extends Preferences {
	public boolean isShowActivity() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_ACTIVITY)) > -1);
    }
	public boolean isShowUsers() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_USERS)) > -1);
    }
	/**
	 * Compares from the constant side, so a null sub-target option simply gives false; "3" and "2"
	 * select different modes, so at most one of these two folder checks is true.
	 */
	public boolean isCountByContentFolder(){
		if("3".equals(getSubTargetOption())){
			return true;
		}
		return false;
	}
	
	/**
	 * True only when the target is a list and its value is non-null and non-empty.
	 */
	public boolean hasTargetListValue(){
		return (isTargetList() && (getTargetListValue()!=null)&& (getTargetListValue().length() > 0));
	}
	
	public boolean isIncludeSubFolders() {
		if("2".equals(getSubTargetOption())){
			return true;
		}
		return false;
	}
	
	public ContentItemViewsPreferences() {
		super();
	}
    public ContentItemViewsPreferences(Map preferences) {
		super(preferences);
	}
}
