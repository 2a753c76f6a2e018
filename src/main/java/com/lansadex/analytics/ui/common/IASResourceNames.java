/*
 * Resource names built by appending to BASE_CLASS_PATH, so changing it changes both derived names.
 */
package com.lansadex.analytics.ui.common;

public interface IASResourceNames {

	public static final String BASE_CLASS_PATH = "com.lansadex.analytics";
	public static final String COLOSSUS_RESOURCE = BASE_CLASS_PATH
			+ ".i18n.AnalyticsStrings";
	public static final String COLOSSUS_PARAM_RESOURCE = BASE_CLASS_PATH
			+ ".ui.AnalyticsUIParams";

	}
