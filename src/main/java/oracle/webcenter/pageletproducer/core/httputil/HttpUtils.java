/*
 * Splits HTTP header values into name/value pairs and takes the charset from a Content-Type value,
 * falling back to UTF-8. It also cuts a path at its query or fragment and resolves a relative URL
 * against a base through java.net.URL. getCharacterEncoding builds on parseHttpHeader. The String
 * form of combineUrls wraps the URL form and turns every failure into a plain return of the
 * relative input. All methods are static and keep no state.
 */
package oracle.webcenter.pageletproducer.core.httputil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Provides utility methods for parsing Http Headers.
 */
public class HttpUtils
{

    /**
     * Parses RFC 2616 style HTTP headers. It also makes provision to parse header values into a map as in the case of
     * a cookie.
     *
     * For example,
     * When called like parseHttpHeader("Content-Type", <code>"text/html; charset=Windows-1251"</code>) It will return
     * the key-value pair "charset","Windows-1251" in a map
     *
     * @param name  The header attribute name and it must not be any attribute that can have ";" in value.
     * @param value The header value.
     * @return the parsed key-value pairs
     */
    public static Map<String, String> parseHttpHeader(String name, String value)
    {
        Map<String, String> rMap = new HashMap<String, String>();
        // Semicolon and space are both delimiters, and a run of them counts as one, so "text/html;
        // charset=UTF-8" yields the tokens "text/html" and "charset=UTF-8".
        StringTokenizer st = new StringTokenizer(value, "; ");
        while (st.hasMoreTokens())
        {

            String sTok = st.nextToken();
            //  just in case, if we see null at any point lets ignore that member
            if (sTok == null)
            {
            }
            else
            {
                StringTokenizer stt = new StringTokenizer(sTok, "=");
                if (stt.hasMoreElements())
                {
                    // Only a token that splits into exactly two non-empty parts becomes a pair.
                    // "a=b=c" gives three parts and "=x" gives one, so both fall to the else
                    // branch.
                    int nTokenCount = stt.countTokens();
                    if (nTokenCount == 2)
                    {
                    rMap.put(stt.nextToken(), stt.nextToken());
                }
                    else
                    {
                        // Tokens that are not pairs are stored under the header name, each
                        // overwriting the last. For "text/html; charset=UTF-8" the map holds
                        // Content-Type=text/html and charset=UTF-8.
                        rMap.put(name, sTok);
                    }
                }
            }
        }
        return rMap;

    }

    /**
     * Parses the Character encoding from the Content-Type string
     *
     * @param contentType The Content-Type header always have <mime-type> ; charset=<charset> format.
     *
     * @return String The encoding string in the header Defaulting to UTF-8
     */
    public static String getCharacterEncoding(String contentType)
    {
        if (contentType == null)
            return "UTF-8";

        Map<String, String> eMap = parseHttpHeader("Content-Type", contentType);
        // The key lookup is case-sensitive, so "Charset=..." falls back to UTF-8. A quoted value
        // such as charset="utf-8" comes back with its quotes.
        if (eMap != null && eMap.containsKey("charset"))
        {
            return eMap.get("charset");
        }
        else
        {
            return "UTF-8";
        }
    }
    
    /**
     * Strips an url path of any query and fragment portions.
     * @param path The path
     * @return The stripped path
     */
    public static String stripQuery(String path)
    {
      int i = path.indexOf("?");
      if(i != -1)
        return path.substring(0,i);
    
      i = path.indexOf("#");
      if(i != -1)
        return path.substring(0,i);
    
      return path;
    }
    
    /**
     * Extracts the query portion of a url.
     * @param path the url path to extract the query from
     * @return the query portion of the url path
     */
    public static String getQuery(String path)
    {
      // The result keeps its leading "?" and any fragment after it, so "/a?x=1#f" gives "?x=1#f".
      // Without a "?" the result is empty.
      int i = path.indexOf("?");
      if(i != -1)
        return path.substring(i);

      return "";
    }
    
    /**
     * Combines two URLs.  If the passed in relative URL cannot be combined with the passed in base URL, simply return the
     * relative URL.  If the passed in base URL cannot be turned into a URL, simply return the relative URL.
     * @see #combineUrls(URL, String)
     * 
     * @param baseUrl the base URL
     * @param relativeUrl the relative URL to combine against the base
     * 
     * @return the combined URL as a String or the relative URL if the combination did not happen.
     */
    public static String combineUrls(String baseUrl, String relativeUrl)
    {
        try
        {
            // A malformed base throws from the URL constructor and lands in the catch. A relative
            // part that cannot be resolved makes the overload return null. Either way the caller
            // gets relativeUrl back unchanged.
            URL url =  combineUrls(new URL(baseUrl), relativeUrl);
            if(url == null)
                return relativeUrl;
            return url.toString();
        }
        catch (MalformedURLException e)
        {
            return relativeUrl;
        }
    }
    
    /**
     * Combines a URL with a relative URL.  
     * 
     * @param baseUrl the baseUrl
     * @param relativeUrl the relativeUrl
     * @return the combined URL, or null if the combination failed
     */
    static public URL combineUrls(URL baseUrl, String relativeUrl)
    {
        try
        {
            return new URL(baseUrl, relativeUrl);
        }
        catch(MalformedURLException me)
        {
            return null;
        }
    }
}
