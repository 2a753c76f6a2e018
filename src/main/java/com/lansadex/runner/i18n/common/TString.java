/*
 * Message wrapper that adds up to four format arguments to another IMessage. Translation asks the
 * message set for the wrapped message's pattern and translates any argument that is itself a
 * TString with the same set. It then fills the pattern with java.text.MessageFormat. ID, message
 * set definition and toString are taken from the wrapped message, so a TString is looked up
 * exactly like the message it wraps.
 */
package com.lansadex.runner.i18n.common;

import com.lansadex.runner.i18n.II18NMessageSetDef;
import com.lansadex.runner.i18n.IMessage;
import com.lansadex.runner.i18n.IPTMessageSet;

import java.text.MessageFormat;

public class TString implements IMessage {
	private IMessage id;
	/**
	 * Always four slots; unused slots are null, and the first null ends the argument list.
	 */
	private Object p[];
	
	private static final String[] placeholders = {"{0}", "{1}","{2}","{3}"};
	
	/**
	 * All four slots stay null, so the pattern is formatted with no arguments.
	 */
	public TString(IMessage id) {
		p = new Object[4];
		this.id = id;
	}
	
	public TString(IMessage id, Object param1) {
		p = new Object[4];
		this.id = id;
		p[0] = param1;
		p[1] = null;
		p[2] = null;
		p[3] = null;
	}
	
	public TString(IMessage id, Object param1, Object param2) {
		p = new Object[4];
		this.id = id;
		p[0] = param1;
		p[1] = param2;
		p[2] = null;
		p[3] = null;
	}
	
	public TString(IMessage id, Object param1, Object param2, Object param3) {
		p = new Object[4];
		this.id = id;
		p[0] = param1;
		p[1] = param2;
		p[2] = param3;
		p[3] = null;
	}
	
    public TString(IMessage id, Object param1, Object param2, Object param3, Object param4) {
		p = new Object[4];
		this.id = id;
		p[0] = param1;
		p[1] = param2;
		p[2] = param3;
		p[3] = param4;
	}
    
    /**
	 * Gets the message ID for this message.
	 *
	 * @return
	 * 			The ID of the message, which can then be used to get the translated string value.
	 */
    public Object getMessageID() {
    	// We'll pass this through to our contained message.
    	return id.getMessageID();
    }
    
    /**
	 * Gets the definition for the message set that this message belongs to.
	 *
	 * @return
	 * 			The definition for the message set this message belongs to.
	 */
	@Override
	public II18NMessageSetDef getMessageSetDef() {
		return id.getMessageSetDef();
    }
    
    
	/**
	 * Nested TStrings are translated recursively; other arguments go to MessageFormat unchanged,
	 * which formats them by its own type rules.
	 */
	private Object translateParam(IPTMessageSet messageSet, Object param) {
		if (param instanceof TString) {
			return ((TString) param).translate(messageSet);
		}
		return param;
	}

	public String toString() {
		return id.toString();
	}

	/**
	 * Returns null, not a fallback text, when the set has no string for the wrapped message;
	 * I18NService.getMessage then substitutes its own text.
	 */
	public String translate(IPTMessageSet messageSet) {
		String message = messageSet.getString(id);
		
		if (message == null) {
			return null;
		}
		
		// Counts arguments up to the first null. For example, p = {"a", null, "c", null} gives len
		// 1, so "c" is never passed and {2} stays unformatted in the output.
		int len = 0;
		while (len < p.length && p[len] != null) {
			len++;
		}
		Object[] params = new Object[len];
		for (int i=0; i < len; i++) {
			params[i] = translateParam(messageSet, p[i]);
		}
		
		// MessageFormat rules apply to the pattern: a single quote starts a quoted section and
		// "''" yields one quote. For example, "Hello {0}" with "Bob" gives "Hello Bob".
		return MessageFormat.format(message, params);
	}
	
	private static String formatMessage(String message, Object argValue, String placeHolder) {
		if (argValue == null || placeHolder == null) {
			return message;
		}
		
		if (message == null) {
			return null;
		}
				
		StringBuilder sb = new StringBuilder();
		int startingPosition = 0;
		int placeHolderPosition;
		int escapeCharacterPosition = -1;
		placeHolderPosition = message.indexOf("\\"+placeHolder);
		if (placeHolderPosition == -1) { //test if escape character is used
			placeHolderPosition = message.indexOf(placeHolder);
			while (placeHolderPosition != -1) {
				sb.append(message.substring(startingPosition, placeHolderPosition));
				sb.append(argValue.toString());
				startingPosition = placeHolderPosition + placeHolder.length();
				placeHolderPosition = message.indexOf(placeHolder, startingPosition);
			}
		}
		else { //escape character is used
			placeHolderPosition = message.indexOf(placeHolder);
			while (placeHolderPosition != -1) {
				if (placeHolderPosition > 0)
				{
					escapeCharacterPosition = placeHolderPosition - 1;
				}
				else
				{
					escapeCharacterPosition = placeHolderPosition;
				}
				if (message.charAt(escapeCharacterPosition) == '\\') {
					sb.append(message.substring(startingPosition, placeHolderPosition-1));
					sb.append(placeHolder);
				}
				else {
					sb.append(message.substring(startingPosition, placeHolderPosition));
					sb.append(argValue.toString());
				}
				startingPosition = placeHolderPosition + placeHolder.length();
				placeHolderPosition = message.indexOf(placeHolder, startingPosition);
			}
		}
		if (startingPosition < message.length()) {
			sb.append(message.substring(startingPosition));
		}

		return sb.toString();
	}
}
