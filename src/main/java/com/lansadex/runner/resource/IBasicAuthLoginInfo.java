/*
 * Basic login settings for a resource: username and password fields, a server, an enable switch
 * and an int from getType; the constants define codes 0 through 3.
 */
package com.lansadex.runner.resource;

public interface IBasicAuthLoginInfo 
{
	public int TYPE_NONE = 0;
	public int TYPE_BASIC = 1;
	public int TYPE_NTLM = 2;
	public int TYPE_KERBEROS = 3;
		

	ILoginInputField getUsernameField();

	ILoginInputField getPasswordField();

	String getServer();

	boolean isEnabled();

	void setEnabled(boolean enabled);
	
	int getType();
}
