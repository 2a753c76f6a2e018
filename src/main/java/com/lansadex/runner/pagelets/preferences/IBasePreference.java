/*
 * Declares the name and value pair that every preference kind extends.
 */
package com.lansadex.runner.pagelets.preferences;

public interface IBasePreference {
	
	String getName();
	void setName(String name);
	
	String getValue();
	void setValue(String value);
}
