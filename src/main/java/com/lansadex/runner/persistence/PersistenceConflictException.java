/*
 * Persistence failure for conflicts; its four constructors pass a translatable IMessage or a plain
 * String, with or without a cause, straight to PersistenceException.
 */
package com.lansadex.runner.persistence;

import com.lansadex.runner.i18n.IMessage;

/**
 * Used to indicate that a persistence interaction failed due to a conflict.
 */
public class PersistenceConflictException extends PersistenceException
{
	public PersistenceConflictException(IMessage msg, Exception cause)
	{
		super(msg, cause);
	}
	
	public PersistenceConflictException(IMessage msg)
	{
		super(msg);
	}

	public PersistenceConflictException(String msg)
	{
		super(msg);
	}

	public PersistenceConflictException(String msg, Exception cause)
	{
		super(msg, cause);
	}
}
