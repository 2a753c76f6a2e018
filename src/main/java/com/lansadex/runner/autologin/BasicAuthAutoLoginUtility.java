/*
 * Handles HTTP Basic authentication for a proxied resource in both directions. AcquireCredentials
 * reads a Basic Authorization header that the browser forwarded, decodes it and saves the username
 * and password into the resource's login fields. GetAuthorizationHeader later reads those same
 * fields back and either builds an outgoing Basic header or, for NTLM and Kerberos login types,
 * puts the values into the request's intermodule data instead. The challenge checks and
 * getAuthHeader classify a remote 401 response, and the one LoginFieldUtility made in the
 * constructor does all field reads and writes.
 */
package com.lansadex.runner.autologin;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.formpicker.LoginFieldUtility;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IBasicAuthLoginInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;

import java.net.HttpURLConnection;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * This class generates AutoLogins.
 *
 */
public class BasicAuthAutoLoginUtility extends PTRunnerObject implements IBasicAuthAutoLoginUtility{
	
	public LoginFieldUtility m_loginFieldUtility;
	
	public BasicAuthAutoLoginUtility(IRunnerApplication _application) {
		super(_application, AppLoggingComponent.LOGGER_AUTOLOGIN);
		
		m_loginFieldUtility = new LoginFieldUtility(_application);
	}
	
 	public boolean IsBasicAuthChallenge(String strHeader) {
 		if (strHeader == null || strHeader.length() == 0)
 			return false;
 		
 		// This is a prefix test only, so any header starting with "Basic" counts, whatever follows
 		// it.
 		return XPStringUtility.StartsWith(strHeader, "Basic");
 	}

    public boolean IsNtlmAuthChallenge(String strHeader) {
        if (strHeader == null || strHeader.length() == 0)
            return false;

        return XPStringUtility.StartsWith(strHeader, "Negotiate");
    }

    // Type 2 is NTLM, type 3 is Kerberos; other types are not stored in the intermodule data.
    private boolean storeCredentialsInIntermoduleData(IBasicAuthLoginInfo loginInfo, HttpServletRequest request, String userName, String password) {
        // A true result tells GetAuthorizationHeader to send no Basic header. Any other type
        // returns false and writes nothing.
        if (loginInfo.getType() == IBasicAuthLoginInfo.TYPE_NTLM) {
            IIntermoduleData iid = m_application.getIntermoduleData(request);
            iid.putData("NTLM_USER", userName);
            iid.putData("NTLM_PASSWORD", password);
            return true;
        } else if (loginInfo.getType() == IBasicAuthLoginInfo.TYPE_KERBEROS) {
            IIntermoduleData iid = m_application.getIntermoduleData(request);
            iid.putData("KERBEROS_USER", userName);
            iid.putData("KERBEROS_PASSWORD", password);
            iid.putData("KERBEROS_SERVER", loginInfo.getServer());
            return true;
        }
        return false;
    }

 	public String GetAuthorizationHeader(IRunnerResource _resource, IProxyUserSession _userSession, HttpServletRequest request) {
 		IBasicAuthLoginInfo loginInfo = _resource.getBasicAuthLoginInfo();
 		String strUserName = m_loginFieldUtility.RetrieveFieldValue(loginInfo.getUsernameField(), _userSession, null, request);
 		String strPassword = m_loginFieldUtility.RetrieveFieldValue(loginInfo.getPasswordField(), _userSession, null, request);
		
		// No header is sent only when both values are null or empty. A username with an empty
		// password still produces a header.
		if ((strUserName == null || strUserName.length() == 0) && (strPassword == null || strPassword.length() == 0))
			return null;
 		
        if (storeCredentialsInIntermoduleData(loginInfo, request, strUserName, strPassword)) {
            return null;
        } else {
     		// Follows the Basic scheme: for user "u" and password "p", the string "u:p" becomes
     		// UTF-8 bytes, is Base64-encoded and is prefixed with "Basic ".
     		String strUnencodedCredentials = (strUserName == null ? "" : strUserName) + ":" + (strPassword == null ? "" : strPassword);
     		byte[] valueBytes = XPConvert.ToByteArray(strUnencodedCredentials, "utf-8");

     		String strEncodedCredentials = XPBase64Coder.Encode(valueBytes);
     		return "Basic " + strEncodedCredentials;
        }
		
 	}

