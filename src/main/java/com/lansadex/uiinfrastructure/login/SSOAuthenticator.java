/*
 * Provides single sign-on authentication as one shared instance that never logs users in directly
 * and instead sends them to an SSO login redirect when a new session is challenged. UseThisAuth
 * decides whether SSO applies by checking the global SSO switch first and then a per-subportal
 * vendor value kept in the session. GetOrSendLoginChallenge asks SSOHelper for the login redirect
 * and, under .NET, clears the ASP.NET session cookie; it throws if no redirect can be built.
 * Logout either defers to an SSO logout redirect or marks the request's query string so later
 * processing sees an SSO logout notice.
 */
package com.lansadex.uiinfrastructure.login;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openfoundation.web.XPCookie;
import com.lansadex.openlog.OpenLogService;
import com.lansadex.openlog.OpenLogger;
import com.lansadex.uiinfrastructure.activityspace.Redirect;
import com.lansadex.uiinfrastructure.interpreter.InterpreterException;
import com.lansadex.uiinfrastructure.interpreter.RequestData;
import com.lansadex.uiinfrastructure.web.ISessionManager;

public class SSOAuthenticator implements IAuthenticator
{
    private static OpenLogger log = OpenLogService.GetLogger(OpenLogService.GetComponent("UI_Infrastructure"),	"com.lansadex.uiinfrastructure.login.SSOAuthenticator");

    public static final String ASPNET_SESSIONID_COOKIENAME = "ASP.NET_SessionId";

    /**
     * Set once by the static initializer when the class loads, so GetInstance never returns null;
     * the private constructor keeps it the only instance.
     */
    private static SSOAuthenticator m_Instance;

    public static SSOAuthenticator GetInstance()
    {
        return m_Instance;
    }

    static
    {
        m_Instance = new SSOAuthenticator();
    }

    private SSOAuthenticator()
    {
    }

    public LoginResult Login(RequestData requestData)
    {
        //do not actually do the SSO login here - will be done during the challenging of new sessions.
        //return null and let the engine do it's normal processing.
        
        return null;
    }

    public Redirect GetOrSendLoginChallenge(RequestData requestData)
    {
        // Only whether a redirect URL is present matters here: if it is, the whole current query
        // string goes to DoLoginRedirect, otherwise null does.
        String sRedirectFromQS = requestData.GetRedirectURLFromQS();

        Redirect ssoRedirect = null;

        if (null != sRedirectFromQS) //append the qstring parameters
        {
            ssoRedirect = SSOHelper.INSTANCE.DoLoginRedirect(requestData, requestData.m_xpRequest.GetQueryString());
        }
        else
        {
            ssoRedirect = SSOHelper.INSTANCE.DoLoginRedirect(requestData, null);
        }

        if ((ssoRedirect != null))
        {
            log.Info("Issuing redirect to the SSO login page due to a non-existent session and activity space.");
            log.Info("Redirecting to: " + ssoRedirect.GetExternalURL());

            // Clear the ASP.NET session cookie to protect against session fixation
            if (XPSystem.IsRunningInDotNet())
            {
                // An empty value at path / replaces any ASP.NET session id cookie the browser
                // holds for the whole site.
                XPCookie sessionIdCookie = new XPCookie(ASPNET_SESSIONID_COOKIENAME, "");

                sessionIdCookie.SetPath("/");
                requestData.m_xpResponse.AddCookie(sessionIdCookie);
                
                log.Debug("Cleared ASP.NET SessionId cookie for session fixation vunerability protection.");
            }

            // Returns null even when a redirect was obtained; the caller never receives the
            // Redirect object from this method.
            return null;
        }

        // Reaching here means SSO was selected but no login redirect exists, which fails the
        // request.
        log.Error("SSO is enabled, but redirect to SSO login cannot be generated!");

        throw new InterpreterException();
    }

    public boolean Logout(RequestData requestData)
    {
        // True means SSOHelper handled logout with a redirect; false tells the caller to carry on
        // with its own logout.
        if (SSOHelper.INSTANCE.DoLogoutRedirect(requestData))
        {
            return true;
        }

        //Add a querystring parameter to the request query string indicating that
        //this is a notification of SSO logout.
        XPHashtable htArgs = requestData.GetQueryString();
        if(null != htArgs)
        {
            // The empty array is only a marker whose presence matters; with no query string table,
            // nothing is marked.
            htArgs.PutElement("in_hi_ssologout", new String[0]);
        }

        return false;
    }

    /**
     * The global switch wins: a subportal value can only turn SSO off. For example, globally
     * enabled with "PTGLSSOVendor" of "0" gives false, "3" gives true, and a missing value gives
     * true; globally disabled always gives false.
     */
    public boolean UseThisAuth(RequestData requestData)
    {
        ISessionManager sessionManager = requestData.m_SessionManager;

        String strSubportalSSOVendor = (String)sessionManager.GetAttribute("PTGLSSOVendor");

        if (SSOHelper.INSTANCE.IsSSOEnabled())
        {

            if (null != strSubportalSSOVendor)
            {
                if (XPConvert.ToInteger(strSubportalSSOVendor) != 0)
                {
                    log.Info("SSO is enabled for this subportal.");

                    return true;
                }
                else
                {
                    log.Info("SSO is disabled for this subportal.");
                    return false;
                }
            }
            else
            {
                //no subportal so stick with the global setting (at this point we know it's enabled)
                log.Info("SSO is enabled for this subportal.");

                return true;
            }
        }
        else
        {
            //SSO is disabled globally
            log.Info("SSO is disabled globally.");
        }

        return false;
    }


}
