/*
 * Wraps the state of one page request (access style, user session, request and response,
 * application and intermodule data) and exposes it to tag processing through getter methods. The
 * constructor captures everything up front, and most methods just return a field. The request URL
 * is built on first use and then cached, never refreshed. Error data merges two sources from the
 * intermodule data: the last exception with its cause chain, and the login page error list.
 * HasErrors reads the same two sources, so it is true exactly when GetErrorData returns a
 * non-empty array.
 */
package com.lansadex.runner.tags;

import com.lansadex.openfoundation.internationalization.XPTimeZone;
import com.lansadex.openfoundation.web.IXPRequest;
import com.lansadex.openfoundation.web.IXPResponse;
import com.lansadex.openfoundation.web.XPRequest;
import com.lansadex.openfoundation.web.XPResponse;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.IErrorInfo;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.i18n.javaprop.I18nHelper;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.tags.util.TagErrorData;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.engine.interfaces.helper.IErrorData;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements the interface IRunnerTagEnvironment, which is used
 * to pass information into the taglib API used for processing the page.
 */
public class TagEnvironment implements IRunnerTagEnvironment
{
    // ------------------------------------------
    // Constants
    // ------------------------------------------
    /** Maximum number of nested exception causes to report. */
    static public final int MAX_EXCEPTION_DEPTH = 20;

    // ------------------------------------------
    // Members
    // ------------------------------------------

    /** The logger for the tags component. */
    protected IAppLogger       m_logger;

    /** The session of the current user. */
    protected IProxyUserSession m_user;

    /** The access style of this request. */
    protected AccessStyles     m_AccessStyle;

    /** the request and response objects for this request */
    protected IXPRequest       m_xpRequest;
    /**
     * Both wrappers are created once in the constructor, and every later getter call returns those
     * same objects.
     */
    protected IXPResponse      m_xpResponse;

    /** A handle to the Ensemble Application object. */
    protected IRunnerApplication        m_application;

    /** The application's i18n service. */
    protected II18NService     m_i18nService;

    /** Info passed between module layer and builder layer. */
    protected IIntermoduleData m_intermoduleData;

    /** a cache of the full URL for this request */
    protected String            m_strFullURL      = null;

    // ------------------------------------------
    // Constructor
    // ------------------------------------------

    public TagEnvironment(AccessStyles _AccessStyle, IProxyUserSession _user, HttpServletRequest _request, HttpServletResponse _response, IRunnerApplication _application, IIntermoduleData _intermoduleData)
    {
        // get the tags logger
        m_logger = _application.getLogger(AppLoggingComponent.LOGGER_TAGS, this);

        // cache off the access style
        m_AccessStyle = _AccessStyle;

        // cache off a pointer to the user session
        m_user = _user;

        // cache off the request and response objects
        m_xpRequest = new XPRequest(_request, false);
        // _application was already dereferenced above to get the logger, so a null application
        // throws a NullPointerException before any field is assigned.
        m_xpResponse = new XPResponse(_response);

        // cache off a pointer to the ensemble application
        m_application = _application;

        // cache off a pointer to the application's i18n service
        m_i18nService = _application.getI18NService();

        // a structure with extra info about this request that is being passed from the module layer to the builder layer
        m_intermoduleData = _intermoduleData;
    }

    // ------------------------------------------
    // ITagEnvironment implementation
    // ------------------------------------------

    /**
     * Returns the way in which the current page layout has been accessed.
     * 
     * @return The access style of the current page layout.
     */
    public AccessStyles GetAccessStyle()
    {
        return m_AccessStyle;

    }

    /**
     * Returns a framework specific representation of the current HTTP request.
     * 
     * @return a framework specific representation of the current HTTP request.
     */
    public IXPRequest GetCurrentHTTPRequest()
    {
        return m_xpRequest;
    }


    /**
     * Returns a framework specific representation of the current HTTP
     * response.
     * 
     * @return a framework specific representation of the current HTTP response.
     */
    public IXPResponse GetCurrentHTTPResponse()
    {
        return m_xpResponse;
    }


    /**
     * Returns the full URL (protocol, domain, etc...) of the current request.
     * 
     * @return A simple string that represents the current request URL.
     */
    public String GetCurrentNormalizedBaseURL()
    {
        // return the full URL (protocol, domain, etc...) of the current request
        return GetCurrentRequestURL();
    }


    /**
     * Returns the current full requested URL (protocol, domain, etc...). This
     * is the non normalized URL that was originally requested by the client.
     * The URL is built once and cached for this request.
     * 
     * @return A simple string that represents this application's full URL.
     */
    public String GetCurrentRequestURL()
    {
        // have we constructed the request URL yet?
        if (null == m_strFullURL)
        {
            // construct the request URL
            m_strFullURL = GetRequestFullURL(m_xpRequest);
        }

        // return the full URL for the current request
        return m_strFullURL;
    }


