/*
 * Helpers for automatic login against a wrapped site's login forms, sharing no state. One method
 * finds the configured login form whose action URL fits a request URL. One rebuilds a form-encoded
 * POST body from servlet parameters. One writes posted values for credential-vault fields back
 * through an ILoginFieldUtility.
 */
package com.lansadex.runner.formpicker;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.runner.impl.httputil.PTHttpUtils;
import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.sso.IProxyUserSession;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AutoLoginUtils 
{
	
	/* Checks to see if the given request URL matches the action URL of one of the
	 *  supplied login forms.  If there is a match, it returns the login form. */
	public IResourceRemoteLoginInfo IsLoginFormActionUrl(String _fullRequestUrl,
	                                                     List<IResourceRemoteLoginInfo> _allLoginForms)
	{
		// First check that all the data is there
		if (_allLoginForms == null) return null;
		if (_fullRequestUrl == null) return null;
		
		// Forms are tried in list order and the first fit wins, so when two action URLs both fit,
		// the earlier entry is returned.
		for (IResourceRemoteLoginInfo _oneFilledForm : _allLoginForms) 
		{
			
			if (_oneFilledForm.getUseTextPatternForActionURL()) continue; // skip text pattern type
			if (_oneFilledForm.getLoginActionURL() == null) continue; // skip null actionUrl
			
			String actionUrl = _oneFilledForm.getLoginActionURL();
			
			// Strip the query string out of the request url
			int indexOfQuestionMark = _fullRequestUrl.indexOf('?');
			String requestUrlWithoutQueryString;
			if (indexOfQuestionMark != -1) {
				requestUrlWithoutQueryString = _fullRequestUrl.substring(0, indexOfQuestionMark); 
			} else {
				requestUrlWithoutQueryString = _fullRequestUrl;
			}
			

			// The action URL may be a regular expression or a plain substring
			if (requestUrlWithoutQueryString.matches(actionUrl))
			{
				return _oneFilledForm;
			}
			else if(requestUrlWithoutQueryString.contains(actionUrl))
			{
				return _oneFilledForm;
			}
		}

		// The result is null when no form fits or when either argument is null.
		return null;
	}
	
	
	/**
	 * Each name is looked up in the map, whose values must be String arrays. Every value of a
	 * repeated parameter becomes its own pair. The builder starts null, and whatever
	 * AddHtmlFormArg returns is kept.
	 */
	public byte[] ReconstructPostBodyToForwardParameters(Map _parameterMap, Enumeration _parameterNameEnum)
	{
		byte[] arrBody = null;
		XPStringBuilder sbPostBody = null;
		
		// iterate through each of the keys in the parameter map (aka the POST data)
		while (_parameterNameEnum.hasMoreElements())
		{
		    String strParamName = (String) _parameterNameEnum.nextElement();
	
		    String arrParamValues[] = (String[]) _parameterMap.get(strParamName);
	
		    for (String strParamValue : arrParamValues)
		    {
		        sbPostBody = PTHttpUtils.AddHtmlFormArg(sbPostBody, strParamName, strParamValue, true);
		    }
		}
		// With no parameters the builder stays null, so the method returns null rather than an
		// empty array.
		if (null != sbPostBody)
	    {
	        // getBytes is called without a charset, so the platform default encoding is used.
	        arrBody = sbPostBody.toString().getBytes();
	    }
		
		return arrBody;
	}
	
	
	
	/**
	 * Returns how many fields the utility reported as updated. A null map gives 0, but the form's
	 * field list is read first, so the form itself is required.
	 */
	public int UpdateCredVaultFromPostData(Map _parameterMap, 
			                               IResourceRemoteLoginInfo _formToUpdate, 
							               IProxyUserSession _userSession, 
							               ILoginFieldUtility _utility,
							               HttpServletRequest _request)
	{
		int iFieldsUpdated = 0;
		List<ILoginInputField> definedFields = _formToUpdate.getLoginFormFields();
		if(_parameterMap==null)
		{
			return 0;
		}
		
		// For each input field, update the field if it's value is mapped to credential vault
		for (ILoginInputField _field: definedFields)
		{
			
			String strPostParameterName = _field.getName();
			String strPostParameterValue = null;
			String strPostParameterValues[] = (String []) _parameterMap.get(strPostParameterName);
			if (strPostParameterValues != null)
			{
				// Only the first value of a repeated parameter is stored.
				strPostParameterValue = strPostParameterValues[0];
			}
			// Fields that aren't vault-mapped, or that weren't posted, are skipped and not
			// counted.
			if (_field.getType().IsCredentialMapperType() && null != strPostParameterValue)
			{
				boolean bSuccessful = _utility.UpdateFieldValue(strPostParameterValue, _field, _userSession, _request);
				if (bSuccessful)
				{
					iFieldsUpdated++;
				}
			}
		}
		
		return iFieldsUpdated;
		
	}
	
}
