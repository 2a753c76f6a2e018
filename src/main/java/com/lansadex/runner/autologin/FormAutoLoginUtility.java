/*
 * Turns a detected login form into a replayed login request. GenerateLoginFormActionRequest
 * resolves the form's action against the page that held it and asks GetAutoLoginRequestData for
 * the URL-encoded field data. It then rewrites the wrapped request in place, as a POST with a form
 * body or a GET with a query string. Field values are looked up through LoginFieldUtility from the
 * user session, the login page response and the incoming request.
 */
package com.lansadex.runner.autologin;

import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.formpicker.LoginFieldUtility;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.httputil.PTHttpUtils;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.sso.IProxyUserSession;

import java.net.URL;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpUtils;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * This class generates AutoLogins.
 *
 */
public class FormAutoLoginUtility  extends PTRunnerObject implements IFormAutoLoginUtility {

	public FormAutoLoginUtility(IRunnerApplication _application) {
		super(_application, AppLoggingComponent.LOGGER_AUTOLOGIN);
	}
	
	/**
	 * Modifies the given request object so it contains the specified login action and will allow a login to be performed.
	 * @param _strLoginActionURL
	 * @param _usersession
	 * @param _logininfo
	 * @param _okresponse
	 * @param _request
	 */
@Override
	public boolean GenerateLoginFormActionRequest(String _strLoginActionURL, IProxyUserSession _usersession, IResourceRemoteLoginInfo _logininfo,
    		IOKHttpResponse _okresponse, IPTWrappedRequest _request, HttpServletRequest request) {
		m_application.getHttpService();
		
		// A relative action such as "login.do" is resolved against the login page URL. If
		// combining returns null, the action string is used unchanged and is not canonicalized.
		URL url = HttpUtils.combineUrls(_okresponse.GetUrl(), _strLoginActionURL);
		if (url != null) {
			_strLoginActionURL = URLNormalizer.canonicalizeUrl(url.toString());
		}

		String strRequestData = GetAutoLoginRequestData(_logininfo.getLoginFormFields(), _usersession, _okresponse, request);
        if (null != strRequestData) {
    		// Earlier state is cleared before the new URL, method and headers are set, so nothing
    		// from the original request carries over into the login request.
    		_request.ClearState();
    		if (_logininfo.getSubmitActionAsPOST()) {
    			byte[] arrBody = XPEncoding.GetBytes(strRequestData, "UTF-8");
    			_request.SetURL(_strLoginActionURL);
    			_request.SetMethod("POST", arrBody);
    			// Content-Length counts the UTF-8 bytes, not the characters, so it matches the
    			// body exactly.
    			_request.SetHeader("Content-Length", ""+ arrBody.length );
    			_request.SetHeader("Content-Type", "application/x-www-form-urlencoded");
    		} else {
    			_request.SetURL(_strLoginActionURL + (_strLoginActionURL.indexOf('?') < 0 ? "?" : "&") + strRequestData);
    			_request.SetMethod("GET", null);
    		}
    		_request.SetHeader("Referer", _okresponse.getCanonicalUrl());
    		
    		return true;
        }
        // On this path the wrapped request is left untouched.
        return false;
	}

	/**
	 * Determine if we have all values that we need for the form AutoLogin and return it as a string
	 * @param logininputfields
	 * @param usersession
	 * @param okresponse
	 * @param request 
	 * @return the URL-encoded field data, or null when a field has no value
	 */
	protected String GetAutoLoginRequestData(List<ILoginInputField> logininputfields, IProxyUserSession usersession, IOKHttpResponse okresponse, HttpServletRequest request) {
		// In the oddball case where we have no input fields, try to auto login with an empty request.
		if (logininputfields.size() < 1) {
			return "";
		}

		LoginFieldUtility util = new LoginFieldUtility(m_application);
		XPStringBuilder sbRequestData = null;
		
		for (ILoginInputField field : logininputfields) {
			
			// Decode the credential value
			String strFieldValue = util.RetrieveFieldValue(field, usersession, okresponse, request);
			// A field whose value can't be found means there is no request data, so the login form
			// goes to the browser for a manual login.
			if ( strFieldValue == null ) {
				return null;
			}
			
            if (field != null) {
    			String strFieldName = field.getName();
    			sbRequestData = PTHttpUtils.AddHtmlFormArg(sbRequestData, strFieldName, strFieldValue, true);
    			
            }
		}
		
		// After encoding, "%20" becomes "+" and lower-case "%5f" becomes "_", so "first%20name"
		// ends as "first+name".
		return sbRequestData == null ? "" : sbRequestData.ToString().replaceAll("%20", "+").replaceAll("%5f", "_");
	}
	
}
