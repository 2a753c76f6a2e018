/*
 * Holds HTTP literals and small static helpers for URLs, status codes and MIME types. The port
 * helpers find where an explicit port sits inside an absolute http or https URL. The status
 * helpers sort a code by its hundreds digit. isTextContent treats a MIME type as text by matching
 * its prefix.
 */
package oracle.webcenter.pageletproducer.core.httputil;

public class HttpConstants
{
  public static final int HTTP_CODE_OK = 200;
  private static final int LNG_HTTPCODECATEGORY_MULTIPLIER = 100;
  private static final int LNG_HTTPCODECATEGORY_REDIRECTION = 3;
  private static final int LNG_HTTPCODECATEGORY_CLIENTERROR = 4;
  private static final int LNG_HTTPCODECATEGORY_SERVERERROR = 5;
  public static final String DOT = ".";
  public static final String QUESTION_MARK = "?";
  public static final String AMPERSAND = "&";
  public static final String EQUALS = "=";
  public static final String SEMICOLON = ";";
  public static final String COMMA = ",";
  public static final String FORWARD_SLASH = "/";
  public static final String DOUBLESLASH = "//";
  public static final String COLON = ":";
  public static final String SPACE = " ";
  public static final String ASTERISK = "*";
  public static final String POUND = "#";
  public static final String PERCENT = "%";
  public static final String PROTOCOL_STRING_HTTP = "http";
  public static final String PROTOCOL_STRING_HTTPS = "https";
  public static final String PROTOCOL_DELIMITER = "://";
  public static final String HTTP_PORT = "80";
  public static final String HTTPS_PORT = "443";
  public static final int HTTP_PORT_INT = 80;
  public static final int HTTPS_PORT_INT = 443;
  public static final String PROTOCOL_STRING_HTTP_WITH_DELIMITER = "http://";
  public static final String PROTOCOL_STRING_HTTPS_WITH_DELIMITER = "https://";
  public static final String LOCALHOST_SERVERNAME = "localhost";
  public static final String UTF8_ENCODING = "utf-8";
  public static final String POST = "POST";
  public static final String GET = "GET";
  public static final String HTTP_VERSION_1_0 = "HTTP/1.0";
  public static final String HTTP_VERSION_1_1 = "HTTP/1.1";
  public static final String PROXY_INSTANCE_PASSES_HEADER = "PT-Proxy-Passes";
  public static final String PROXY_INSTANCE = "PT-Proxy-instance";
  public static final String CONTENT_TYPE_HEADER = "Content-Type";
  protected static final String CHARSET_KEY = "charset";

  public static boolean hasProtocol(String url)
  {
    return (url.startsWith("http://")) || (url.startsWith("https://"));
  }

  public static boolean isSecure(String url)
  {
    return url.startsWith("https://");
  }

  public static int getPortStartIndex(String url)
  {
    if (url.startsWith("http://"))
    {
      int startIndex = url.indexOf(":", "http://".length());
      if (startIndex == -1) {
        return -1;
      }

      return startIndex + 1;
    }

    if (url.startsWith("https://"))
    {
      int startIndex = url.indexOf(":", "https://".length());
      if (startIndex == -1) {
        return -1;
      }

      return startIndex + 1;
    }

    return -1;
  }

  public static int getPortEndIndex(String url)
  {
    int startIndex = getPortStartIndex(url);
    if (startIndex == -1) {
      return -1;
    }

    return url.indexOf("/", startIndex);
  }

  public static boolean IsHTTPErrorCode(int HTTPCode)
  {
    // Integer division keeps the hundreds digit: 404 gives 4 and returns true, while 302 gives 3
    // and returns false. Only codes 400 to 599 count as errors.
    int lHTTPCodeCategory = HTTPCode / LNG_HTTPCODECATEGORY_MULTIPLIER;

    switch (lHTTPCodeCategory)
    {
    case LNG_HTTPCODECATEGORY_CLIENTERROR:
    case LNG_HTTPCODECATEGORY_SERVERERROR:
      return true;
    }

    return false;
  }

  public static boolean IsHTTPRedirectCode(int lResponseCode)
  {
    // Only codes 300 to 399 give category 3 and count as redirects.
    int lHTTPCodeCategory = lResponseCode / LNG_HTTPCODECATEGORY_MULTIPLIER;

    switch (lHTTPCodeCategory)
    {
    case LNG_HTTPCODECATEGORY_REDIRECTION:
      return true;
    }

    return false;
  }

  public static boolean isTextContent(String mimeType)
  {
    if (mimeType == null)
      return false;
    // Trims and lowercases before the prefix checks, so " TEXT/HTML; charset=x" counts as text.
    // Because the checks match prefixes, "application/xhtml+xml" does not.
    String type = mimeType.trim().toLowerCase();
    if ((type.startsWith("text")) ||
      (type.startsWith("application/x-pointplus")) ||
      (type.startsWith("application/x-javascript")) ||
      (type.startsWith("application/json")) ||
      (type.startsWith("application/xml"))) {
      return true;
    }
    return false;
  }

  public static enum Method
  {
    HEAD, GET, POST, PUT, DELETE, OPTIONS, TRACE
  }
}
