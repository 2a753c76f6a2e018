/*
 * Document preferences: subfolders are used when the show-options string contains the digit 1
 * anywhere.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.Map;

public class DocumentPreferences extends Preferences {
	public boolean isUseSubFolders() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(IASSelectionValues.USE_SUB_FOLDERS)) > -1);
    }
	
	public DocumentPreferences() {
		super();
	}
    public DocumentPreferences(Map preferences) {
		super(preferences);
	}
}
