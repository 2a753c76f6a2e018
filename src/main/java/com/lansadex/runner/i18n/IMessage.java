package com.lansadex.runner.i18n;

/**
 * Message objects are objects that can abstract a message the needs to be translated and provide a
 * type printable value.
 *
 */
public interface IMessage {

	/**
	 * Gets the message ID for this message.
	 *
	 * @return
	 * 			The ID of the message, which can then be used to get the translated string value.
	 */
	Object getMessageID();

	/**
	 * Gets the definition for the message set that this message belongs to.
	 *
	 * @return
	 * 			The definition for the message set this message belongs to.
	 */
	II18NMessageSetDef getMessageSetDef();

	/**
	 * Returns the printable, translated string representation message.
	 *
	 * @param messageSet
	 *            the message set to use for translation
	 * @return
	 * 			The translated string message for this objects message id.
	 */
	String translate(IPTMessageSet messageSet);

}
