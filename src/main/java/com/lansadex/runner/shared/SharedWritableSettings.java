/*
 * Makes the protected update and save steps of SharedSettings public: setSetting changes the map
 * in memory, and save rewrites the document's <data> element from that map.
 */
package com.lansadex.runner.shared;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Class that is used to modify these shared settings.
 */
public class SharedWritableSettings extends SharedSettings
{
	public SharedWritableSettings(Document doc)
	{
		super(doc);
	}

	public List<SettingDef> getSettings() {
		return getDefinitions();
	}
	
	public void setSetting(String name, String value) {
		super._setSetting(name, value);
	}
	
	public void save()
	{
		super._serialize();
	}
}
