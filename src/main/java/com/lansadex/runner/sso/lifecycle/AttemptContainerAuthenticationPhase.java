/*
 * Hands the login phase to the container delegated authentication service of the primary
 * authentication SSO service. If that service's performLoginPhaseSpecificTasks returns a code, the
 * phase returns it. A null return passes the request, unchanged, to the phase that LoginLifecycle
 * places after this one, and that phase's result is returned. Nothing is caught here, so
 * RunnerException and runtime exceptions from either the service or the next phase reach the
 * caller.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.delegated.IContainerDelegatedAuthenticationService;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttemptContainerAuthenticationPhase implements ILoginPhase
{

    /**
     * This name differs from the class name, and it is the name that appears in the log prefix.
     */
    private final String      phaseName           = "AttemptToLoginFromContainerDelegatedAuthentication";

    /**
     * Looks up the container delegated authentication service of the primary
     * authentication SSO service on each call.
     */
    protected IContainerDelegatedAuthenticationService getService() {
        return ApplicationService.getInstance().getPrimaryAuthenticationSSOService().getContainerDelegatedAuthenticationService();
    }
    
    
    public PTModuleReturnCode invokePhase( HttpServletRequest request,
                    HttpServletResponse response,
                    IIntermoduleData intermoduleData,
                    IRequestLoginStateMachine currentRequest )
                    throws RunnerException
    {
        ApplicationService.getInstance().getPrimaryAuthenticationSSOService().getLogger().Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] invokePhase called." );
        PTModuleReturnCode result = null;
       
        
        currentRequest.declareState();
        PTModuleReturnCode returnCode = getService().performLoginPhaseSpecificTasks(request, currentRequest, response);
       
        if ( null != returnCode) {
            result = returnCode;
            return result;
        }
        
        // Later phases may call getNextPhase in turn, so the returned code can come from any phase
        // further down the chain.
        result = LoginLifecycle.getInstance().getNextPhase(this).invokePhase( request, response, intermoduleData, currentRequest );
        
        return result;
    }

    public String getPhaseName()
    {
        return this.phaseName;
    }
}
