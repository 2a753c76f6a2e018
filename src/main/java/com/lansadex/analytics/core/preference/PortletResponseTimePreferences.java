/*
 * Response-time chart preferences for portlets. Each flag tests one digit in the show-options
 * string: 1 for maximum, 2 for average and 3 for minimum.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

public class PortletResponseTimePreferences extends Preferences {
	/**
	 * Substring test, so "12" makes average and maximum true and minimum false.
	 */
	public boolean isShowAverage() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_AVG_COUNTS)) > -1);
    }
	public boolean isShowMaximum() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_MAX_COUNTS)) > -1);
    }
	public boolean isShowMinimum() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.SHOW_MIN_COUNTS)) > -1);
    }
    public PortletResponseTimePreferences() {
		super();
	}
    public PortletResponseTimePreferences(Map preferences) {
		super(preferences);
	}
}
