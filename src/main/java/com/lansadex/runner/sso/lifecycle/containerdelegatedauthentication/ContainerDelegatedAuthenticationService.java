/*
 * Runs the login step that relies on the application server to authenticate the user.
 * performLoginPhaseSpecificTasks first asks the registrar whether a container identity is on the
 * request. If one is present, it registers a session for that user and continues. If the resource
 * allows anonymous access, it returns null so the normal login goes on. Otherwise it either fails
 * because the container did not authenticate the user, or sends the user to the
 * container-protected endpoint. init must be called first, since every path uses the three
 * collaborators it stores.
 */
package com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.delegated.IContainerDelegatedAuthenticationService;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContainerDelegatedAuthenticationService implements
		IContainerDelegatedAuthenticationService {
	
	/**
	 * The logger
	 */
	public static IAppLogger logger;
	
	/**
	 * If true, then container delegated authentication is allowed
	 */
	protected boolean isContainerDelegatedAuthEnabled = false;
	
	/**
	 * Reads the container user name and detects a failed container attempt.
	 */
	protected IContainerAuthenticationServiceUtility utility;
	
	protected IRedirectUserToAuthenticateWithContainer redirecter;
	
	/**
	 * Checks for a container identity and turns a user name into a logged-in session.
	 */
	protected IRegisterEnsembleSessionUsingContainerAuthenticatedIdentity registrar;

	public void init(IContainerAuthenticationServiceUtility utility, IRedirectUserToAuthenticateWithContainer redirecter, IRegisterEnsembleSessionUsingContainerAuthenticatedIdentity registrar) {
		logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_SSO, this);
		this.utility = utility;
		this.redirecter = redirecter;
		this.registrar = registrar;
	}
	
	public PTModuleReturnCode performLoginPhaseSpecificTasks(
			HttpServletRequest request, IRequestLoginStateMachine currentRequest, HttpServletResponse response) {
		
		boolean isAuthenticatedByContainer = registrar.containerDelegatedIdentityFound(request);
		if(isAuthenticatedByContainer) {
			this.createEnsembleSessionFromContainerToken(request, currentRequest);
			return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
		//User is not container authenitcated. Consider if they were trying to access a container-auth protected resource
		IRunnerResource resource = currentRequest.getIntermoduledata().getCurrentRequestedResource();
		// A null resource is treated as protected, so the code goes on to the failure check.
		if(null != resource && resource.getAuthorizationPolicy().getAllowAnonymous() == true) {
			//anonymous access is allowed. Return null so the remainder of ensemble login begins.
			return null;
		}
		
		boolean hasContainerAuthenticationAttemptedAndFailed = this.utility.hasContainerAuthenticationAttemptedAndFailed(request);
		if(hasContainerAuthenticationAttemptedAndFailed) {
			// A failed attempt means the protected URL was reached yet no principal was set, so
			// this throws instead of redirecting the user again.
			throw new RunnerException (
		            RunnerErrorCode.ILLEGAL_STATE_SSO,
		            "Container authentication has been turned on for resource "
		                    + (resource == null ? "NULL" : resource.getName())
		                    + " but container authentication does not seem to be firing and protecting the Ensemble container-authentication endpoint as it should. Please configure the appserver to protect this endpoint. ");
		}
		this.redirecter.haltAndForceUserToAuthenticateWithContainer(request, response);
		
		
		// The same code the redirect phase returns after issuing a login redirect.
		return PTModuleReturnCode.SKIP_TO_DONE;
		
		
	}
	
	public void createEnsembleSessionFromContainerToken(HttpServletRequest request, IRequestLoginStateMachine currentRequest) {
		//Since container authentication has fired, we know the identity has already been set on the servlet request. Pull that out
		String username = this.utility.retrieveAuthenticationInformationFromAppServerContainer(request);
		
		if(!this.registrar.containerDelegatedIdentityFound(request)) {
			throw new RunnerException (
		            RunnerErrorCode.ILLEGAL_STATE_SSO,
		            "Attempted to create an Ensemble session based on container authenication, but cannot find any container authenticated identity on the servlet request!");	
		}
		
		this.registrar.registerSecuritySessionFromContainerAuthenticatedUser(username, currentRequest.getSsoParameter());

	}
	
	/**
	 * Delegates to the utility, which lets the registrar reach the name through the primary SSO
	 * service.
	 */
	public String retrieveAuthenticationInformationFromAppServerContainer(HttpServletRequest request) {
		return this.utility.retrieveAuthenticationInformationFromAppServerContainer(request);
	}


}
