/*
 * Supplies the HTTP and XML plumbing shared by REST clients built on a RestAPIConnection. A
 * subclass turns a path suffix into a full URL with constructRestUrl and then fetches it either as
 * a parsed DOM Document or as one string. Both fetches go through setupConnection, which attaches
 * credentials and opens the request. The helper methods then pull the first matching descendant
 * element or its text out of a parsed reply, or extract one regex group from a string. The
 * connection settings sit in a single final field that subclasses read directly.
 */
package com.oracle.ensemble.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base class wrapper around the Ensemble REST API's.
 */
public class RestAPIClient
{
  
  /**
   * Prefix joined with an element name to recognise a root element that is itself a single item,
   * such as ns2:Pagelet.
   */
  protected static final String REST_NAMESPACE = "ns2";

  protected static final String ELEM_NAME = "name";
  protected static final String ELEM_DESCRIPTION = "desc";
  protected static final String ELEM_ID = "id";
  protected static final String ELEM_LAST_MODIFIED = "lastModified";
  protected static final String ELEM_CREATED = "created";
  
  /**
   * Set once in the constructor and read on every request for the proxy URL and credentials;
   * subclasses use it directly.
   */
  protected final RestAPIConnection m_connInfo;
  
  
  public RestAPIClient(RestAPIConnection connInfo)
  {
    m_connInfo = connInfo;
  }
  
  
  /**
   * The base version makes no request and returns 0; EnsembleRestClient overrides it to return a
   * real HTTP status.
   */
  public int testConnection() 
    throws MalformedURLException, IOException
  {
    return 0;
  }
  
  
  /**
   * Constructs the fully-qualified REST URL
   * @param urlSuffix - the REST URL suffix appended to the proxy URL
   */
  protected URL constructRestUrl(String urlSuffix)
    throws MalformedURLException, UnsupportedEncodingException
  {
    String prefix = m_connInfo.getProxyUrl().toExternalForm();
    // Ensures exactly one slash between prefix and suffix: a proxy ending in /ensemble becomes
    // /ensemble/, while one already ending in a slash is left as is. The suffix is appended
    // unencoded, so callers must encode any values they format into it.
    prefix = prefix.endsWith("/") ? prefix : prefix + "/";
    
    return new URL(prefix + urlSuffix);
  }
  
  
  /**
   * Sets up an HTTP connection for the Ensemble REST call.
   */
  protected HttpURLConnection setupConnection(URL url)
    throws IOException
  {
    String username = m_connInfo.getUsername();
    String passChars = m_connInfo.getPassword();
    String logintoken = m_connInfo.getLogintoken();
    
    // openConnection does not send anything yet, so request headers can still be added before
    // connect below.
    HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
  
    // the login token is only sent when username or password is missing
    if( !(null == username || null == passChars) )
    {
      String credentials = username + ":" + passChars;
      // Builds the standard Basic header from the UTF-8 bytes of "username:password" encoded in
      // Base64.
      urlConnection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
    }
    else
    {
      if( !(null == logintoken) )
        urlConnection.setRequestProperty("CSP-Session-Token", logintoken);
    }
  
    // Sends the request; every header must be set before this point.
    urlConnection.connect();
    return urlConnection;
  }
  
  
  /**
   * Retrieves the REST URL response body as an XML document.
   * @param url - the fully-qualified REST URL
   */
  protected Document getResponseAsDocument(URL url) 
    throws IOException, ParserConfigurationException, SAXException
  {
    HttpURLConnection urlConnection = setupConnection(url);
  
    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities or DTDs from the response
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    docBuilderFactory.setXIncludeAware(false);
    docBuilderFactory.setExpandEntityReferences(false);
    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
    // getInputStream throws IOException for an HTTP error status, so a failed call surfaces as an
    // exception rather than as a parse of an error page.
    return docBuilder.parse(urlConnection.getInputStream());
  }


  protected String getResponseAsString(URL url)
    throws IOException, ParserConfigurationException, SAXException
  {
    HttpURLConnection urlConnection = setupConnection(url);
    
    InputStream stream = urlConnection.getInputStream();
    // Decodes with the platform default charset, not a charset taken from the response.
    BufferedReader reader =   new BufferedReader(new InputStreamReader(stream));
    StringBuilder sb = new StringBuilder();
    String line = null;
    try
    {
      // readLine drops line terminators, so the lines are joined with no separator: a body "a\nb"
      // returns "ab".
      while ((line = reader.readLine()) != null)
      {
        sb.append(line);
      }
    }
    catch (IOException e)
    {
      throw e;
    }
    finally
    {
      // Closing in finally releases the stream on both success and failure; a failure while
      // closing is ignored so it cannot replace the result or the original exception.
      try
      {
        stream.close();
      }
      catch (IOException e) {    }
    }
    
    return sb.toString();

  }

  
  /**
   * Returns the first descendant element of the given name.
   */
  protected Element getUniqueChildElement(Element parent, String childName)
  {
    // getElementsByTagName searches every descendant in document order, not only direct children,
    // so the first match may be nested deeper; on no match item(0) gives null.
    NodeList children = parent.getElementsByTagName(childName);
    return (Element) children.item(0);
  }
  
  
  /**
   * Returns the text of the first descendant element of the given name
   */
  protected String getUniqueChildText(Element parent, String childName)
  {
    Element elem = getUniqueChildElement(parent, childName);
    if (null != elem)
      return elem.getTextContent();
    else
      return null;
  }
  
  
  /**
   * Returns group iGroup of the first match, or null when the input is null, nothing matches, or
   * iGroup exceeds the group count. Example: pattern id=(\d+), input "x?id=42": iGroup 1 passes 1
   * > 0 and gives "42", while iGroup 2 fails 1 > 1 and gives null.
   */
  protected String ExtractStringBasedOnRegEx( String strPageletURL, Pattern ptrn, int iGroup )
  {
    String strExtractedString = null;
    if ( null != strPageletURL )
    {
      Matcher matcher = ptrn.matcher(strPageletURL); 
      if ( matcher.find() && (matcher.groupCount() > iGroup - 1) )
      {
        strExtractedString = matcher.group(iGroup);
      }
    }
    return strExtractedString; 
  }

}
