/*
 * Calls the Ensemble v2 REST endpoints for pagelets and resources and turns their XML replies into
 * Pagelet and Resource objects. Each public fetch fills a constant path template, joins it to the
 * proxy URL with constructRestUrl, fetches a DOM through getResponseAsDocument and hands it to a
 * private parser. The list parsers accept either a root that is itself one item or a root that
 * contains many, and return the results sorted by their natural ordering. getPageletLibraries
 * builds on getAllPagelets to derive the distinct set of libraries.
 */
package com.oracle.ensemble.api.ensemble;

import com.oracle.ensemble.api.RestAPIClient;
import com.oracle.ensemble.api.RestAPIConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The client-side wrapper around the Ensemble REST API.
 */
public class EnsembleRestClient extends RestAPIClient
{
  /**
   * Path templates relative to the proxy URL; {0} is filled in by MessageFormat.
   */
  public static final String GET_ALL_PAGELETS = "api/v2/ensemble/pagelets";
  public static final String GET_LIBRARY_PAGELETS = "api/v2/ensemble/pagelet/{0}";
  public static final String GET_PAGELET = "api/v2/ensemble/pagelets?id={0}";
  public static final String GET_ALL_RESOURCES = "api/v2/ensemble/resources";
  public static final String GET_RESOURCE = "api/v2/ensemble/resources?id={0}";

  
  /**
   * Element names read from the XML replies; Pagelet and Resource are matched both unprefixed and
   * with the ns2 prefix.
   */
  private static final String ELEM_PAGELET_LIST = "PageletList";
  private static final String ELEM_PAGELET      = "Pagelet";
  private static final String ELEM_RESOURCE_LIST = "ResourceList";
  private static final String ELEM_RESOURCE      = "Resource";
  private static final String ELEM_LIBRARY_NAME = "m_strLibraryName";
  private static final String ELEM_PARENT_NAME = "parent_resource_name";
  private static final String ELEM_PARENT_DESC = "parent_resource_desc";
  private static final String ELEM_PARENT_ID = "parent_resource_id";
  private static final String ELEM_PARENT_EXT_URL_LIST = "parent_resource_external_url_list";
  private static final String ELEM_CODE_SAMPLE = "m_strCodeSample";
  private static final String ELEM_PUBLISH_DOCS = "m_bPublishDocs";
  private static final String ELEM_INLINE_REFRESH = "m_addInlineRefreshToAllUrls";
  private static final String ELEM_REFRESH_INTERVAL = "m_refreshInterval";
  private static final String ELEM_URL_SUFFIX = "url_suffix";
  private static final String ELEM_EXTERNAL_URL = "pagelet_external_url";
  private static final String ELEM_SCHEMA_URL = "m_strSchemaURL";
  private static final String ELEM_PARAM_TRANSPORT = "parametersTransport";
  private static final String ELEM_ALLOW_ALL_CONSUMERS = "m_bAllowAll";
  private static final String ELEM_PARAMS = "m_Parameters";
  private static final String ELEM_PAGELET_PARAM = "PageletParam";
  private static final String ELEM_PARAM_NAME = "name";
  private static final String ELEM_PARAM_DESC = "desc";
  private static final String ELEM_PARAM_TYPE = "type";
  private static final String ELEM_PARAM_ISMANDATORY = "isMandatory";
  private static final String ELEM_ADMIN_PREF_EDITOR = "m_bHasAdminPrefEditor";
  private static final String ELEM_COMM_PREF_EDITOR = "m_bHasCommunityPrefEditor";
  private static final String ELEM_PAGELET_PREF_EDITOR = "m_bHasPageletPrefEditor";
  private static final String ELEM_EXTURL_LIST = "externalUrlPrefixes";
  private static final String ELEM_INTURL = "internalURLPrefixStr";
  private static final String ELEM_INTURL_SECURE = "internalSecureURLPrefixStr";
  private static final String ELEM_URL_REWRITING_ENABLED = "BUrlRewritingEnabled";
  private static final String ELEM_ALLOW_LOGIN_TOKEN = "BAllowLoginToken";
  private static final String ELEM_REQ_AUTH_LEVEL = "requiredAuthLevel";
  private static final String ELEM_LOGOUT_PATTERNS_LIST = "logoutUrlPatterns";
  private static final String ELEM_AUTO_LOGIN_DISABLED = "autoLoginDisabled";
  private static final String ELEM_SEND_SPNEGO_TOKEN = "BSendSpnegoToken";
  private static final String ELEM_SEND_PORTAL_TOKEN = "sendPortalLoginToken";
  private static final String ELEM_OWNER = "owner";
  private static final String ELEM_POLICY_OWNER = "policyOwner";
  private static final String ELEM_TIMEOUT = "timeout";
  private static final String ELEM_ENABLED = "enabled";
  private static final String ELEM_HOSTED = "hosted";
  
  
  public EnsembleRestClient(RestAPIConnection connInfo)
  {
    super(connInfo);
  }
  
  
  /**
   * @see RestAPIClient#testConnection()
   */
  public int testConnection() 
    throws MalformedURLException, IOException
  {
    // Requests the all-pagelets endpoint only to read its status, such as 200 or 401. The finally
    // block disconnects even when getResponseCode throws.
    URL restUrl = constructRestUrl(GET_ALL_PAGELETS);
    HttpURLConnection urlConnection = setupConnection(restUrl);
    
    try
    {
      return urlConnection.getResponseCode();
    }
    finally
    {
      urlConnection.disconnect();
    }
  }

  
  
