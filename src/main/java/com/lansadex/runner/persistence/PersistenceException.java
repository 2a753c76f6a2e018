/*
 * Base persistence error built on TranslatableException, so it carries either a translatable
 * IMessage or a plain String. Every constructor passes its arguments unchanged to the superclass,
 * and the conflict and validation exceptions extend it.
 */
package com.lansadex.runner.persistence;

import com.lansadex.runner.i18n.IMessage;
import com.lansadex.runner.i18n.TranslatableException;

public class PersistenceException extends TranslatableException
{
	/**
	 * Fixed serial version keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 3321423587606031663L;

	/**
	 * With both Exception and Throwable overloads present, an Exception argument binds to this
	 * more specific constructor.
	 */
	public PersistenceException(Exception cause)
	{
		super(cause);
	}

	public PersistenceException(Throwable cause)
	{
		super(cause);
	}

	public PersistenceException(IMessage msg, Exception cause)
	{
		super(msg, cause);
	}

	public PersistenceException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
	
	public PersistenceException(IMessage msg)
	{
		super(msg);
	}

	public PersistenceException(String msg)
	{
		super(msg);
	}

	public PersistenceException(String msg, Exception cause)
	{
		super(msg, cause);
	}
}
