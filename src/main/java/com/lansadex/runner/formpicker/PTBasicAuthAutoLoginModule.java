/*
 * Handles HTTP authentication challenges from back-end servers across three module events.
 * onCheckSecurity injects an Authorization header built by the basic-auth utility.
 * onRetrieveContent lets the utility acquire credentials. onTransformContent inspects the back-end
 * response's challenge and chooses among three outcomes: forward it to the browser, replace an
 * NTLM challenge with a Basic one, or render an error page. The events share one Boolean in the
 * HTTP session under FORWARDED_CHALLENGE. onTransformContent sets it when a challenge is
 * forwarded, the next request's onCheckSecurity and onRetrieveContent read it, and the next
 * onTransformContent clears it.
 */
package com.lansadex.runner.formpicker;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.autologin.IBasicAuthAutoLoginUtility;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.common.TString;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IBasicAuthLoginInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IErrorManager;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class PTBasicAuthAutoLoginModule extends PTProcessingModule
{
	// Session attribute accessor strings.  The respective session attributes return an object representing a Boolean value.
	
	/** If set to true, this attribute indicates that a basic auth challenge was received from the server
	 * and the handshake forwarded to the browser to acquire credentials.  The first request from the browser
	 * will contain credentials, and a 401 will indicate failure. */
	public static final String FORWARDED_CHALLENGE = "ForwardedChallenge";
	
	/**
	 * Created in init and used by every handler; all challenge parsing and credential handling is
	 * delegated to it.
	 */
	protected IBasicAuthAutoLoginUtility basicAuthAutoLogin;

	
	@Override
	public boolean init(IRunnerApplication _application)
	{
		// The utility is built from the argument before super.init runs. m_messages is filled
		// afterwards and supplies the localized error text used in onTransformContent.
		basicAuthAutoLogin = _application.getAutoLoginFactory().createBasicAuthAutoLogin(_application);
		boolean bResult = super.init(_application);
		m_messages = m_application.getI18NService().getMessageSet(I18NMessageSets.PROXY_STRINGS);
		return bResult;
	}   
	
	/**
	 * Routes this module's log output to the auto-login logger.
	 */
	public IAppLoggingComponent getLogComponent() {
		return AppLoggingComponent.LOGGER_AUTOLOGIN;
	}

	
	/** Called from onCheckSecurity to check if the URL should be accessible to the current user.
	 * The onCheckSecurity event precedes the onRetrieveContent event, so it is the first opportunity
	 * to determine whether we are dealing with basic auth and added the credentials to the request
	 * if needed. 
	 * @param _wrappedRequest - the request made to the Runner servlet
	 * @param _wrappedResponse - the response sent by the Runner servlet
	 * @return a module return code
	 * @throws Exception when things go wrong
	 */
	@Override
	public PTModuleReturnCode onCheckSecurity(HttpServletRequest _wrappedRequest, HttpServletResponse _wrappedResponse) throws Exception
	{
		
		IRunnerResource _mappedResource = getIntermoduleData(_wrappedRequest).getCurrentRequestedResource();
		IProxyUserSession _userSession = getIntermoduleData(_wrappedRequest).getProxyUserSession(_wrappedRequest);
		
		// Resources without basic auth login, or with auto-login turned off, get the base
		// behaviour and no injected header.
		if(!_mappedResource.getBasicAuthLoginInfo().isEnabled() || _mappedResource.getAuthenticationInfo().getIsAutoLoginDisabled())
		{
			return super.onCheckSecurity(_wrappedRequest, _wrappedResponse);
		}
		else if (GetChallengeData(FORWARDED_CHALLENGE, _wrappedRequest)) // check if we've already responded to a forwarded auth challenge
		{
			// While the flag is set, the browser is answering a forwarded challenge with its own
			// credentials, so none are injected.
			return super.onCheckSecurity(_wrappedRequest, _wrappedResponse);
		}
		else
		{
			String strAuthorizationHeader = basicAuthAutoLogin.GetAuthorizationHeader(_mappedResource, _userSession, _wrappedRequest);

			// A null header leaves the request untouched. The module still returns
			// CONTINUE_TO_NEXT_MODULE instead of the base result.
			if (strAuthorizationHeader != null)
			{
				// addHeader adds a second header with same name; must be set so only one is present
				wrapRequest(_wrappedRequest).SetHeader("Authorization", strAuthorizationHeader);
				m_logger.Info("Added basic auth credentials to request [{0}].", wrapRequest(_wrappedRequest).GetURL());
			}            
			return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;        
		}
	}    


	
	
	/** For backend basic auth credential storage, we have a challenge.  Use the credentials if possible.
	 * If not, display an error page.
	 */
	@Override
	public PTModuleReturnCode onTransformContent(HttpServletRequest _wrappedRequest, HttpServletResponse _wrappedResponse) throws Exception
	{
		IIntermoduleData intermoduleData = getIntermoduleData(_wrappedRequest);
		IOKHttpResponse okResponse = intermoduleData.getResponse();
		IRunnerResource mappedResource = intermoduleData.getCurrentRequestedResource();

		// set attributeValue to false so that we only forward the challenge away from the user the first time we see it
		// the initialized value should be false.
		SetChallengeData(FORWARDED_CHALLENGE, false, _wrappedRequest);

		// The flag was just cleared for every response, so it lasts exactly one round. It is set
		// while request 1's response is transformed, seen by request 2's onCheckSecurity and
		// onRetrieveContent, and cleared when request 2's response is transformed.
		String strAuthHeader = basicAuthAutoLogin.getAuthHeader(okResponse);
		if (null != strAuthHeader)
		{

			// When auto-login doesn't apply to the resource, the challenge skips every check and
			// is passed unchanged to the browser below.
			if (mappedResource.getBasicAuthLoginInfo().isEnabled() && !mappedResource.getAuthenticationInfo().getIsAutoLoginDisabled())
			{
				String autoLoginFailure = null;

				if (basicAuthAutoLogin.IsBasicAuthChallenge(strAuthHeader))
				{
					m_logger.Info("Detected basic auth challenge login at [{0}].", wrapRequest(_wrappedRequest).GetURL());

					// check for basic auth
					IBasicAuthLoginInfo basicAuthInfo = mappedResource.getBasicAuthLoginInfo();
					// A Basic challenge pairs with a configured type of 1; any other type is
					// reported as a mismatch.
					if (basicAuthInfo.getType() != IBasicAuthLoginInfo.TYPE_BASIC)
					{
						// oops, wrong autologin setup
						autoLoginFailure = "Automatic login failed.  The server returned a Basic Auth challenge but this resource is configured for NTLM or Kerberos.  Try changing the autologin setting to Basic Auth.";
					}
					else if (basicAuthAutoLogin.CanAcquireCredentials(basicAuthInfo))
					{
						m_logger.Info("Forwarding Basic Auth challenge to the browser to acquire credentials.");
						SetChallengeData(FORWARDED_CHALLENGE, true, _wrappedRequest);
					}
					else
					{
						autoLoginFailure = "Automatic login failed for basic auth.  Displaying error page to user.";
					}
				}
				else if (basicAuthAutoLogin.IsNtlmAuthChallenge(strAuthHeader))
				{
					m_logger.Info("Detected NTLM challenge at [{0}].", wrapRequest(_wrappedRequest).GetURL());

					IBasicAuthLoginInfo basicAuthInfo = mappedResource.getBasicAuthLoginInfo();
					// Here the pairing is reversed: a configured type of 1 is the mismatch for
					// this challenge.
					if (basicAuthInfo.getType() == IBasicAuthLoginInfo.TYPE_BASIC)
					{
						// oops, wrong autologin setup
						autoLoginFailure = "Automatic login failed.  The server returned a Negotiate challenge but this resource is configured for Basic Auth.  Try changing the autologin setting to NTLM or Kerberos.";
					}
					else if (basicAuthAutoLogin.CanAcquireCredentials(basicAuthInfo))
					{
						m_logger.Info("Sending Basic Auth challenge to the browser to acquire credentials.");
						// The browser receives a Basic challenge in place of the NTLM one, so it
						// prompts for a user name and password.
						strAuthHeader = "Basic realm=\"ntlm\"";
						SetChallengeData(FORWARDED_CHALLENGE, true, _wrappedRequest);
					}
					else
					{
						autoLoginFailure = "Automatic login failed for NTLM or Kerberos.  Displaying error page to user.";
					}
				}
				else
				{
					// An unrecognized scheme sets neither a failure nor the flag, and its header
					// is forwarded as received.
					m_logger.Info("Detected unknown auth challenge login at [{0}], will ignore and forward.", wrapRequest(_wrappedRequest).GetURL());
				}

				// On failure, the exception carries a localized message naming the resource and is
				// stored on the intermodule data. The error manager's result is returned directly,
				// so neither the WWW-Authenticate header nor the base transform is applied.
				if (null != autoLoginFailure)
				{
					m_logger.Error(autoLoginFailure);
					RunnerException exception = new RunnerException(RunnerErrorCode.RESOURCE_AUTHENTICATION_FAILURE, autoLoginFailure);
					String strMessage = m_messages.getString(new TString(ProxyStrings.BASIC_AUTH_FAILED, mappedResource.getName()));
					exception.setDisplayMessage(strMessage);
					intermoduleData.setError(exception);

					// Compile the error page
					ISSOFactory ssoFactory = m_application.getSSOFactory();
					IErrorManager errorManager = ssoFactory.createErrorManager(m_application);
					return errorManager.processError(_wrappedRequest, _wrappedResponse, intermoduleData);
				}
			}

			// Sends the original or rewritten challenge to the browser.
			_wrappedResponse.addHeader("WWW-Authenticate", strAuthHeader);
		}

		return super.onTransformContent(_wrappedRequest, _wrappedResponse);
	}


	
	
	@Override
	public PTModuleReturnCode onRetrieveContent(HttpServletRequest _wrappedRequest, HttpServletResponse _wrappedResponse) throws Exception
	{
		IRunnerResource _mappedResource = getIntermoduleData(_wrappedRequest).getCurrentRequestedResource();
		
		// Determine if this resource has been forwarded to the browser to acquire credentials.  
		// If so, we need to handle the request slightly differently.
		boolean bForwardedChallenge = GetChallengeData(FORWARDED_CHALLENGE, _wrappedRequest);
		
		// Runs for every request, whether or not basic auth is enabled. The flag tells the utility
		// whether the incoming credentials answer a forwarded challenge.
		basicAuthAutoLogin.AcquireCredentials(_wrappedRequest, _mappedResource, bForwardedChallenge);
		
		return super.onRetrieveContent(_wrappedRequest, _wrappedResponse);
	}
	
	
	
	
	
	public void SetChallengeData(String _strAttribute, boolean _bResponded, HttpServletRequest _wrappedRequest)
	{      
		// getSession() creates a session when none exists. The key is only the attribute name, so
		// the flag is per session rather than per resource.
		_wrappedRequest.getSession().setAttribute(_strAttribute, _bResponded);
	}
	
	public boolean GetChallengeData(String _strAttribute, HttpServletRequest _wrappedRequest)
	{
		// A stored value is cast to Boolean.
		Object data = _wrappedRequest.getSession().getAttribute(_strAttribute);
		if(data != null)
		{
			return (Boolean)data;
		}
		else
		{
			return false; // if the value wasn't set, we weren't forwarded.
		}
		
	}
}
