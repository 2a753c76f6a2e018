/*
 * Declares access to named settings: a list of all setting definitions, plus reading and writing
 * one value by name. Every method can throw PersistenceException.
 */
package com.lansadex.runner.persistence;

import com.lansadex.runner.shared.SharedSettings;

import java.util.List;

public interface ISettingsHelper
{
	// Settings
	List<SharedSettings.SettingDef> getSettings() throws PersistenceException;
	String getSetting( String name ) throws PersistenceException;
	void setSetting( String name, String value ) throws PersistenceException;
}
