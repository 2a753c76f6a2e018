package com.lansadex.runner.i18n;

/**
 * This is the I18N message set interface.
 *
 */
public interface IPTMessageSet {

	/**
	 * Gets the file name that this message set represents.
	 *
	 * @return
	 * 			The name of the underlying file used to read strings for this message set.
	 */
	String getMessageFileName();

	/**
	 * Retrieve the translated string for a given id in the specified language.
	 *
	 * @param messageId
	 *            Id of the string to retrieve.
	 * @param language
	 *            Language ID to retrieve the string for.
	 * @return Translated string value for the specified id in the specified language.
	 */
	String getStringForLanguage(Object messageId, String language);

	/**
	 * Retrieves the translated string for a given id using the request language..
	 *
	 * @param id
	 *            message id to retrieve.
	 * @return Translated string value for the specified id using the request language.
	 */
	String getStringById(Object id);

	/**
	 * Returns the printable, translated string representation of a message.
	 *
	 * @param message
	 *            the message
	 * @return
	 * 			The translated string for the passed Message object.
	 */
	String getString(IMessage message);

}
