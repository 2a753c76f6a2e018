/*
 * Checked exception for a login token past its expiry time. Its four constructors hand any message
 * and cause straight to Exception, so the original failure stays chained.
 */
package com.lansadex.runner.sso.logintoken.exceptions;

/**
 *
 * Exception thrown when a LoginToken has expired.
 */
public class LoginTokenExpiredException extends Exception
{
	private static final long serialVersionUID = 3439336390702841669L;

	public LoginTokenExpiredException() {
		super();
	}

	public LoginTokenExpiredException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginTokenExpiredException(String message) {
		super(message);
	}

	public LoginTokenExpiredException(Throwable cause) {
		super(cause);
	}
}