  /**
   * Retrieves all resources.
   * 
   * @return array containing all resources
   */
  public Resource[] getAllResources() 
    throws IOException, ParserConfigurationException, SAXException
  {
    Document responseDoc = getResponseAsDocument(constructRestUrl(GET_ALL_RESOURCES));
    return getResources(responseDoc);
  }

  
  /**
   * Retrieves the information on the given specific resource.
   * 
   * @param id - resource ID
   * @return resource information
   */
  public Resource getResource(int id)
    throws MalformedURLException, IOException, ParserConfigurationException, SAXException 
  {
    // Passing the id as a String avoids MessageFormat's number grouping, so 1234 stays "1234"
    // instead of becoming "1,234".
    String suffix = MessageFormat.format(GET_RESOURCE, String.valueOf(id));
    URL url = constructRestUrl(suffix);
    Document responseDoc = getResponseAsDocument(url);
    Element ressourceElement = responseDoc.getDocumentElement();
    if (ressourceElement == null)
      return null;
    return getResourceInfo(ressourceElement);
  }

  
  
  /**
   * Retrieves all pagelets.
   * 
   * @return array containing all pagelets
   */
  public Pagelet[] getAllPagelets() 
    throws IOException, ParserConfigurationException, SAXException
  {
    Document responseDoc = getResponseAsDocument(constructRestUrl(GET_ALL_PAGELETS));
    return getPagelets(responseDoc);
  }
  
  
  /**
   * Retrieves the sorted, distinct libraries of all pagelets.
   */
  public Library[] getPageletLibraries()
    throws IOException, ParserConfigurationException, SAXException
  {
    Pagelet[] pagelets = getAllPagelets();
    // Duplicate libraries collapse through Library's equals and hashCode, and the array is then
    // sorted by Library's natural ordering.
    HashSet<Library> librarySet = new HashSet<Library>();
    for (Pagelet pagelet : pagelets)
    {
      librarySet.add(new Library(pagelet.getLibrary()));
    }
    
    Library[] libraryArray = librarySet.toArray(new Library[0]);
    Arrays.sort(libraryArray);
    
    return libraryArray;
  }
  
  
  /**
   * Retrieves the pagelets of the given library, or all pagelets
   * if no library is given.
   */
  public Pagelet[] getPagelets(String library)
    throws IOException, ParserConfigurationException, SAXException
  {
    // A null or empty library means no filter, and all pagelets are fetched.
    if (library != null && !library.equals(""))
    {
      // URLEncoder applies form encoding, so a library named "My Lib" goes into the path as
      // "My+Lib".
      String suffix = MessageFormat.format(GET_LIBRARY_PAGELETS, URLEncoder.encode(library, "UTF-8"));
      URL url = constructRestUrl(suffix);
      Document responseDoc = getResponseAsDocument(url);
      return getPagelets(responseDoc);
    }
    return getAllPagelets();
  }
  
  
  /**
   * Retrieves the information on the given specific pagelet.
   * 
   * @param id - pagelet ID
   * @return pagelet information
   */
  public Pagelet getPagelet(int id)
    throws MalformedURLException, IOException, ParserConfigurationException, SAXException 
  {
    String suffix = MessageFormat.format(GET_PAGELET, String.valueOf(id));
    URL url = constructRestUrl(suffix);
    Document responseDoc = getResponseAsDocument(url);
    Element pageletElement = responseDoc.getDocumentElement();
    if (pageletElement == null)
      return null;
    return getPageletInfo(pageletElement);
  }
  
  
  public List<Pagelet> getPagelets(String library, int maxCount)
  {
    return null;
  }


