/*
 * Persistence failure for validation problems; both constructors need a cause alongside an
 * IMessage or String message.
 */
package com.lansadex.runner.persistence;

import com.lansadex.runner.i18n.IMessage;

public class PersistenceValidationException extends PersistenceException
{
	public PersistenceValidationException(IMessage msg, Exception cause)
	{
		super(msg, cause);
	}
	
	public PersistenceValidationException(String msg, Exception cause)
	{
		super(msg, cause);
	}
}
