/*
 * Abstract servlet base that hands each request to the IXPPage returned by GetXPPage, along with a
 * per-session manager and an application looked up once in init. service first does session
 * housekeeping: it moves all attributes into a fresh session when the CreateNewSession attribute
 * is set and, on https in security mode "1", may re-send the JSESSIONID cookie. It then wraps the
 * servlet request and response and calls DoService; afterwards it may set the secure cookie for a
 * new session and abandon the session when the manager asks. If anything fails before the page
 * returns, the page is called once more with no manager and no application, and the wrappers are
 * cleared on every exit.
 */
package com.lansadex.uiinfrastructure.web;

import com.lansadex.openfoundation.web.IXPRequest;
import com.lansadex.openfoundation.web.IXPResponse;
import com.lansadex.openfoundation.web.XPRequest;
import com.lansadex.openfoundation.web.XPResponse;
import com.lansadex.openfoundation.web.XPSession;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class XPPage extends HttpServlet
{

    /**
     * 变量包的xml文件名<br>
     * The var pack xml file name param in the init tag.
     */
    public static final String VAR_PACK_XML_FILE_NAME = "PTVarPackXMLFileName";

    /**
     * 应用程序的名称
     */
    public static final String APPLICATION_NAME = "PTApplicationName";

    /**
     * The portal name.
     */
    public static final String PORTAL_NAME = "PTPortalName";

    /**
     * The portal version.
     */
    public static final String PORTAL_VERSION = "PTPortalVersion";

    /**
     * Stays null when init could not obtain the application; service then calls the page with a
     * null application.
     */
    private IApplication application = null;

    // Session marker used when re-sending the JSESSIONID cookie on secure (https) requests
    private static final String SESSION_KEY_NEWSESSIONIDCOOKIE = "NEWSESSIONIDCOOKIE";

    /**
     * Session attribute holding the security mode; only the exact string "1" enables the secure
     * cookie handling below.
     */
    public static final String SESSION_KEY_SECURITYMODE = "SECURITYMODE";

    private static final String COOKIE_NAME_SESSIONID = "JSESSIONID";

    // Parameters for creating a new HTTP session and transfer data in the old session to the new session
    public static final String USE_NEW_SESSION_FLAG = "CreateNewSession";

    /**
     * Runs once per servlet instance before any service call; a missing PTApplicationName context
     * parameter becomes the empty name rather than null.
     */
    public void init()
    {

        // get the application named in the context init parameters
        ServletContext context = getServletContext();
        try {
            String strApplicationName = context.getInitParameter(APPLICATION_NAME);

            if (null == strApplicationName) {
                strApplicationName = "";
            }

            // Any exception from this lookup is reported on standard output and leaves application
            // null instead of failing servlet start-up.
            this.application = ApplicationManager.GetInstance().GetApplication(strApplicationName);
        }
        catch (Exception e) {
            System.out.println("********** FATAL ERROR: FAILED TO GET" + " THE IAPPLICATION. Please run the diagnostic tool. **********");
            application = null;
        }
    }

    private static void CheckAndSetInitialSessionIDCookie(HttpServletRequest request, HttpServletResponse response)
    {

        // Plain http requests never get the secure cookie.
        if (!request.isSecure()) { return; }

        try {
            // initial the secure JSESSIONID cookie
            if (!request.isRequestedSessionIdValid()) {
                // Reached when the client sent no valid session id; getSession() returns the
                // session in use for this request. Because this runs after DoService, a security
                // mode stored during this request is already visible.
                HttpSession session = request.getSession();
                if (IsSecurityModeOne(session)) {
                    // set an empty value for SESSION_KEY_NEWSESSIONIDCOOKIE
                    session.setAttribute(SESSION_KEY_NEWSESSIONIDCOOKIE, "");
                    // The empty marker stored above makes CheckSessionIDCookie add the cookie once
                    // more on the next request and then remove the marker, so the cookie goes out
                    // on two consecutive responses.
                    Cookie myCookie = CreateSessionIDCookie(request.getSession().getId(), request.getContextPath());
                    response.addCookie(myCookie);
                }
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Processes the "CreateNewSession" flag, then, on a secure request in security mode "1", re-adds the JSESSIONID cookie if the
     * session carries the NEWSESSIONIDCOOKIE marker, and removes that marker.
     * 
     * @param request
     * @param response
     */
    private static void CheckSessionIDCookie(HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        // The session swap runs for every request, secure or not, and before any cookie check.
        ProcessUseNewHTTPSession(request);

        if (!request.isSecure()) { return; }

        try {
            // Only the marker's presence is tested, so the empty string stored earlier counts;
            // removing it first limits this to one extra cookie.
            if ((null != session.getAttribute(SESSION_KEY_NEWSESSIONIDCOOKIE)) && IsSecurityModeOne(session)) {
                session.removeAttribute(SESSION_KEY_NEWSESSIONIDCOOKIE);
                Cookie myCookie = CreateSessionIDCookie(request.getSession().getId(), request.getContextPath());
                response.addCookie(myCookie);
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * This method invalidates the old application session ( session associated with application) if "createNewSession" flag was set.
     * 
     * While invalidating the old application session it moves the content of application information to the new application session.
     * 
     * @param request
     */
    private static void ProcessUseNewHTTPSession(HttpServletRequest request)
    {
        HttpSession oldAppSession = request.getSession();

        // if "createNewSession" flag is set as an attribute of the current session we invalidate the old session
        // and move the content of the old session into a new session.
        if (oldAppSession.getAttribute(USE_NEW_SESSION_FLAG) != null) {
            // Removing the "createNewSession" flag from the old session.
            oldAppSession.removeAttribute(USE_NEW_SESSION_FLAG);

            // Holding the old values that resides in the old session.
            ArrayList tempAttribNames = new ArrayList();
            // Because the flag was removed above, it is not carried into the new session, so the
            // swap happens once per flag.
            ArrayList tempAttribValues = new ArrayList();

            // Obtaining all the attribute names that are associated with the old application session.
            java.util.Enumeration attribs = oldAppSession.getAttributeNames();

            // Obtaining both the attribute names and its content of old application session.
            while (attribs.hasMoreElements()) {
                // Names and values are collected before invalidate, since reading attributes from
                // an invalidated session throws IllegalStateException.
                String currAttributeName = (String) attribs.nextElement();
                tempAttribNames.add(currAttributeName);
                tempAttribValues.add(oldAppSession.getAttribute(currAttributeName));
            }

            // Making old application session obsolete.
            oldAppSession.invalidate();

            // Copying the obtained data into the newly created application session.
            HttpSession newAppSession = request.getSession();
            // After invalidate, getSession() creates a new session with a new id, which then
            // receives every collected attribute.
            for (int i = 0; i < tempAttribValues.size(); i++)
                newAppSession.setAttribute((String) tempAttribNames.get(i), tempAttribValues.get(i));
        }
    }

    private static Cookie CreateSessionIDCookie(String sSessionID, String sRequestContextPath)
    {
        // If the path is empty, use the root path.
        String sContextPath = sRequestContextPath;
        // Example: a context path of "" or null becomes "/", while "/portal" is kept, scoping the
        // cookie to that application.
        if ((null == sContextPath) || (0 == sContextPath.length())) {
            sContextPath = "/";
        }

        // The cookie is marked secure, so the browser only sends it over https
        Cookie myCookie = new Cookie(COOKIE_NAME_SESSIONID, sSessionID);
        myCookie.setSecure(true);

        // Set maxAge to -1, so the cookie is not persisted by the browser
        myCookie.setMaxAge(-1);

        // Set the path as the context path. This will bind the cookie to this particular
        // PTApplication.
        myCookie.setPath(sContextPath);

        return myCookie;
    }

    private static boolean IsSecurityModeOne(HttpSession session)
    {
        String sSecurityMode = (String) session.getAttribute(SESSION_KEY_SECURITYMODE);
        // Exact, case-sensitive match on "1"; a missing attribute counts as not mode one.
        if ((null != sSecurityMode) && sSecurityMode.equals("1")) { return true; }

        return false;
    }

    /**
     * Called for each DoService below, including the fallback after an exception, so one request
     * may call it twice.
     */
    public abstract IXPPage GetXPPage();

    protected void service(HttpServletRequest request, HttpServletResponse response)
    {
        CheckSessionIDCookie(request, response);

        IXPRequest xpRequest = new XPRequest(request, false);
        IXPResponse xpResponse = new XPResponse(response);
        // Records whether DoService returned normally; if DoService throws, it stays false and the
        // catch block calls the page again with a null manager and application.
        boolean bProcessed = false;

        try {
            // SessionManager manages the record that whether the session has been published, abandoned, etc.
            HttpSession session = request.getSession();
            ISessionManager sessionMgr = SessionManagerFactory.GetSessionManager(session);

            // Register to the session listener to receive events that the session is being abandoned.
            SessionListener.GetSessionListener().Bind(session);

            // Without an application the page still runs, but the secure-cookie and abandon steps
            // below are skipped.
            if (null == application) {
                IXPPage responder = GetXPPage();
                responder.DoService(xpRequest, xpResponse, sessionMgr, null);
                bProcessed = true;
            }

            if (!bProcessed) {
                IXPPage responder = GetXPPage();
                responder.DoService(xpRequest, xpResponse, sessionMgr, this.application);
                bProcessed = true;

                // If the HTTP request was received on a secure connection, check to see if the SESSIONID
                // cookie is missing and add it if required.
                CheckAndSetInitialSessionIDCookie(request, response);

                // Abandon the underlying session if the session manager was marked as abandoned.
                if (sessionMgr.IsAbandoned()) {
                    // The abandon goes through an XPSession wrapping the same servlet session, and
                    // only after the page and cookie steps are done.
                    XPSession xpSession = new XPSession(session);
                    xpSession.Abandon();
                }
            }
        }
        catch (Exception e) {
            // Only the exception message is printed, without a stack trace.
            System.out.println("* ERROR: Exception in XPRequest handling: " + e.getMessage());

            if (!bProcessed) {
                IXPPage responder = GetXPPage();
                // An exception from this fallback call is not caught and leaves service after the
                // finally block runs.
                responder.DoService(xpRequest, xpResponse, null, null);
                bProcessed = true;
            }
        }
        finally {
            // ClearUnderlyingObject is called on both wrappers on every exit path, including when
            // the fallback call throws.
            xpResponse.ClearUnderlyingObject();
            xpRequest.ClearUnderlyingObject();
        }
    }
}
