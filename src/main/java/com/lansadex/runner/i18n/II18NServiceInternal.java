/*
 * Back-end that MessageSet queries: strings by message ID, file name and language, or by IMessage.
 */
package com.lansadex.runner.i18n;

/**
 * Describes interface for classes that individual message sets hooks up to so they can
 * get messages out of the service.
 * 
 * 
 */
public interface II18NServiceInternal {
	
	public String getString(Object _strMessageID, String _strMessageGroupName, String _strLang);
	
	public String getMessage(IMessage _message);

}