  public Pagelet getPagelet(String name)
  {
    return null;
  }


  /**
   * Parses the Ensemble Resource(s) XML response into a sorted Resource array.
   */
  private Resource[] getResources(Document doc)
  {
    Element docElement = doc.getDocumentElement();

    ArrayList<Resource> resourceList = new ArrayList<Resource>();
    
    // A root named exactly ns2:Resource means the reply holds one resource, and that root is
    // parsed directly.
    if (docElement.getNodeName().equals(REST_NAMESPACE+":"+ELEM_RESOURCE))
    {
      resourceList.add(getResourceInfo(docElement));
    }
    else
    {
      // Tries the plain element name first and falls back to the namespace lookup only when
      // nothing matched.
      NodeList resourceNodeList = docElement.getElementsByTagName(ELEM_RESOURCE);
      if (resourceNodeList.getLength() == 0)
        resourceNodeList = docElement.getElementsByTagNameNS(REST_NAMESPACE, ELEM_RESOURCE);
      
      // Matches can sit at any depth under the root, and each one becomes one Resource.
      for (int i = 0; i < resourceNodeList.getLength(); ++i)
      {
        Element resourceElem = (Element) resourceNodeList.item(i);
        resourceList.add(getResourceInfo(resourceElem));
      }
    }
    
    
    Resource[] resourceArray = resourceList.toArray(new Resource[0]);
    Arrays.sort(resourceArray);
    
    return resourceArray;
  }
  

  /**
   * Retrieves the details of a (specific) Resource from the requested REST response.
   */
  private Resource getResourceInfo(Element resourceElem)
  {
    // general info
    String resourceName = getUniqueChildText(resourceElem, ELEM_NAME);
    // The Resource is created from the proxy URL and the name; every other field is read from its
    // own child element.
    Resource resourceInfo = new Resource(m_connInfo.getProxyUrl(), m_connInfo.getProxyUrl(), resourceName); 
    
    resourceInfo.setDescription(getUniqueChildText(resourceElem, ELEM_DESCRIPTION));
    resourceInfo.setCreated(getUniqueChildText(resourceElem, ELEM_CREATED));
    resourceInfo.setLastModified(getUniqueChildText(resourceElem, ELEM_LAST_MODIFIED));
    resourceInfo.setOwner(getUniqueChildText(resourceElem, ELEM_OWNER));
    resourceInfo.setPolicyOwner(getUniqueChildText(resourceElem, ELEM_POLICY_OWNER));
    
    String strIsEnabled = getUniqueChildText(resourceElem, ELEM_ENABLED);
    // The enabled element must be present. Its text counts as true when it starts with t in either
    // case: "True" gives true and "false" gives false.
    boolean isEnabled = strIsEnabled.toLowerCase().startsWith("t");  // true or false
    resourceInfo.setIsEnabled(isEnabled);
    
    String strIsHosted = getUniqueChildText(resourceElem, ELEM_HOSTED);
    // The hosted element must be present and is read with the same leading-t rule.
    boolean isHosted = strIsHosted.toLowerCase().startsWith("t");  // true or false
    resourceInfo.setIsHosted(isHosted);

    return resourceInfo;
  }

