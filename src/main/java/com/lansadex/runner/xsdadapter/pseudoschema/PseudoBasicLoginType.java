/*
 * Implements IBasicAuthLoginInfo with fixed answers: no username or password field, no server,
 * disabled and type 0; setEnabled is ignored, so isEnabled stays false.
 */
package com.lansadex.runner.xsdadapter.pseudoschema;

import com.lansadex.runner.resource.IBasicAuthLoginInfo;
import com.lansadex.runner.resource.ILoginInputField;

public class PseudoBasicLoginType implements IBasicAuthLoginInfo
{
	public PseudoBasicLoginType()
	{
		
	}

	public ILoginInputField getUsernameField() 
	{
		return null;
	}

	public ILoginInputField getPasswordField() 
	{
		return null;
	}

	public String getServer() 
	{
		return null;
	}

	public boolean isEnabled() 
	{
		return false;
	}

	public int getType() 
	{
		return 0;
	}

	public void setEnabled(boolean b) 
	{
	
		
	}
}
