package oracle.webcenter.pageletproducer.core.httputil;

import javax.servlet.http.HttpServletResponse;

public class HttpResponseHeaderUtility
{
  public static final String CONTENT_TYPE_HEADER = "Content-Type";
  public static final String CONTENT_TYPE_VALUE_TEXT = "text/";
  public static final String CONTENT_TYPE_VALUE_HTML = "text/html";
  public static final String CONTENT_TYPE_VALUE_UTF8 = "charset=utf-8";
  public static final String CONTENT_TYPE_VALUE_JS = "application/x-javascript";
  public static final String CONTENT_TYPE_VALUE_XML = "application/xml";
  public static final String CONTENT_TYPE_VALUE_OCTET_STREAM = "application/octet-stream";
  public static final String CONTENT_TYPE_VALUE_HTMLUTF8 = "text/html;charset=utf-8";
  public static final String AUTHENTICATE_HEADER = "WWW-Authenticate";
  public static final String AUTHENTICATE_VALUE_BASIC = "Basic";
  public static final String AUTHENTICATE_VALUE_REALM = "realm";
  public static final String AUTHENTICATE_VALUE_NEGOTIATE = "Negotiate";
  public static final String AUTHENTICATE_VALUE_NTLM = "NTLM";
  public static final String CACHE_CONTROL_HEADER = "Cache-Control";
  public static final String CACHE_CONTROL_VALUE_NOCACHE = "no-cache";
  public static final String CACHE_CONTROL_VALUE_DISABLE = "no-store, no-cache, must-revalidate, max-age=0, post-check=0, pre-check=0";
  public static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
  public static final String CONTENT_LENGTH_HEADER = "Content-Length";
  public static final String CONTENT_DISPOSITION_HEADER = "Content-Disposition";
  public static final String CONTENT_LANGUAGE_HEADER = "Content-Language";
  public static final String CONTENT_LOCATION_HEADER = "Content-Location";
  public static final String PRAGMA_HEADER = "Pragma";
  public static final String LAST_MODIFIED_HEADER = "Last-Modified";
  public static final String EXPIRES_HEADER = "Expires";
  public static final String DATE_HEADER = "Date";
  public static final String SERVER_HEADER = "Server";
  public static final String LOCATION_HEADER = "Location";
  public static final String MAXFORWARDS_HEADER = "Max-Forwards";
  public static final String PROXYAUTHENTICATE_HEADER = "Proxy-Authenticate";
  public static final String SETCOOKIE_HEADER = "Set-Cookie";
  public static final String REFRESH_HEADER = "Refresh";
  public static final String[] DEFAULT_RESPONSE_HEADER_FILTER = { "Max-Forwards", "Proxy-Authenticate", "Proxy-Connection", "Set-Cookie", "Trailer", "Transfer-Encoding", "Upgrade" };

  public static void setContentType(HttpServletResponse response, String value)
  {
    response.setHeader("Content-Type", value);
  }

  public static void setContentTypeHTMLUTF8(HttpServletResponse response)
  {
    setContentType(response, "text/html;charset=utf-8");
  }

  public static void addAuthenticate(HttpServletResponse response, String value)
  {
    response.addHeader("WWW-Authenticate", value);
  }

  public static void addAuthenticateWithRealm(HttpServletResponse response, String value, String realm)
  {
    // Example: value "Basic" and realm "Portal" give Basic realm="Portal", with the realm wrapped
    // in double quotes as written.
    String authenticateValue = value + " " + "realm" + "=\"" + realm + "\"";
    response.addHeader("WWW-Authenticate", authenticateValue);
  }

  public static void disableCache(HttpServletResponse response)
  {
    response.addHeader("Pragma", "no-cache");
    setCacheControl(response, "no-store, no-cache, must-revalidate, max-age=0, post-check=0, pre-check=0");
  }

  public static void setCacheControl(HttpServletResponse response, String value)
  {
    response.setHeader("Cache-Control", value);
  }

  /**
   * Only the Location header is written; the response status is not changed here.
   */
  public static void setLocation(HttpServletResponse response, String value)
  {
    response.setHeader("Location", value);
  }
}