  /**
   * Parses the Ensemble Pagelet(s) XML response into a sorted Pagelet array.
   */
  private Pagelet[] getPagelets(Document doc)
  {
    Element docElement = doc.getDocumentElement();

    ArrayList<Pagelet> pageletList = new ArrayList<Pagelet>();
    
    // Same single-root check as for resources: a root named ns2:Pagelet is one pagelet.
    if (docElement.getNodeName().equals(REST_NAMESPACE+":"+ELEM_PAGELET))
    {
      pageletList.add(getPageletInfo(docElement));
    }
    else
    {
      // Falls back to the namespace lookup only when the plain name finds nothing; each match
      // becomes one Pagelet.
      NodeList pageletNodeList = docElement.getElementsByTagName(ELEM_PAGELET);
      if (pageletNodeList.getLength() == 0)
        pageletNodeList = docElement.getElementsByTagNameNS(REST_NAMESPACE, ELEM_PAGELET);
      
      for (int i = 0; i < pageletNodeList.getLength(); ++i)
      {
        Element pageletElem = (Element) pageletNodeList.item(i);
        pageletList.add(getPageletInfo(pageletElem));
      }
    }
    
    
    Pagelet[] pageletArray = pageletList.toArray(new Pagelet[0]);
    Arrays.sort(pageletArray);
    
    return pageletArray;
  }
  
  
  /**
   * Retrieves the details of a (specific) Pagelet from the requested REST response.
   */
  private Pagelet getPageletInfo(Element pageletElem)
  {
    // general info
    String libName = getUniqueChildText(pageletElem, ELEM_LIBRARY_NAME);
    String pageletName = getUniqueChildText(pageletElem, ELEM_NAME);
    // The pagelet gets the proxy URL, the library and the name; the other fields are set from
    // child elements below.
    Pagelet pageletInfo = new Pagelet(m_connInfo.getProxyUrl(), libName, pageletName); 
    
    String desc = getUniqueChildText(pageletElem, ELEM_DESCRIPTION);
    pageletInfo.setDescription(desc);
    
    String externalUrl = getUniqueChildText(pageletElem, ELEM_EXTERNAL_URL);
    pageletInfo.setExternalUrl(externalUrl);

    String created = getUniqueChildText(pageletElem, ELEM_CREATED);
    // The timestamp text is parsed by Pagelet; text that cannot be parsed leaves the date null.
    pageletInfo.setCreated(created);

    String lastModified = getUniqueChildText(pageletElem, ELEM_LAST_MODIFIED);
    pageletInfo.setLastModified(lastModified);

    String strHasAdminPrefEditor = getUniqueChildText(pageletElem, ELEM_ADMIN_PREF_EDITOR);
    
    String strHasCommunityPrefEditor = getUniqueChildText(pageletElem, ELEM_COMM_PREF_EDITOR);

    String strHasPageletPrefEditor = getUniqueChildText(pageletElem, ELEM_PAGELET_PREF_EDITOR);
    
    // pagelet parameters
    Element paramsElement = getUniqueChildElement(pageletElem, ELEM_PARAMS);
    // Only element children of the parameters element become parameters; whitespace text nodes
    // between them are skipped by the node-type check.
    if (paramsElement != null && paramsElement.hasChildNodes())
    {
      NodeList paramNodes = paramsElement.getChildNodes();
      for (int i = 0; i < paramNodes.getLength(); ++i)
      {
        Node paramNode = paramNodes.item(i);
        if (paramNode.getNodeType() == Node.ELEMENT_NODE)
        {
          Element paramElement = (Element) paramNode;
          String paramName = getUniqueChildText(paramElement, ELEM_PARAM_NAME);
          String paramDesc = getUniqueChildText(paramElement, ELEM_PARAM_DESC);
          String paramType = getUniqueChildText(paramElement, ELEM_PARAM_TYPE);
          String mandatoryText = getUniqueChildText(paramElement, ELEM_PARAM_ISMANDATORY);
          // Every parameter element needs an isMandatory child, read with the same leading-t rule
          // as the other flags.
          boolean isMandatory = mandatoryText.toLowerCase().startsWith("t");  // true or false
          PageletParameter paramInfo = new PageletParameter(paramName, paramDesc, paramType, isMandatory);
          // Parameters are appended in document order, which fixes their order in getParams and
          // getAbstract.
          pageletInfo.addParam(paramInfo);
        }
      }
    }
    
    return pageletInfo;
  }
  
  
}
