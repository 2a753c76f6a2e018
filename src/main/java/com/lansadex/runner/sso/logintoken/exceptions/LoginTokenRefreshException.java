package com.lansadex.runner.sso.logintoken.exceptions;

/**
 *
 * Exception thrown when an operation to refresh login token processor components fails.
 */
public class LoginTokenRefreshException extends Exception
{
	private static final long serialVersionUID = 5084202200843962573L;

	public LoginTokenRefreshException() {
		super();
	}

	public LoginTokenRefreshException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginTokenRefreshException(String message) {
		super(message);
	}

	public LoginTokenRefreshException(Throwable cause) {
		super(cause);
	}
}
