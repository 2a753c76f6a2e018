/*
 * Checked exception for a login token that is malformed or badly signed. Its four constructors
 * pass any message and cause to Exception, keeping the root failure attached.
 */
package com.lansadex.runner.sso.logintoken.exceptions;

/**
 *
 * Exception thrown when a LoginToken is invalid.
 */
public class LoginTokenInvalidException extends Exception
{
	private static final long serialVersionUID = 4027397758953863418L;

	public LoginTokenInvalidException() {
		super();
	}

	public LoginTokenInvalidException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginTokenInvalidException(String message) {
		super(message);
	}

	public LoginTokenInvalidException(Throwable cause) {
		super(cause);
	}
}
