/*
 * Reads host details from a servlet request and rewrites URLs and query strings. The domain
 * helpers keep the last two dot-separated labels of a name. getServerName strips the scheme, port
 * and path from a URL. One query helper removes a named parameter from a full URL and keeps the
 * remaining order; the other removes several names from a bare query string, ignoring case, and
 * does not keep the order.
 */
package oracle.webcenter.pageletproducer.core.httputil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class HttpRequestHeaderUtility
{
  public static final String HOST_HEADER = "Host";
  public static final String AUTHORIZATION_HEADER = "Authorization";
  public static final String METHOD_GET = "GET";
  public static final String METHOD_POST = "POST";
  public static final String USERAGENT_HEADER = "User-Agent";
  public static final String CONNECTION_HEADER = "Connection";
  public static final String COOKIE_HEADER = "Cookie";
  public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";
  public static final String IF_NONE_MATCH_HEADER = "If-None-Match";
  public static final String PROXYAUTHORIZATION_HEADER = "Proxy-Authorization";
  public static final String PROXYCONNECTION_HEADER = "Proxy-Connection";
  public static final String REFERER_HEADER = "Referer";
  public static final String TE_HEADER = "TE";
  public static final String TRAILER_HEADER = "Trailer";
  public static final String TRANSFERENCODING_HEADER = "Transfer-Encoding";
  public static final String UPGRADE_HEADER = "Upgrade";
  public static final String ENSEMBLE_AJAX_HEADER = "Oracle-Ensemble-Ajax";
  public static final String[] DEFAULT_REQUEST_HEADER_FILTER = { "Cache-Control", "Connection", "Cookie", "Host", "Max-Forwards", "Pragma", "Proxy-Authorization", "Proxy-Connection", "TE", "Trailer", "Transfer-Encoding", "Upgrade" };

  public static final String CONTENT_TYPE_ENCODED_FORM = "application/x-www-form-urlencoded";
  public static final String CONTENT_TYPE_MULTIPART_FORM = "multipart/form-data";

  public String getHostHeader(HttpServletRequest request)
  {
    return request.getHeader("Host");
  }

  /**
   * Tries request.getServerName first and falls back to the Host header only when the server name
   * has fewer than two labels, such as "localhost". A Host value keeps any port, so
   * "example.com:8080" gives ".example.com:8080".
   */
  public String getDomainFinalTwoParts(HttpServletRequest request)
  {
    String serverName = request.getServerName();
    String domain = getDomainFinalTwoParts(serverName);
    if (domain == null)
    {
      String host = getHostHeader(request);
      domain = getDomainFinalTwoParts(host);
    }
    return domain;
  }

  public String getDomainFinalTwoParts(String fullyQualifiedDomainName)
  {
    String finalTwoDomainParts = null;
    if (fullyQualifiedDomainName != null)
    {
      StringTokenizer serverTokenizer = new StringTokenizer(fullyQualifiedDomainName, ".");
      ArrayList<String> allParts = new ArrayList<>();
      while (serverTokenizer.hasMoreTokens())
      {
        String domainPiece = (String)serverTokenizer.nextElement();
        allParts.add(domainPiece);
      }
      if (allParts.size() >= 2)
      {
        String middlePart = allParts.get(allParts.size() - 2);
        String lastPart = allParts.get(allParts.size() - 1);
        finalTwoDomainParts = "." + middlePart + "." + lastPart;
      }
    }
    return finalTwoDomainParts;
  }

  public String getServerName(String requestURL)
  {
    if (requestURL == null) {
      return null;
    }
    String serverName = requestURL;
    serverName = serverName.replaceFirst("http[s]*://", "");
    int indexOfPathStart = serverName.indexOf("/");
    if (indexOfPathStart > 0)
    {
      serverName = serverName.substring(0, indexOfPathStart);
    }

    int indexOfColon = serverName.indexOf(":");
    if (indexOfColon > 0)
    {
      serverName = serverName.substring(0, indexOfColon);
    }
    else
    {
      int indexOfForwardSlash = serverName.indexOf("/");
      if (indexOfForwardSlash > 0)
      {
        serverName = serverName.substring(0, indexOfForwardSlash);
      }
    }
    return serverName;
  }

  /**
   * Rebuilds the URL the client sent: getRequestURL has no query string, so any query string is
   * appended after '?'.
   */
  public String getFullRequestURL(HttpServletRequest request)
  {
    StringBuffer requestURLBuffer = request.getRequestURL();
    if (requestURLBuffer != null)
    {
      String queryString = request.getQueryString();
      if (queryString != null)
      {
        requestURLBuffer.append("?");
        requestURLBuffer.append(queryString);
      }
    }
    return requestURLBuffer.toString();
  }

  /**
   * Drops every parameter whose name equals parameterToRemove exactly and keeps the others in
   * order. Example: "/p?a=1&b=2", removing "a", gives "/p?b=2". When no '?' follows index 0 or
   * nothing matches, the input string itself is returned.
   */
  public String removeQueryStringParameter(String requestURLWithQueryString, String parameterToRemove)
  {
    String rval = requestURLWithQueryString;

    int indexOfQuestionMark = rval.indexOf("?");
    if (indexOfQuestionMark > 0)
    {
      boolean madeChanges = false;
      String requestURL = rval.substring(0, indexOfQuestionMark);
      StringBuffer newQueryString = new StringBuffer();
      if (rval.length() > indexOfQuestionMark)
      {
        String originalQueryString = rval.substring(indexOfQuestionMark + 1);
        StringTokenizer tokenizer = new StringTokenizer(originalQueryString, "&", false);

        while (tokenizer.hasMoreTokens())
        {
          boolean shouldAddParameter = true;
          String paramAndValue = tokenizer.nextToken();
          // startsWith is only a quick filter. The exact name check below keeps "ab=1" when "a" is
          // being removed.
          if ((paramAndValue != null) && (paramAndValue.startsWith(parameterToRemove)))
          {
            int indexOfEquals = paramAndValue.indexOf("=");
            if (indexOfEquals > 0)
            {
              String parameter = paramAndValue.substring(0, indexOfEquals);
              if ((parameter != null) && (parameter.equals(parameterToRemove)))
              {
                shouldAddParameter = false;
                madeChanges = true;
              }
            }
            else if (paramAndValue.equals(parameterToRemove))
            {
              shouldAddParameter = false;
              madeChanges = true;
            }
          }
          if (shouldAddParameter)
          {
            if (newQueryString.length() > 0)
            {
              newQueryString.append("&");
            }
            newQueryString.append(paramAndValue);
          }
        }
      }
      if (madeChanges)
      {
        // When every parameter is removed the '?' is left off as well, so "/p?a=1" becomes "/p".
        if (newQueryString.length() > 0)
        {
          newQueryString.insert(0, "?");
        }
        rval = requestURL + newQueryString.toString();
      }
    }
    return rval;
  }

  /**
   * Removes parameters named in delimitedParameterList, split on delimiter, from a bare query
   * string, ignoring case. Either argument null returns queryString unchanged. Example: "A=1&b=2",
   * list "a", delimiter "," gives "b=2". Output order follows HashMap iteration, not the input
   * order, and repeated names collapse to their last occurrence because a later put overwrites an
   * earlier one.
   */
  public String removeQueryStringParametersFromQueryString(String queryString, String delimitedParameterList, String delimiter)
  {
    HashMap<String, String> parameterMap = new HashMap<>();
    if ((queryString == null) || (delimitedParameterList == null))
    {
      return queryString;
    }
    StringTokenizer st = new StringTokenizer(queryString, "&", false);

    while (st.hasMoreTokens())
    {
      String nextParameter = st.nextToken();
      int indexOfEquals = nextParameter.indexOf("=");
      if (indexOfEquals > 0)
      {
        // The lowercased name is the key, and the original token is kept as the value so the
        // output keeps the original case.
        parameterMap.put(nextParameter.substring(0, indexOfEquals).toLowerCase(), nextParameter);
      }
      else
      {
        parameterMap.put(nextParameter.toLowerCase(), nextParameter);
      }
    }
    st = new StringTokenizer(delimitedParameterList, delimiter, false);

    while (st.hasMoreTokens())
    {
      String nextParameterName = st.nextToken().toLowerCase();
      if (parameterMap.containsKey(nextParameterName))
      {
        parameterMap.remove(nextParameterName);
      }
    }
    StringBuffer modifiedQueryString = new StringBuffer();
    for (String parameter : parameterMap.values())
    {
      modifiedQueryString.append(parameter);
      modifiedQueryString.append("&");
    }
    if (modifiedQueryString.length() > 0)
    {
      // Removes the '&' written after the last parameter; an empty result stays empty.
      modifiedQueryString.deleteCharAt(modifiedQueryString.length() - 1);
    }
    return modifiedQueryString.toString();
  }
}
