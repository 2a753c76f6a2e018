/*
 * Exposes one auto-login entry as basic-auth login info by picking the first configured login
 * among basic, NTLM and Kerberos and wrapping its username and password sources in
 * LoginFieldTypeAdapter objects. The constructor decides everything, and the getters only read
 * what it stored. getType reports which branch won by checking the same fields in the same order.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.AutoLoginType;
import com.oracle.technology.products.webcenter.ensemble.BasicLoginType;
import com.oracle.technology.products.webcenter.ensemble.KerberosLoginType;
import com.oracle.technology.products.webcenter.ensemble.NtlmLoginType;
import com.lansadex.runner.resource.IBasicAuthLoginInfo;
import com.lansadex.runner.resource.ILoginInputField;

public class BasicLoginTypeAdapter
extends TypeAdapter
implements IBasicAuthLoginInfo
{

    private BasicLoginType 			adaptee;
    private NtlmLoginType			ntlmLoginType;
    private KerberosLoginType		kerberosLoginType;
    private ILoginInputField 		username;
    private ILoginInputField 		password;
    /**
     * Set only on the Kerberos branch, from its SPN, so getServer returns null for basic and NTLM
     * logins.
     */
    private String target;

    /**
     * Later branches are reached only when earlier ones are null, so at most one of the three
     * login fields is ever non-null. A null argument leaves every field null, which gives type 0
     * and makes isEnabled return false.
     */
    public BasicLoginTypeAdapter(AutoLoginType autoLoginType) {
        if (autoLoginType == null)
        {
            return;
        }
        adaptee=autoLoginType.getBasiclogin();
        if (null != adaptee)
        {
	        this.username = new LoginFieldTypeAdapter(adaptee.getUsername());
	        this.password = new LoginFieldTypeAdapter(adaptee.getPassword());
	        return;
        }
        ntlmLoginType=autoLoginType.getNtlmlogin();
        if (null != ntlmLoginType)
        {
	        this.username = new LoginFieldTypeAdapter(ntlmLoginType.getUsername());
	        this.password = new LoginFieldTypeAdapter(ntlmLoginType.getPassword());
	        return;
        }
        kerberosLoginType=autoLoginType.getKerberoslogin();
        if (null != kerberosLoginType)
        {
	        this.username = new LoginFieldTypeAdapter(kerberosLoginType.getUsername());
	        this.password = new LoginFieldTypeAdapter(kerberosLoginType.getPassword());
	        this.target = kerberosLoginType.getSpn();
	        return;
        }
    }

    public ILoginInputField getUsernameField()
    {
        return username;
    }


    public ILoginInputField getPasswordField()
    {
        return password;
    }


	@Override
	public String getServer() {
		return target;
	}


	@Override
	public void setEnabled(boolean b) {
		
	}


	@Override
	public boolean isEnabled() {
		return null != username;
	}


	// 1 = basic, 2 = NTLM, 3 = Kerberos, 0 = none
	@Override
	public int getType() {
		if (null != adaptee)
			return 1;
		if (null != ntlmLoginType)
			return 2;
		if (null != kerberosLoginType)
			return 3;
		return 0;
	}

}
