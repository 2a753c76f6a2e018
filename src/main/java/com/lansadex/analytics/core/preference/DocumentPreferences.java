/*
 * Document preferences: subfolders are used when the show-options string contains the digit 1
 * anywhere.
 */
package com.lansadex.analytics.core.preference;

import java.util.Map;

public class DocumentPreferences extends Preferences {
	public boolean isUseSubFolders() {
        String showOptions = getShowOptions();
        return (showOptions.indexOf(String.valueOf(1)) > -1);
    }
	
	public DocumentPreferences() {
		super();
	}
    public DocumentPreferences(Map preferences) {
		super(preferences);
	}
}
