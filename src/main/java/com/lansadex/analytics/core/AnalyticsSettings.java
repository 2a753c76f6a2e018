/*
 * Process-wide static holder for string settings, an optional Properties object for collector
 * values, and a one-way flag marking that the code runs inside a container.
 */
package com.lansadex.analytics.core;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class AnalyticsSettings {
	

	/**
	 * A Hashtable, so a null key or value passed to addSetting throws NullPointerException.
	 */
	private static Map<String, String> settings = new Hashtable<String, String>();
	
	private static Properties collectorProperties = null;
	
	private static boolean runningInsideContainer = false;
	
	public static String getSetting(String property) {
		return settings.get(property);
	}
	
	public static void addSetting(String key, String value) {
		settings.put(key, value);
	}
	
	public static String getCollectorPropertyValue(String key) {
		// setCollectorProperties must be called first; until then the field is null and this
		// throws.
		return collectorProperties.getProperty(key);
	}

	public static void addCollectorPropertyValue(String key, String value) {
		collectorProperties.setProperty(key, value);
	}
	
	public static void setCollectorProperties(Properties properties) {
		collectorProperties = properties;
	}

	public static void setRunningInsideContainer() {
		runningInsideContainer = true;
	}
	
	public static boolean isRunningInsideContainer() {
		return runningInsideContainer;
	}
	
}
