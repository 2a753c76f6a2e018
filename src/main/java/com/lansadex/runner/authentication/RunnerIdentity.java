/*
 * Represents the user behind a request, either anonymous or named, and produces login tokens for
 * that user on demand. getLoginToken builds a WCI token through a REST callout, using the shared
 * secret key and TTL from SSOConfigData and the callout settings from the application's SSO
 * config. getSAMLLoginToken builds a SAML 2 assertion token from this identity. Neither method
 * throws for expected token failures; each returns null instead.
 */
package com.lansadex.runner.authentication;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.SSOConfigData;
import com.lansadex.runner.sso.logintoken.LoginToken;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenCreationException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenNotSupportedException;
import com.lansadex.runner.sso.logintoken.impl.RESTALUILoginTokenProcessor;
import com.lansadex.runner.sso.logintoken.impl.SAML2AssertionLoginTokenProcessor;

public class RunnerIdentity implements IRunnerIdentity {	
	
	
	/**
	 * Data members
	 */
	protected String username                        = null;
	/**
	 * Set only by the constructors and never changed afterwards, so isAnonymous() is fixed for the
	 * object's lifetime.
	 */
	protected boolean anonymous = false;



	
	/**
	 * Constructor used to create an anonymous RunnerIdentity
	 */
	public RunnerIdentity() {
		username = "anonymous";
		// The no-argument constructor is the only path that yields an anonymous identity.
		// AuthenticationService.createAnonymousRunnerIdentity uses it.
		anonymous = true;
	}
	
	/**
	 * Constructor used to create an authenticated RunnerIdentity
	 */
	public RunnerIdentity(String username) {
		this.username = username;
		// The username is stored as given. A null username is accepted here and passed on to token
		// creation unchanged.
		anonymous = false;
	}
	
	/**
	 * Constructor used to create an authenticated RunnerIdentity from a token; the username is a placeholder.
	 */
	public RunnerIdentity(Object token) {
		this.username = "fix_me_restored_from_token";
		anonymous = false;
	}
	
	
	
	
	
	/* 
	 * @see com.lansadex.runner.authentication.IRunnerIdentity#getUsername()
	 */
	public String getUsername() {
		return username;
	}
	
	/* 
	 * @see com.lansadex.runner.authentication.IRunnerIdentity#getLoginToken()
	 */
	public String getLoginToken() {
		// A fresh SSOConfigData is built on every call, so the secret and TTL reflect the
		// application's configuration at the time of the call.
		IAppLogger logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_AUTHENTICATION, this);
		String token;
		SSOConfigData ssoConfigData = new SSOConfigData(ApplicationService.getInstance());
		String macSeed = ssoConfigData.getSharedSecretKey();
		long ttlinS = ssoConfigData.getLoginTokenTTLInSeconds();
		if (logger.IsDebugEnabled()) {
			logger.Debug("preparing to generate WCI token, TTL (seconds): {0}", ttlinS);
		}
		
		
		/**
		 * The WCI token is generated through the WCI REST callout when the callout is enabled
		 * and a callout URL is configured. The callout needs the service URL, the TTL and the MAC seed.
		 */
		ISSOConfig ssoConfig = ApplicationService.getInstance().getLoginLifecycle().getSsoConfig();
		boolean bWCICalloutEnabled = ssoConfig.isWCITokenRESTCalloutEnabled();
		String sWCICalloutURL = ssoConfig.getWCITokenRESTCalloutURL();
		
		
		// null is what callers receive when the callout is disabled, the URL is null or
		// empty, the processor returns null, or creation throws LoginTokenCreationException.
		token = null;
		LoginToken tToken;
		try {
			tToken = null;
			
			
			// The equalsIgnoreCase("") test only rejects an empty string, so a URL made only of
			// spaces still enables the callout.
			if (bWCICalloutEnabled && ((sWCICalloutURL != null) && (!sWCICalloutURL.equalsIgnoreCase("")))) {  // use the REST callout approach
				if (logger.IsDebugEnabled()) {
					logger.Debug("Using WCI REST Callout to generate WCI token, using REST URL: {0}", sWCICalloutURL);
				}
				RESTALUILoginTokenProcessor prs =
					new RESTALUILoginTokenProcessor(sWCICalloutURL, ttlinS, macSeed);		
				tToken =
					prs.createLoginToken(this.username);
			} 
			if (tToken != null) {
				token = tToken.getValue();
				
				if (logger.IsInfoEnabled()) {
					logger.Info("ALI token created successfully.");
				}
			}
		} catch (LoginTokenCreationException e) {
			// Only LoginTokenCreationException is caught and logged. Any other runtime exception
			// from the processor reaches the caller.
			logger.Warn(e, "Error creating ALI token.");
		}
		return token;
	}
	
	/* 
	 * @see com.lansadex.runner.authentication.IRunnerIdentity#getSAMLLoginToken
	 */
	public String getSAMLLoginToken() {
		IAppLogger logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_AUTHENTICATION, this);
		String token;
		// null is returned when the SAML processor cannot be built or
		// createLoginToken throws LoginTokenCreationException.
		token = null;
		
		SAML2AssertionLoginTokenProcessor prs = null;
		try {
			// If the processor constructor throws LoginTokenNotSupportedException, prs stays null
			// and the token step below is skipped entirely.
			prs = new SAML2AssertionLoginTokenProcessor(logger);
		} catch (LoginTokenNotSupportedException e) {
			logger.Warn(e, "Could not create a SAML token processor, so no SAML token will be sent with this request.");
		}
		LoginToken tToken = null;
		if (prs != null) {
			try {
				// The whole identity, not just the username, is passed to the SAML processor.
				tToken = prs.createLoginToken(this, false);
				token = tToken.getValue();
				
							
			} catch (LoginTokenCreationException e) {
				logger.Warn(e, "Could not create a SAML token, so no SAML token will be sent with this request.");
			}
		}
		return token;
		
	}
	
	
	

	/* (non-Javadoc)
	 * @see com.lansadex.runner.authentication.IRunnerIdentity#isAnonymous()
	 */
	public boolean isAnonymous() {
		return anonymous;
	}
	
	
	
	
	
}