	public void AcquireCredentials(HttpServletRequest _request, IRunnerResource _resource, boolean _bForwardedChallenge) {
 		IBasicAuthLoginInfo loginInfo = _resource.getBasicAuthLoginInfo();
        IIntermoduleData intermoduleData = m_application.getIntermoduleData(_request);
 		IProxyUserSession userSession = intermoduleData.getProxyUserSession(_request);

		// Do we have enough information configured and was this call forwarded from the browser?
		// If not, we can't acquire credentials from the request.
		if (!loginInfo.isEnabled() || !_bForwardedChallenge || !CanAcquireCredentials(loginInfo))
			return;
 		
		String strEncodedCredentials = _request.getHeader("Authorization");
		if (strEncodedCredentials == null)
			return;
		if (!XPStringUtility.StartsWith(strEncodedCredentials, "Basic"))
			return;
		
		// Decode the credentials
		strEncodedCredentials = XPStringUtility.Substring(strEncodedCredentials, "Basic".length() + 1, strEncodedCredentials.length());
		// The substring taken above starts one past "Basic", which skips the single space after
		// the scheme name. The rest is decoded as Base64 and read as UTF-8.
		byte[] decodedBytes = XPBase64Coder.Decode(strEncodedCredentials);
		String strCredentials = XPEncoding.GetString(decodedBytes, "utf-8");
		
		// The first colon splits the pair, so "user:pa:ss" yields username "user" and password
		// "pa:ss".
		int nSeparatorIndex = XPStringUtility.IndexOf(strCredentials, ":");
		// An index of 0 (empty username) or -1 (no colon) stores nothing.
		if (nSeparatorIndex > 0) {
			// Parse the username and password
			String strUserName = XPStringUtility.Substring(strCredentials, 0, nSeparatorIndex);
			String strPassword =  XPStringUtility.Substring(strCredentials, nSeparatorIndex + 1, strCredentials.length());        	

			// Store the username and password
			StoreCredentials(strUserName, strPassword, loginInfo, userSession, _request);
            // Values go to the login fields and also, for NTLM or Kerberos login types, to this
            // request's intermodule data.
            storeCredentialsInIntermoduleData(loginInfo, _request, strUserName, strPassword);
		}
	}
	
	/**
	 * Returns true when at least one of the two fields has a credential mapper type and is not
	 * shared. A null login info, field or field type gives false.
	 */
	public boolean CanAcquireCredentials(IBasicAuthLoginInfo _loginInfo) {
		if (_loginInfo == null)
			return false;
		if (_loginInfo.getUsernameField() == null || _loginInfo.getUsernameField().getType() == null)
			return false;
		if (_loginInfo.getPasswordField() == null || _loginInfo.getPasswordField().getType() == null)
			return false;
		return (_loginInfo.getUsernameField().getType().IsCredentialMapperType() && !_loginInfo.getUsernameField().isShared()) ||
			   (_loginInfo.getPasswordField().getType().IsCredentialMapperType() && !_loginInfo.getPasswordField().isShared());
	}

	/**
	 * Writes the username first and then the password, through the same LoginFieldUtility that
	 * GetAuthorizationHeader reads from.
	 */
	public void StoreCredentials(String _strUsername, String _strPassword, IBasicAuthLoginInfo _loginInfo, IProxyUserSession _userSession, HttpServletRequest request) {
		m_loginFieldUtility.UpdateFieldValue(_strUsername, _loginInfo.getUsernameField(), _userSession, request);
		m_loginFieldUtility.UpdateFieldValue(_strPassword, _loginInfo.getPasswordField(), _userSession, request);
		
		m_logger.Debug("Updated basic auth credentials.");
	}

	public String getAuthHeader(IOKHttpResponse response) {
		// Only a 401 response yields the WWW-Authenticate value; any other code, or a null
		// response, gives null. The result can go straight to IsBasicAuthChallenge or
		// IsNtlmAuthChallenge, which both treat null as false.
		if (response != null && response.GetResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
			return response.GetResponseHeaders().GetHeader("WWW-Authenticate");
		} else {
			return null;
		}
	}

}
