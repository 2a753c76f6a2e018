/*
 * Reads and writes configuration settings held in a DOM document from MDSStore.loadConfig,
 * wrapping it in a new SharedWritableSettings on every call. Nothing is cached, so each read sees
 * whatever the store returns at that moment. A write changes the wrapper, saves it, then flushes
 * the current PersistenceSession, cancelling that session on any failure.
 */
package com.lansadex.runner.persistence.mds;

import com.lansadex.runner.persistence.ISettingsHelper;
import com.lansadex.runner.persistence.PersistenceException;
import com.lansadex.runner.shared.SharedSettings;
import com.lansadex.runner.shared.SharedWritableSettings;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Contains mds utility functions related to the configuration settings
 */
public class SettingsHelper implements ISettingsHelper
{
	protected MDSStore mdsStore;
	
	/**
	 * Constructor
	 * @param mdsStore MDSStore instance
	 */
	public SettingsHelper(MDSStore mdsStore)
	{
		this.mdsStore = mdsStore;
	}

	@Override
	public List<SharedSettings.SettingDef> getSettings() throws PersistenceException 
	{
		try
		{
			Document doc = mdsStore.loadConfig();
			SharedWritableSettings settings = new SharedWritableSettings(doc);
			return settings.getSettings();
		}
		catch (PersistenceSessionException e) 
		{
			// Only session failures are wrapped here; any other exception passes through
			// unchanged.
			throw new PersistenceException(e);
		}
	}

	@Override
	public String getSetting(String name) throws PersistenceException 
	{
		try
		{
			Document doc = mdsStore.loadConfig();
			SharedWritableSettings settings = new SharedWritableSettings(doc);
			return settings.getSetting(name);
		}
		catch (PersistenceSessionException e) 
		{
			throw new PersistenceException(e);
		}
	}
	
	@Override
	public void setSetting(String name, String value) throws PersistenceException 
	{
		try
		{
			Document doc = mdsStore.loadConfig();
			SharedWritableSettings settings = new SharedWritableSettings(doc);
			settings.setSetting(name, value);
			settings.save();
			// The boolean that flush returns is ignored here, unlike in
			// BasePersistenceHelper.flush.
			PersistenceSession.getSession().flush();
		}
		catch (Exception e) 
		{
			// Any exception, including one from save, cancels the whole current session before it
			// is rethrown wrapped, so the cancel covers more than this one setting.
			PersistenceSession.getSession().cancel();
			throw new PersistenceException(e);
		}
	}
}
