/*
 * Checked exception for a login token that could not be built. Its four constructors hand any
 * message and cause straight to Exception, so callers can wrap a lower-level failure with its
 * cause.
 */
package com.lansadex.runner.sso.logintoken.exceptions;

/**
 *
 * Exception thrown when a new LoginToken could not be created.
 */
public class LoginTokenCreationException extends Exception
{
	private static final long serialVersionUID = -7263485043265247011L;

	public LoginTokenCreationException() {
		super();
	}

	public LoginTokenCreationException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginTokenCreationException(String message) {
		super(message);
	}

	public LoginTokenCreationException(Throwable cause) {
		super(cause);
	}

}
