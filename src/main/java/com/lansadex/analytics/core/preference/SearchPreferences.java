/*
 * Adds to the shared Preferences fields one query, which looks for the code 1 in the show options
 * string.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

/* 
 * This portlet type inherits the default
 * Preferences implementations which get set
 * in the parent class.
 * 
 * See the "createPreferences" method located
 * in a related class called PreferencesFactory  
 */ 
public class SearchPreferences extends Preferences {

	// empty constructor
	public SearchPreferences() {
		super();
	}
	
	public SearchPreferences(Map preferences) {
		super(preferences);
	}

	/**
	 * Indicates whether the show options contain the
	 * zero-results flag (1).
	 */
	public boolean isShowZeroResults() {
		// Any occurrence of the digit 1 counts, so "1", "3,1" and "10" all return true, while an
		// empty string returns false.
		final String showOptions = getShowOptions();
		if (showOptions != null && showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_ZERO_RESULTS)) > - 1) {
			return true;
		} else {
			return false;
		}
	}

}
