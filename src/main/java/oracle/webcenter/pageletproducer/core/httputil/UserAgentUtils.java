/*
 * Holds case-insensitive patterns that find an X-UA-Compatible meta tag in markup, either the
 * whole tag or only up to its http-equiv attribute. Without DOTALL, ".*?" cannot cross a line
 * break. isIE tests whether a request's User-Agent header contains an "MSIE n.n" token. The
 * compiled patterns are shared constants and the class keeps no per-request state.
 */
package oracle.webcenter.pageletproducer.core.httputil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides utility methods for inspecting the user agent of a request.
 */
public class UserAgentUtils
{
    /** A regex string that matches a META HTTP-EQUIV tag specifying that the IE user-agent compatibility mode is to be used. */
    public static final Pattern IE_COMPAT_MODE_TAG = Pattern.compile( "<meta .*?http-equiv=[\"']X-UA-Compatible[\"'].*?>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE );

    /** A regex string that matches the start of a META HTTP-EQUIV tag specifying that the IE user-agent compatibility mode is to be used. */
    public static final Pattern IE_COMPAT_MODE_START = Pattern.compile( "<meta .*?http-equiv=[\"']X-UA-Compatible[\"']", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE );

    private static final Pattern IE_USER_AGENT = Pattern.compile("MSIE \\d+\\.\\d");
    private static final Pattern FIREFOX_USER_AGENT = Pattern.compile("Firefox/\\d+\\.d");
    private static final Pattern CHROME_USER_AGENT= Pattern.compile("Chrome/\\d+\\.d");

    /** Returns true if the User-Agent header of the request identifies Internet Explorer. */
    public static final boolean isIE(HttpServletRequest request)
    {
        String userAgent = request.getHeader("User-Agent");
        // A missing or empty header counts as not IE.
        if(userAgent == null || userAgent.isEmpty())
        {
            return false;
        }
        // find() searches anywhere in the header, so "Mozilla/4.0 (compatible; MSIE 8.0; ...)"
        // matches on "MSIE 8.0".
        Matcher ieMatcher = IE_USER_AGENT.matcher(userAgent);
        return ieMatcher.find();
    }

}
