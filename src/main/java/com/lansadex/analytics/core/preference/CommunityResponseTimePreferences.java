/*
 * Response-time chart preferences for communities. Each isShow flag tests whether a fixed digit
 * appears in the inherited show-options string: 1 for maximum, 2 for average and 3 for minimum.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;
import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

public class CommunityResponseTimePreferences extends Preferences {
	protected final Log log = LogFactory.getLog(this.getClass());
	/**
	 * A plain substring test, so an options string such as "23" makes average and minimum true and
	 * maximum false.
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

    public CommunityResponseTimePreferences() {
		super();
	}
    public CommunityResponseTimePreferences(Map preferences) {
		super(preferences);
	}
}
