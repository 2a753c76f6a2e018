/*
 * A login token: its type (1 = MAC-signed token, 2 = SAML 2 assertion), its string value and the
 * time it expires, in milliseconds since the epoch. toString gives the value.
 */
package com.lansadex.runner.sso.logintoken;

public class LoginToken {
	private final int type;
	private String value;
	private long expTimeInMilliSeconds;

	public LoginToken(int type, String value, long expTimeInMilliSeconds) {
		this.type = type;
		this.value = value;
		this.expTimeInMilliSeconds = expTimeInMilliSeconds;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getExpTimeInMilliSeconds() {
		return expTimeInMilliSeconds;
	}

	public void setExpTimeInMilliSeconds(long expTimeInMilliSeconds) {
		this.expTimeInMilliSeconds = expTimeInMilliSeconds;
	}

	@Override
	public String toString() {
		return value;
	}
}
