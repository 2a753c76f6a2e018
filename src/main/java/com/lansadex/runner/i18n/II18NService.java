package com.lansadex.runner.i18n;

/**
 * Public access interface for I18N related functionality in Runner.
 * 
 * 
 */
public interface II18NService {
	
	/**
	 * Gets a message set object with the specified language file name.
	 * Subsequently you can then go get the actual string translations for the message IDs in that file.
	 * 
	 * The specified message set object will search for messages in the passed file in the current request language.
	 * 
	 * @param messageSetDef The def for the specific set of i18n strings to get.
	 * @return The message set with the passed name.
	 */
	IPTMessageSet getMessageSet(II18NMessageSetDef messageSetDef);
	
	/**
	 * Gets a message set object with the specified language file name.
	 * Subsequently you can then go get the actual string translations for the message IDs in that file.
	 * 
	 * The specified message set object will search for messages in the passed file in the current request language.
	 * 
	 * @param strFileName The name of the file (without extension) to get strings from.
	 * @return The message set with the passed name.
	 */
	IPTMessageSet getMessageSet(String strFileName);
}