    /**
     * Returns the error data of the last error and its causes, followed by
     * the login page error infos, if any.
     * 
     * @return the error data, empty if there are no errors.
     */
    public IErrorData[] GetErrorData()
    {
        // get the last error, if any
        Exception errorException = m_intermoduleData.getError();

        // get the login page error infos, if any
        List<IErrorInfo> errors = m_intermoduleData.getLoginPageErrorInfo();

        // initialize the error info array
        int nSize = 0;
        // A null login error list counts as zero entries, so nSize starts as the number of login
        // infos; the exception chain's count is added below.
        if (errors != null)
        {
            nSize = errors.size();
        }
        // nErrorIndex is shared by both fill loops. The first loop leaves it at the number of
        // exception entries and the second resumes from there, so exceptions always come before
        // login infos in the array.
        int nErrorIndex = 0;
        IErrorData[] errorResults;
        if (errorException != null)
        {
            ArrayList<IErrorData> exceptions = new ArrayList<IErrorData>();
            // The exception and its cause chain go into a temporary list first, because the array
            // size is known only once the chain has been counted. Example: an exception with one
            // cause plus two login infos gives nSize 2 + 2 = 4. Slots 0 and 1 hold the exception
            // and its cause, and slots 2 and 3 hold the two infos.
            AddExceptions(errorException, exceptions, MAX_EXCEPTION_DEPTH);
            nSize += exceptions.size();
            errorResults = new IErrorData[nSize];
            while (nErrorIndex < exceptions.size())
            {
                errorResults[nErrorIndex] = exceptions.get(nErrorIndex);
                nErrorIndex++;
            }
        }
        else
        {
            // With no exception, the array holds only the login infos. With neither source, its
            // length is 0, so callers always receive an array and never null.
            errorResults = new IErrorData[nSize];
        }

        // add any login page error information to the results array
        if (null != errors && !errors.isEmpty())
        {
            // iterate over the errors and convert them to IErrorData's
            int nInfoIndex = 0;
            // The loop runs until the array is full rather than over the list size. Because the
            // array was sized as the exception count plus errors.size(), it reads exactly
            // errors.size() infos, starting from index 0.
            while (nErrorIndex < errorResults.length)
            {
                // fill in the error information
                errorResults[nErrorIndex] = new TagErrorData(errors.get(nInfoIndex));

                // go to the next error
                nErrorIndex++;
                nInfoIndex++;
            }
        }

        return errorResults;
    }

    /**
     * Adds the given exception and its causes, following at most _nLimit
     * cause links.
     */
    protected void AddExceptions(Throwable _exception, ArrayList<IErrorData> _errorResults, int _nLimit)
    {
        // The null check ends the recursion at the top of a cause chain, and it also makes a null
        // first exception add nothing.
        if (_exception == null)
            return;

        _errorResults.add(new TagErrorData(_exception));

        // Each call adds one entry and recurses with _nLimit one lower, stopping after the call
        // made with 0. Starting from MAX_EXCEPTION_DEPTH of 20, this keeps at most 21 entries (the
        // exception plus 20 causes), and it bounds the walk even if a cause chain loops back on
        // itself.
        if (_nLimit > 0)
        {
            AddExceptions(_exception.getCause(), _errorResults, _nLimit - 1);
        }
    }

    /**
     * Returns the current language.
     * 
     * @return The language code.
     */
    public String GetLanguage()
    {
        // Language and locale come from the static I18nHelper, not from any field of this request.
        return I18nHelper.getLanguage();
    }


    /**
     * Returns the current locale.
     * 
     * @return The locale as a string.
     */
    public String GetLocale()
    {
        return I18nHelper.getLocale().toString();
    }


    /**
     * Returns the name of the current time zone.
     * 
     * @return The name of the current time zone.
     */
    public String GetTimeZone()
    {
        // The time zone comes from XPTimeZone's current zone, not from the request or the user
        // session.
        return XPTimeZone.GetCurrentTimeZone().GetTZName();
    }


    /**
     * Returns a localized string from the specified strings file using the
     * given id
     * 
     * @return The localized string.
     */
    public String GetString(Object _ID, String _strStringFile)
    {
        // get the specified message set from the file corresponding to the passed _strStringFile
        IPTMessageSet messageSet = m_application.getI18NService().getMessageSet(_strStringFile);
        // A missing message set yields the literal text NULL_MESSAGE instead of null, so the page
        // shows that text rather than failing. A null _ID is not guarded and throws on toString
        // below.
        if (messageSet == null)
        {
            // we were unable to load the message set, so return a null message
            return "NULL_MESSAGE";
        }

        // return the localized message for the given ID from the messageSet
        return messageSet.getStringById(_ID.toString());
    }


    /**
     * Returns the user session representation of the current client user.
     * 
     * @return An object representing the current user session.
     */
    public Object GetUserSession()
    {
        return m_user;
    }


    /**
     * This method tests to see if there are any errors that need to be
     * displayed using the ErrorTag or ErrorTextTag tags.
     * 
     * @return true if there are errors to be displayed, false otherwise.
     */
    public boolean HasErrors() 
    {
        // is there an error to display
        if (m_intermoduleData.getError() != null)
        {
            // an error exception has occured, so return true
            return true;
        }

        // get the list of the errors
        List<IErrorInfo> errors = m_intermoduleData.getLoginPageErrorInfo();

        // does the list exist?
        if (null == errors || errors.isEmpty())
        {
            // there are no errors, so go with nothing to display
            return false;
        }

        // Reached only when the login page error list has at least one entry.
        return true;
    }


    /**
     * Get the intermodule data for the current runner request
     */
    @Override
    public IIntermoduleData GetIntermoduleData()
    {
        return m_intermoduleData;
    }

    /**
     * Get the PT Runner application object
     */
    @Override
    public IRunnerApplication GetApplication()
    {
        return m_application;
    }

    public static String GetRequestFullURL(IXPRequest xpRequest)
    {
        // Reads each part separately and rebuilds the URL from them. The port is always written,
        // even when it is the scheme's default port.
        String strQS = xpRequest.GetQueryString();
        String strRequestServer = xpRequest.GetServerName();
        int iRequestPort = xpRequest.GetServerPort();
        String strRequestScheme = xpRequest.GetScheme();
        String strRequestURL = xpRequest.GetRequestURI();

        strRequestServer = strRequestScheme + "://" + strRequestServer + ":" + iRequestPort;
        strRequestURL = strRequestServer + strRequestURL;
        if (null != strQS && strQS.length() > 0)
        {
            strRequestURL += "?" + strQS;
        }
        return strRequestURL;
    }
}
