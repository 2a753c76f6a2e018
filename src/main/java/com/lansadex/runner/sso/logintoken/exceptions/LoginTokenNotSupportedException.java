package com.lansadex.runner.sso.logintoken.exceptions;

/**
 *
 * Exception thrown when a LoginToken is of a type that is not supported by the processor.
 */
public class LoginTokenNotSupportedException extends Exception
{
	private static final long serialVersionUID = 7506963647120140499L;

	public LoginTokenNotSupportedException() {
		super();
	}

	public LoginTokenNotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoginTokenNotSupportedException(String message) {
		super(message);
	}

	public LoginTokenNotSupportedException(Throwable cause) {
		super(cause);
	}
}
