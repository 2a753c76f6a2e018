/*
 * Processing module 30: single sign-on. init sets up the LoginLifecycle once with the
 * application's SSO configuration; each request then runs the login phases at the
 * USER_AUTHENTICATION stage, after resource mapping. A request carrying sso_action=logout logs its
 * user out and is redirected to the experience's post-logout page. The error stage hands the
 * request to the ErrorManager, which answers an error page.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.user.CookieResponseManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOLoginModule extends PTProcessingModule
{
    protected CookieResponseManager cookieResponseManager = null;

    @Override
    public IAppLoggingComponent getLogComponent()
    {
        return AppLoggingComponent.LOGGER_SSO;
    }

    @Override
    public boolean init(IRunnerApplication application)
    {
        super.init(application);
        LoginLifecycle lifecycle = LoginLifecycle.getInstance();
        if (lifecycle == null)
            lifecycle = LoginLifecycle.getNewInstance();
        ISSOConfig ssoConfig = new SSOConfig(application);
        lifecycle.initialize(ssoConfig, application);
        cookieResponseManager = new CookieResponseManager(ssoConfig);
        return true;
    }

    @Override
    public PTModuleReturnCode onAuthenticateUser(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        IIntermoduleData intermoduleData = getIntermoduleData(request);
        if (ILoginLifecycle.SSO_ACTION_LOGOUT.equals(request.getParameter(ILoginLifecycle.WCISSO_ACTION_KEY)))
        {
            IProxyUserSession userSession = intermoduleData.getProxyUserSession(request);
            intermoduleData.setSSOLogoutRequested(true);
            if (userSession != null && !userSession.isAnonymous())
            {
                m_logger.Info("Logging out user " + userSession.getUsername());
                m_application.getLoginTrackingService().doUserLogout(userSession, request);
            }
            m_application.getPrimaryAuthenticationSSOService().getSSOLogoutService().setHTTPResponseToLogoutRedirect(intermoduleData,
                intermoduleData.getRequest().getAppBaseURL() + m_application.getDummyExperience().getPostLogoutPage(),
                new SSORequestResponseParameter(request, response, null, intermoduleData));
            return PTModuleReturnCode.SKIP_TO_DONE;
        }
        PTModuleReturnCode returnCode = LoginLifecycle.invoke(request, response, intermoduleData);
        // The lifecycle answers null both when no phase decided and when a phase failed; only a
        // request that still has a user session may go on.
        if (returnCode == null)
        {
            if (intermoduleData.getProxyUserSession(request) == null)
                throw new RunnerException(RunnerErrorCode.PRIMARY_AUTHENTICATION_FAILURE,
                    "No user session could be established for " + request.getRequestURI());
            returnCode = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
        }
        if (returnCode == PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE)
            cookieResponseManager.attemptAddCookiesToResponse(request, response, intermoduleData);
        return returnCode;
    }

    @Override
    public PTModuleReturnCode onError(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        IErrorManager errorManager = m_application.getSSOFactory().createErrorManager(m_application);
        return errorManager.processError(request, response, getIntermoduleData(request));
    }
}
