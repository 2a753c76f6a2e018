package com.lansadex.runner.pagelets;

import HTTPClient.ParseException;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.csapi.CSAPIData;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.i18n.common.TString;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.PT_MARKUP_FRAGMENT_TYPES;
import com.lansadex.runner.impl.transformers.PT_XML_TYPES;
import com.lansadex.runner.impl.transformers.PTXMLTag;
import com.lansadex.runner.impl.transformers.URLRewriter;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.tags.engine.helper.SharedStateVariable;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;
import com.lansadex.transformer.xml.PTXMLTypes;
import com.lansadex.xpshared.htmlelements.HTMLComment;
import com.lansadex.xpshared.htmlelements.HTMLElement;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

/**
 * The PageletUtils class is used to create and access instances of 
 * classes from the Pagelet module and/or perform other Pagelet-related tasks.
 * 
 */
public class PageletUtils extends PTRunnerObject
{
	/** 
	 * special pagelet instance id used for the CSAPI data of resource pages
	 */
    public static final String RESOURCE_PAGE_INSTANCE_ID  = "page"; 
    
    /**
     * The MIME type of HTML.
     */
    public static final String TEXT_HTML_MIME_TYPE = "text/html";
    
    /** 
     * XHTML regular file mime type
     */
    public static final String TEXT_XHTML_MIME_TYPE = "application/xhtml+xml";
    
	/**
	 * The MIME type of Javascript.
	 */
	public static final String APP_JS_MIME_TYPE = "application/x-javascript";
	
	public static final String TEXT_JS_MIME_TYPE = "text/javascript";

	public static final String JS_FILE_EXT = ".js";
	/**
	 * The MIME application type of CSS.
	 */
	public static final String CSS_MIME_TYPE = "text/css";
	/**
	 * The file extension of CSS.
	 */
	public static final String CSS_FILE_EXT = ".css";
	public static final String HCST_FILE_EXT = ".hcst";
	public static final String RESOURCE_NOT_ALLOWED_PAGELET_ACCESS_HTML_COMMENT = "Current resource does not have access to this pagelet.  Update pagelet configuration to view pagelet.";
	    

    private URLRewriter m_URLRewriter;
    
    /**
     * The constructor initializes internal fields with the application 
     * object instance passed in as a parameter and creates the URL rewriter.
     *
     * @param  application  Runner application object
     */
    public PageletUtils(IRunnerApplication application)
    {
        super(application, AppLoggingComponent.LOGGER_PAGELETS);
        m_URLRewriter = new URLRewriter(m_application);
    }

    // construct a MarkupFragment from the given markup
    public MarkupFragment CreateNewFragment(String data) {
        return new MarkupFragment(data, PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_FINISHED);
    }

    public XPArrayList PreprocessCSAPI(List<PageletRequest> _pageletRequests,  // For get multiple pagelets
                                       IIntermoduleData _intermoduleData,
                                       XPHashtable _httpRequestData)
    {
    	XPArrayList _markupList = new XPArrayList();
        AddCSAPITagsInSequence(_markupList); 

        XPArrayList jsDataList = new XPArrayList();
        for (PageletRequest curRequest: _pageletRequests) {

            jsDataList.Add(GetPageletCSAPIData(curRequest, _intermoduleData));
        }

    	return _markupList;
    }   

    public XPArrayList PreprocessCSAPI(PageletRequest pageletRequest,  // For get one Pagelet
    								   IIntermoduleData _intermoduleData,
    								   XPHashtable _httpRequestData,
    								   XPArrayList _markupList) throws ParseException
    {
	
		AddCSAPITagsAfterHead(_markupList); 
	
		CSAPIData jsData;
		if (_intermoduleData.getPageletDatabaseIdFromRequestUrl() == -1) {  
			jsData = GetResourceCSAPIData(_intermoduleData);
		}
		else {
			jsData = GetPageletCSAPIData(pageletRequest,_intermoduleData);
		}
	
		String strKey = ".CSAPIpagedata";
		_httpRequestData.PutElement(strKey, new SharedStateVariable("ensemble",jsData));

        return  _markupList;
    }   


    public CSAPIData GetResourceCSAPIData(IIntermoduleData _intermoduleData) throws ParseException {
           IRunnerResource mainResource = _intermoduleData.getCurrentRequestedResource();
           String strInternalURLPrefix = null; 
           String ensembleUrl = _intermoduleData.getRequest().getAppBaseURL();
           
           strInternalURLPrefix = mainResource.getInternalURLPrefix(ensembleUrl); 
              
           String sGatewayURLPrefix = _intermoduleData.getMatchedExternalUrlPrefix();
           String subdir = getSubdirectory(strInternalURLPrefix, URLNormalizer.canonicalizeUrl(getSourceUrl(_intermoduleData.getInternalRequestURL())));
           if (subdir.length() > 0) 
               sGatewayURLPrefix = sGatewayURLPrefix+subdir;

           return GetPTPageletConstructorData(RESOURCE_PAGE_INSTANCE_ID,
   		   	 						mainResource.getName(),  
	 		   	 						sGatewayURLPrefix,
	 										_intermoduleData.getInternalRequestURL(),
	 										null,
	 										Integer.valueOf(0));
        
    }


    public CSAPIData GetPageletCSAPIData(PageletRequest _pageletRequest,IIntermoduleData _intermoduleData) {
    	//Get context, community id, and pagelet definition

        String ctx = null;
        String cid = null;
        IPersistentPagelet pagelet = null;

        if (_pageletRequest != null) {
            ctx = getPageletContext(_pageletRequest, _intermoduleData);
            cid = getPageletCommunityID(_pageletRequest, _intermoduleData);

            pagelet = _pageletRequest.GetPagelet().getPersistentPagelet();
        }
        else  { 
            // no pagelet request: take the pagelet from the request URL
            ctx = _intermoduleData.getContextFromRequestUrl();
            cid = _intermoduleData.getCommunityIDFromRequestUrl();
            int nPageletDBID =  _intermoduleData.getPageletDatabaseIdFromRequestUrl();
            pagelet = new ResourceHelper().getPageletByID(nPageletDBID);
        }
        
        int nPageletInstanceID = _intermoduleData.getPageletInstanceIDfromRequestUrl();
        boolean bPageletRefreshMode = _intermoduleData.getPageletRefreshMode();
        
        String strFullyQualifiedPageletName = pagelet.getLibraryName() + ':' + pagelet.getName();

        String strExternalURLPrefix = m_URLRewriter.GenerateGatewayURLPrefix(_intermoduleData.getMatchedExternalUrlPrefix(), String.valueOf(nPageletInstanceID), bPageletRefreshMode, pagelet.getId(), ctx, cid); 
        strExternalURLPrefix = m_URLRewriter.tweakPageletEndpoint(pagelet.getPageletURL(), strExternalURLPrefix); 

        Integer refreshInterval = pagelet.getRefreshInterval();
        
        return GetPTPageletConstructorData(String.valueOf(nPageletInstanceID), strFullyQualifiedPageletName,  strExternalURLPrefix,
                _intermoduleData.getInternalRequestURL(),
                null,
                refreshInterval);
    }


    public boolean NeedsCSAPIInclude(XPArrayList _markupList, IIntermoduleData _intermoduleData) {
        return NeedsCSAPITags(_markupList, _intermoduleData);
    }

    public boolean NeedsCSAPITags(XPArrayList _markupList, IIntermoduleData _intermoduleData) {
        
        String strMimeType = _intermoduleData.getResponse().GetResponseHeaders().GetMimeType();
        if (null == strMimeType) strMimeType = "";
        URL url = _intermoduleData.getResponse().GetUrl();
        String strURL = "";
        if (url != null)
        	strURL = url.getPath();
                
        // JavaScript content never gets the tags
        if (0 == XPStringUtility.CompareIgnoreCase(strMimeType, APP_JS_MIME_TYPE) || 0 == XPStringUtility.CompareIgnoreCase(strMimeType, TEXT_JS_MIME_TYPE)
        		|| (strURL != null && strURL.toLowerCase().endsWith(JS_FILE_EXT))) {
        	return false;
        }
        
        // We don't support CSS files through PageletMerger
        if (0 == XPStringUtility.CompareIgnoreCase(strMimeType, CSS_MIME_TYPE) || (strURL != null && strURL.toLowerCase().endsWith(CSS_FILE_EXT))) {
        	return false;
        }
        
        if (strURL.toLowerCase().endsWith(HCST_FILE_EXT)) {
        	return false;
        }

    	// markup made of a single fragment never gets the tags
    	int numMarkupElements = _markupList.GetSize();
    	if (numMarkupElements == 1) {
    		MarkupFragment fragment = (MarkupFragment)_markupList.GetElement(0);
    		String stringFragment = fragment.GetStringFragment();
    		if (stringFragment.startsWith("<?xml")) {
    		}
    		return false;
    	}

        // an empty mime type is allowed through
        if (!"".equals(strMimeType) && !IsValidMimeTypeForCSAPITags(strMimeType))
        {
            // mime type is non-empty and is not html or xhtml
            m_logger.Debug("Did not recognize mime type of the proxied content: {0}, so we are not going to inject JS header includes", strMimeType);
        	return false;
        }

        int pageletDatabaseId = _intermoduleData.getPageletDatabaseIdFromRequestUrl();
        if (pageletDatabaseId != -1) {
        	return true;
        }
        	
        for (int i = 0; i< _markupList.GetSize(); i++) {
        	IMarkupFragment fragment = (IMarkupFragment) _markupList.GetElement(i);
        	if (EnsembleConfig.instance().getRewriteAJAX())
        		return true;
        	if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FIX_FN) {
        		return true;
        	}

        	if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_PT_XML) {
        		if ("ensemble.inject".equals(fragment.GetXMLFragment().GetName(0)))
        			return true;
        	}
        }
    	return false;
    }




    public void AddCSAPITagsAfterHead(XPArrayList _markupList) {
        // Injects the CSAPI tag after the beginning of the head, or after the
        // X-UA-Compatible meta tag if one is found inside the head.

    	int beginHeadIndex = -1;
    	int endXUACompatibleMeta = -1;
    	
    	int i=0;
        for ( ;i<_markupList.GetSize();i++) {
        	IMarkupFragment fragment = (IMarkupFragment) _markupList.GetElement(i);
        	
        	if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HEAD)
        	{
        		beginHeadIndex = i;
        	}
        	if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_X_UA_COMPATIBLE_META)
        	{
        		endXUACompatibleMeta = i;
        		break;
        	}
        	if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_HEAD)
        	{
        		break;
        	}
        }
        
        
        // Assuming there is only one Head. Otherwise the html is broken.
        int injectIdx = beginHeadIndex + 1;
        if (endXUACompatibleMeta > beginHeadIndex)
        	injectIdx = endXUACompatibleMeta + 1;
 
        InsertCSAPITagsAtIndex(_markupList, injectIdx);
    }

    public void AddCSAPITagsInSequence(XPArrayList _markupList) {
    	AddCSAPITagsLast(_markupList);
    }
    
    
    /**
     * Appends the CS API XMLTag at the end of the _markupList
     * @param _markupList the XPArrayList that stores the markup
     */
    public void AddCSAPITagsLast(XPArrayList _markupList) {
        _markupList.Add(new MarkupFragment(CreateCSAPITags()));
    }
    
    /**
     * Inserts the CS API XMLTag in the _markupList at the variable locationIndex
     * @param _markupList the XPArrayList that stores the markup
     * @param locationIndex the index in the _markupList we want to insert the fragment
     */
    public void InsertCSAPITagsAtIndex(XPArrayList _markupList, int locationIndex) {
    	_markupList.Insert(locationIndex, new MarkupFragment(CreateCSAPITags()));
    }
    
    public PTXMLTag CreateCSAPITags() {
		return new PTXMLTag(CreateCSAPITagMarkupList());
	}

    
    /**
     * Creates the attribute list of the ensemble.autojstransform tag
     * @return the attribute list
     */
	public XPArrayList CreateCSAPITagMarkupList() 
    {
        // The tag element
        Object [] att = new Object[3];
        XPArrayList arAttributes = new XPArrayList();        
        att[1] = "ensemble.autojstransform";
        att[0] = new Integer(PT_XML_TYPES.PT_XML_TYPES_PTUI);
        arAttributes.Add(att);
        
        // the "auto" attribute
        att = new Object[3];
        att[0] = new Integer(PT_XML_TYPES.PT_XML_TYPES_PTUI_ATT);
        att[1] = "auto";
        att[2] = new Boolean(true);
        arAttributes.Add(att);
        
        // closes the tag
        att = new Object[3];
        att[0] = new Integer(PT_XML_TYPES.PT_XML_TYPES_PTUI_CLOSE);
        arAttributes.Add(att);
        return arAttributes;
	}

	public CSAPIData GetCCFPageletConstructorData(String javaScriptInstanceID, String pageletName, String injectUrl) {
		String containingElementID = "pt-pagelet-content-" + javaScriptInstanceID;
	    String sGatewayURLPrefix = injectUrl;
	    String sRefreshURL = injectUrl;
	    String internalRequestURL = injectUrl;
	    String internalRequestURLServer = injectUrl;
		return new CSAPIData( javaScriptInstanceID,
	            pageletName,  
				containingElementID,
				internalRequestURL,
				internalRequestURLServer,
				sGatewayURLPrefix,
				sRefreshURL,
	            "0"         
				);
	}
	
    /*
     * Combine the internal URL server and request path
     */
    private String getSourceUrl(IOKUrl internalRequestURL) {
    	String sSourceURLServer = internalRequestURL.GetProtocolAndAuthority();
    	String sSourceURLPath = internalRequestURL.GetPath();
    	
    	int nSourceURLLen = sSourceURLServer.length() + sSourceURLPath.length(); 
    	XPStringBuilder sbSourceURL = new XPStringBuilder(nSourceURLLen);
    	sbSourceURL.Append(sSourceURLServer);
    	sbSourceURL.Append(sSourceURLPath);
    		
		return sbSourceURL.toString();
		
	}
    
    public CSAPIData GetPTPageletConstructorData(String javaScriptInstanceID, String containerName,  String strMatchedExternalURLPrefix,
		   IOKUrl internalRequestURL, String strPageletEndpoint, Integer refreshInterval) {
        
    	return GetPTPageletConstructorData(javaScriptInstanceID,containerName, 
    			strMatchedExternalURLPrefix, getSourceUrl(internalRequestURL), internalRequestURL.GetProtocolAndAuthority(), strPageletEndpoint, refreshInterval);
    	         
	}
     
        public CSAPIData GetPTPageletConstructorData(String javaScriptInstanceID, String containerName,  String strMatchedExternalURLPrefix,
                URL internalRequestURL, String strPageletEndpoint, Integer refreshInterval) {
            
            // reduce the path to its directory, keeping the trailing slash
            String server = internalRequestURL.getProtocol() + "://" + internalRequestURL.getAuthority();
            String path = internalRequestURL.getPath();
            int i = path.lastIndexOf("/");
            if (i == -1)
                path = "";
            else if (i < path.length() - 1)
                path = path.substring(0, i + 1);
            return GetPTPageletConstructorData(javaScriptInstanceID,containerName, 
                    strMatchedExternalURLPrefix, server + path, server, strPageletEndpoint, refreshInterval);
                     
        }
        
        private CSAPIData GetPTPageletConstructorData(String javaScriptInstanceID, String containerName,  String strMatchedExternalURLPrefix,
                String internalRequestURL, String internalRequestURLServer, String strPageletEndpoint, Integer refreshInterval) {
    
    	String containingElementID = "pt-pagelet-content-" + javaScriptInstanceID;
        
        String sGatewayURLPrefix = strMatchedExternalURLPrefix;
        String sRefreshURL = "";
        if (strPageletEndpoint != null) {
        	String sRefreshURLwithoutEndPoint = sGatewayURLPrefix;
        	int lastSlashPos = sRefreshURLwithoutEndPoint.lastIndexOf("/");
        	boolean hasTrailingSlash = false;
        	if (sRefreshURLwithoutEndPoint.length() == lastSlashPos + 1)
        		hasTrailingSlash = true;
        	String sRefreshURLwithoutEndPointAndwithoutTrailingSlash;
        	if (hasTrailingSlash) 
        		sRefreshURLwithoutEndPointAndwithoutTrailingSlash = sRefreshURLwithoutEndPoint.substring(0, lastSlashPos);
        	else
        		sRefreshURLwithoutEndPointAndwithoutTrailingSlash = sRefreshURLwithoutEndPoint;
        	
        	String sPageletName = null;
        	int iLastSlash = strPageletEndpoint.lastIndexOf("/");
        	if (iLastSlash > 0 && iLastSlash < strPageletEndpoint.length())
        		sPageletName = strPageletEndpoint.substring(iLastSlash+1, strPageletEndpoint.length());
        	else
        		sPageletName = strPageletEndpoint;
        	sRefreshURL = sRefreshURLwithoutEndPointAndwithoutTrailingSlash + "/" + sPageletName;
        
        }
        
        String refreshIntervalAsString = "0";
        if (refreshInterval != null) {
        	refreshIntervalAsString = Integer.toString(refreshInterval);
        }
        
    	return new CSAPIData( javaScriptInstanceID,
                containerName,  
				containingElementID,
                internalRequestURLServer,
				internalRequestURL,
				sGatewayURLPrefix,
                sRefreshURL,
                refreshIntervalAsString         
				);
    }
    
    private String getSubdirectory(String rootUrl, String fullUrl) {
	    if(rootUrl == null)
	    	return "";
	    if(!fullUrl.startsWith(rootUrl))
	    	return "";
	    if(!rootUrl.endsWith("/"))
	    	rootUrl = rootUrl + "/";
	    String suffix = fullUrl.substring(rootUrl.length());
	    if(!suffix.contains("/"))
	    	return "";
	    String subdir = suffix.substring(0, suffix.lastIndexOf("/"));
	    return subdir + "/";
	  }
    
    /*
     * Builds the ensemble.csapiconstructor tag with the id, name, element, internalURL, baseURL,
     * gatewayURL, gatewaySecureURL, refreshURL, refreshInterval and callingApplication attributes
     * taken from the given CSAPI data.
     */
    public MarkupFragment GetPTPortletConstructorTag(CSAPIData data){

        XPArrayList attributes = new XPArrayList();
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI.toInt(), "ensemble.csapiconstructor" , ""});
        
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "id" , data.m_ID});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "name" , data.m_name});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "element" , data.m_containerElement});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "internalURL" , data.m_internalURL});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "baseURL" , data.m_baseURL});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "gatewayURL" , data.m_gatewayURL});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "gatewaySecureURL" , data.m_gatewayURL});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "refreshURL" , data.m_refreshURL});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "refreshInterval" , data.m_refreshInterval});
        if (null != data.m_callingApplication) // a null value would read as the text "null"
            attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), "callingApplication" , data.m_callingApplication});
        attributes.Add(new Object[] { PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE.toInt(), "",""});
        PTXMLTag tag = new PTXMLTag(attributes);
        return new MarkupFragment(tag);
    }
    
    /**
     * Updates pageletRequests list. Gives each pagelet a unique pageletInstanceInDocument
     * @param _pageletRequests list of pagelets for the webpage
     */
    public void SetPageletInstanceIDs(IIntermoduleData _intermoduleData, List <PageletRequest> _pageletRequests) {
        int pageletUniqueID = 1;
        pageletUniqueID = _intermoduleData.getCurrentPageletIdCount();
        for (PageletRequest pageletRequest: _pageletRequests) {
            if (pageletRequest.GetPageletInstanceID()== null) {
                pageletRequest.SetPageletInstanceID(String.valueOf(pageletUniqueID));
                pageletUniqueID++;
            }
        }
        _intermoduleData.setCurrentPageletIdCount(pageletUniqueID);
    }
    
    
    public String GetURLSuffix(String strPrefix, String strFullURL)
    {
    	String trueStrPrefix = URLNormalizer.canonicalizeUrl(strPrefix);
    	String trueStrFullURL = URLNormalizer.canonicalizeUrl(strFullURL);
    	
        int nIndex = trueStrFullURL.indexOf(trueStrPrefix);
        if (0 != nIndex) {
            if (null != m_logger) {
                m_logger.Warn("Request URL ({0}) must start with matched URL prefix ({1}) but did not.", trueStrFullURL, trueStrPrefix);
            }
            RunnerAssert.assertTrue("Request URL must start with matched URL prefix.", nIndex == 0);
        }
        int endIndex = trueStrFullURL.length();
        int beginIndex = trueStrPrefix.length();
        return trueStrFullURL.substring(beginIndex, endIndex);
    }
    
    
    /**
     * The name of the special library that can be used to generate the 
     * "easteregg" pagelet.
     */
    private static String LIBRARY_SPECIAL = "easter";

    /**
     * The name of the special pagelet.
     */
    private static String PAGELET_SPECIAL = "egg";
    
    public String GetLibrarySpecial() { return LIBRARY_SPECIAL; }
    public String GetPageletSpecial() { return PAGELET_SPECIAL; }
    
    /**
     * The byte array that represents the content that will be returned by 
     * the "easteregg" pagelet.
     */
    private static byte[] BYTES_SPECIAL =
    {
	0x52,0x75,0x6e,0x6e,0x65,0x72,0x20,0x53,0x70,0x72,
	0x69,0x6e,0x67,0x62,0x6f,0x6b,0x20,0x44,0x65,0x76,
	0x65,0x6c,0x6f,0x70,0x65,0x72,0x73,0x20,0x61,0x6e,
	0x64,0x20,0x54,0x65,0x61,0x6d,0x3a,0x3c,0x50,0x3e,
	0x4f,0x72,0x69,0x67,0x69,0x6e,0x61,0x6c,0x3a,0x3c,
	0x42,0x52,0x3e,0x3c,0x75,0x6c,0x3e,0x3c,0x6c,0x69,
	0x3e,0x41,0x6c,0x65,0x78,0x20,0x53,0x61,0x6d,0x70,
	0x6c,0x65,0x20,0x28,0x43,0x2e,0x49,0x2e,0x50,0x2e,
	0x29,0x3c,0x2f,0x6c,0x69,0x3e,0x3c,0x6c,0x69,0x3e,
	0x42,0x6c,0x61,0x6b,0x65,0x20,0x53,0x61,0x6d,0x70,
	0x6c,0x65,0x3c,0x2f,0x6c,0x69,0x3e,0x3c,0x2f,0x75,
	0x6c,0x3e,0x45,0x78,0x74,0x72,0x61,0x20,0x43,0x72,
	0x69,0x73,0x70,0x79,0x3a,0x3c,0x42,0x52,0x3e,0x3c,
	0x75,0x6c,0x3e,0x3c,0x6c,0x69,0x3e,0x43,0x61,0x73,
	0x65,0x79,0x20,0x53,0x61,0x6d,0x70,0x6c,0x65,0x3c,
	0x2f,0x6c,0x69,0x3e,0x3c,0x6c,0x69,0x3e,0x44,0x72,
	0x65,0x77,0x20,0x53,0x61,0x6d,0x70,0x6c,0x65,0x3c,
	0x2f,0x6c,0x69,0x3e,0x3c,0x2f,0x75,0x6c,0x3e
    };
    public byte[] GetBytesSpecial() { return BYTES_SPECIAL; }
    
    /**
     * The AddErrorToList method is used to add error messages to output 
     * as HTMLComments.
     *
     * @param _markupList List of MarkupFragment instances which contain error comment message.
     * @param _strError Error message.
     * @param _exception Exception instance.
     */
   public XPArrayList AddErrorToList(XPArrayList _markupList, String _strError, Exception _exception)
        
    {
        // Appends the error as the last fragment in the list
        if (_exception != null) {
            if ((_strError != null) && (_strError.length() != 0))
            {
                _strError += " " + _exception.getMessage() + " " + XPException.ExceptionToString(_exception);
            } else {
                _strError =           _exception.getMessage() + " " + XPException.ExceptionToString(_exception);
            }
        }

        if ((_strError != null) && (_strError.length() > 0))
        {
            HTMLComment errorComment = new HTMLComment(_strError);
            _markupList.Add(new MarkupFragment(errorComment.GetDisplayString()));
        }
        return _markupList;
    }
    
    /**
     * The GetUntransformedContent method joins the finished fragments of the markup list
     * and appends the error message as an HTMLComment.
     *
     * @param _markupList List of MarkupFragment instances.
     * @param _strError Error message.
     * @param _exception Exception instance.
     */
    public String GetUntransformedContent(XPArrayList _markupList, String _strError, Exception _exception)
     
    {
    	String strContent = "";
        for (int i=0;i<_markupList.GetSize();++i) {
        	MarkupFragment fragment = (MarkupFragment)_markupList.GetElement(i);
        	if (fragment.GetFragmentType()==PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED) {
        		strContent += fragment.GetStringFragment();
        	}
        }
        
        if (_exception != null) {
            if ((_strError != null) && (_strError.length() != 0))
            {
                _strError += " " + _exception.getMessage() + " " + XPException.ExceptionToString(_exception);
            } else {
                _strError =           _exception.getMessage() + " " + XPException.ExceptionToString(_exception);
            }
        }

        if ((_strError != null) && (_strError.length() > 0))
        {
            HTMLComment errorComment = new HTMLComment(_strError);
            strContent += errorComment.GetDisplayString();
        }
        return strContent;
    }


    /**
     * The getDisplayMessage method is used to get the localized 
     * string using the message id as an argument
     *
     * @param _message message id.
     */
    public String getDisplayMessage(ProxyStrings _message)
    {
        return GetMessageSet().getString(_message);
    }
    
    /**
     * The getDisplayMessage method is used to get the localized 
     * string using the message id and the extra argument.
     *
     * @param _message message id.
     * @param _oArg an extra argument.
     */
    public String getDisplayMessage(ProxyStrings _message, Object _oArg)
    {
        return GetMessageSet().getString(new TString(_message, _oArg));
    }
    /*
     * Wraps the given script markup in a markup fragment, so that it goes
     * through the markup rewriting.
     */
    public XPArrayList ConvertHTMLScript2MarkupFragmentArrayList(String inMarkupObject){
    	XPArrayList ret = new XPArrayList();
    	ret.Add(CreateNewFragment(inMarkupObject));
    	return ret;
    }
    
    /**
     * Converts a list of HTMLElement to a list of markupFragments,
     * so that they go through the markup rewriting.
     * @param inListOfHTMLGenericElement
     * @return the list of markup fragments
     */
    public XPArrayList ConvertHTMLGenericElementArrayList2MarkupFragmentArrayList(XPArrayList inListOfHTMLGenericElement){
    	XPArrayList ret = new XPArrayList();
    	
    	for (int i =0 ; i<inListOfHTMLGenericElement.GetSize() ; i++){
    		HTMLElement element = (HTMLElement)inListOfHTMLGenericElement.GetElement(i);
    		ret.Add(CreateNewFragment(element.GetDisplayString()));
    	}
    	return ret;
    }
    
    /**
     * Converts a map of name, string[] values to a query string.
     * @param paramMap
     * @return a query string, or null if paramMap is null
     */
    public static String mapToQueryString(Map<String, String[]> paramMap)
	{
	  if ( paramMap == null ) {
	    return null;
	  }
	  StringBuilder qs = new StringBuilder();
	  for ( String paramName : paramMap.keySet() ) {
	    if ( qs.length() > 0 ) {
	      qs.append('&');
	    }
	    try
	    {
	      qs.append(paramName)
	        .append("=")
	        .append(URLEncoder.encode(combineParamValues(paramMap.get(paramName)), "UTF-8"));
	    }
	    catch (UnsupportedEncodingException e)
	    {
	      throw new RunnerException(RunnerErrorCode.UNEXPECTED_EXCEPTION, e);
	    }
	  }
	  return qs.toString();
	}
	
    /**
     * Determines if a string parameter value can be represented as a boolean.
     * Valid boolean parameter values are: "yes", "y", "true", "no", "n", "false".
     * The comparison is case-insensitive, and trailing/leading whitespace
     * is ignored.
     * @param value
     * @return true if valid, false otherwise
     */
	public static boolean validateIsBooleanParamValue(String value)
	{
	  if ( value == null || value.equalsIgnoreCase("") ) {
	    return false;
	  }
	  Pattern p = Pattern.compile("^(yes|no|y|n|true|false)$");
	  Matcher m = p.matcher(value.trim().toLowerCase());
	  return m.find();
	}

	/**
	 * Validates that a string parameter value can be represented as a boolean,
	 * and returns the original parameter value if valid, null otherwise.
	 * Valid boolean values are: "yes", "y", "true", "no", "n", "false". The comparison
	 * is case-insensitive.
	 * @param value
	 * @return the param value if valid, null otherwise
	 */
	public static String validateBooleanParamValue(String value)
	{
	  if ( validateIsBooleanParamValue(value) )
	  {
	    return value;
	  }
	  return null;
	}

	/**
	 * Determines if a string parameter value can be represented as an integer.
	 * @param value
	 * @return true if valid, false otherwise
	 */
	public static boolean validateIsIntegerParamValue(String value)
	{
	  if ( value == null || value.equalsIgnoreCase("") ) {
	    return false;
	  }
	  try
	  {
	    Integer.parseInt(value.trim());
	    return true;
	  }
	  catch (NumberFormatException e) {}
	  return false;
	}

	/**
	 * Validates that a string parameter value can be represented as an integer,
	 * and returns the original parameter value if valid, null otherwise.
	 * @param value
	 * @return the param value if valid, null otherwise
	 */
	public static String validateIntegerParamValue(String value)
	{
	  if ( validateIsIntegerParamValue(value) ) {
	    return value;
	  }
	  return null;
	}

	/**
	* Determines if a string parameter value can be represented as a double.
	* @param value
	* @return true if valid, false otherwise
	*/
	public static boolean validateIsDoubleParamValue(String value)
	{
	  if ( value == null || value.equalsIgnoreCase("") ) {
	    return false;
	  }
	  try
	  {
	    Double.parseDouble(value.trim());
	    return true;
	  }
	  catch (NumberFormatException e) {}
	  return false;
	}

	/**
	 * Validates that a string parameter value can be represented as a double,
	 * and returns the original parameter value if valid, null otherwise.
	 * @param value
	 * @return the param value if valid, null otherwise
	 */
	public static String validateDoubleParamValue(String value)
	{
	  if ( validateIsDoubleParamValue(value) ) {
	    return value;
	  }
	  return null;
	}

	/**
	  * Determines if a string parameter value can be represented as a URL.
	  * @param value
	  * @return true if valid, false otherwise
	  */
	public static boolean validateIsURLParamValue(String value)
	{
	  if ( value == null || value.equalsIgnoreCase("") ) {
	    return false;
	  }
	  try
	  {
	    PTEnsUrl url = new PTEnsUrl(value.trim());
	    if ( url != null ) {
	      return true;
	    }
	    return false;
	  }
	  catch (MalformedURLException e) {}
	  return false;
	}

	/**
	 * Validates that a string parameter value can be represented as a URL,
	 * and returns the original parameter value if valid, null otherwise.
	 * @param value
	 * @return the param value if valid, null otherwise
	 */
	public static String validateURLParamValue(String value)
	{
	  if ( validateIsURLParamValue(value) ) {
	    return value;
	  }
	  return null;
	}

	/**
	 * Validates that a string parameter value can be represented as a string.
	 * @param value
	 * @return true if valid, false otherwise
	 */
	public static boolean validateIsStringParamValue(String value)
	{
	  // always valid!
	  return true;
	}

	/**
	 * Validates that a string parameter value can be represented as a string,
	 * and returns the original parameter value if valid, null otherwise.
	 * Strings are always valid.
	 * @param value
	 * @return the param value if valid, null otherwise
	 */
	public static String validateStringParamValue(String value)
	{
	  if ( validateIsStringParamValue(value) ) {
	    return value;
	  }
	  return null;
	}

	/**
	 * Returns true if the param value matches the validation pattern.
	 * @param form a regular expression pattern that must be found in the
	 *            trimmed, lower-cased param value
	 * @param value the param value
	 * @return true if form is null or empty, false if value is null or empty,
	 *            otherwise whether the pattern is found
	 */
	public static boolean validateIsValidFormParamValue(String form, String value)
	{
	  if ( form == null || form.equalsIgnoreCase("") ) {
	    return true;
	  }
	  if ( value == null || value.equalsIgnoreCase("") ) {
	    return false;
	  }
	  Pattern p = Pattern.compile(form);
	  Matcher m = p.matcher(value.trim().toLowerCase());
	  return m.find();
	}

	/**
	 * Validates that a string parameter value is not null and matches the
	 * given validation pattern, then returns the parameter value.
	 * If form is null, the original param value is returned.
	 * @param form a regular expression pattern that must be found in the
	 *             trimmed, lower-cased param value
	 * @param value the param value
	 * @return the param value if valid, null otherwise
	 */
	public static String validateValidFormParamValue(String form, String value)
	{
	  if ( validateIsValidFormParamValue(form, value) ) {
	    return value;
	  }
	  return null;
	}

	/**
	 * Validates a parameter value as per the pagelet injection parameter with the given name.
	 * @param paramName the name of the parameter
	 * @param paramValue the value to be validated
	 * @return the validated value, or null
	 */
	public static String validateParamValue(String paramName, String paramValue)
	{
	  return PageletInjectParams.validateParamValue(paramName, paramValue);
	}

	public static String validateParamValue(PageletInjectParams param, String paramValue)
	{
	  if ( param != null ) {
	    return param.validateParamValue(paramValue);
	  }

	  return null;
	}
	
	
	/**
	* Gets all non-internal pagelet request parameters from a parameter map.
	* Returns a map of parameter names thru their first values.
	* @param fullParamMap
	* @return the map
	*/
	public static HashMap<String,String> GetPageletRequestParams(Map<String,String[]> fullParamMap)
	{
	  return GetPageletRequestParamsInternal(fullParamMap, false);
	}

	/**
	 * Gets all non-internal pagelet request parameters from a query string.
	 * Returns a map of parameter names thru values.
	 * @param querystring
	 * @return null if the query string is null or empty, otherwise the map
	 */
	public static HashMap<String,String> GetPageletRequestParams(String querystring)
	{
	  return GetPageletRequestParamsInternal(querystring, false);
	}

	/**
	 * Gets all internal pagelet request parameters from a parameter map.
	 * Returns a map of parameter names thru their first values.
	 * @param fullParamMap
	 * @return the map
	 */
	public static HashMap<String,String> GetInternalPageletParams(Map<String,String[]> fullParamMap)
	{
	  return GetPageletRequestParamsInternal(fullParamMap, true);
	}

	/**
	 * Gets all internal pagelet request parameters from a query string.
	 * Returns a map of parameter names thru values.
	 * @param querystring
	 * @return null if the query string is null or empty, otherwise the map
	 */
	public static HashMap<String,String> GetInternalPageletParams(String querystring)
	{
	  return GetPageletRequestParamsInternal(querystring, true);
	}

	public static class ValidationException extends Exception {}

    public static String GetInternalPageletParamWithException(Map<String,String[]> fullParamMap, PageletInjectParams param)
        throws ValidationException
    {
      String value = null;

      if ( fullParamMap == null || param == null ) {
        return value;
      }

      String combinedValue = combineParamValues(param.readValues(fullParamMap));
      if (combinedValue == null) {
          return null;
      }

      value = validateParamValue(param, combinedValue);

      if (value == null) {
          throw new ValidationException();
      }

      return value;
    }
	
	/**
	 * Gets an internal pagelet request parameter from a map of query string
	 * parameters, validating the value as per the specified pagelet injection parameter.
	 * Parameters may have multiple values, but this function only returns the first
	 * parameter value.
	 * @param fullParamMap parameter map
	 * @param param parameter
	 * @return null if the parameter could not be found, is not set or is not valid
	 */
	public static String GetInternalPageletParam(Map<String,String[]> fullParamMap, PageletInjectParams param)
	{
	    try {
            return GetInternalPageletParamWithException(fullParamMap, param);
        } catch (ValidationException e1) {
            return null;
        }
	}

	/**
	 * Gets a pagelet request parameter from a map of query string
	 * parameters, validating the value as per the pagelet injection parameter with that name.
	 * Parameters may have multiple values, this function returns the first parameter value.
	 * @param fullParamMap parameter map
	 * @param name name of the parameter
	 * @return null if the parameter could not be found, is not set or is not valid,
	 *          non-null value if found
	 */
	public static String GetInternalPageletParam(Map<String,String[]> fullParamMap, String name)
	{
	  return GetInternalPageletParam(fullParamMap, PageletInjectParams.getParam(name));
	}

	/**
	 * Gets a non-internal pagelet request parameter from a query string.
	 * @param querystring
	 * @param param name of the parameter
	 * @return the parameter value, or null if not found
	 */
	public static String GetPageletRequestParam(String querystring, String param)
	{
	  HashMap<String,String> allPrms = GetPageletRequestParams(querystring);
	  if ( allPrms != null && allPrms.containsKey(param) ) {
	    return allPrms.get(param);
	  }
	  return null;
	}

	/**
	 * Gets an internal pagelet request parameter from a query string.
	 * Returns the value of the first parameter only.
	 * @param querystring
	 * @param param parameter
	 * @return null if no queryString parameter could be found or if the param is not set,
	 *         non-null value if found
	 */
	public static String GetInternalPageletParam(String querystring, String param)
	{
	  String value = null;

	  if ( querystring == null || querystring.equalsIgnoreCase("") ) {
	    return value;
	  }
	  if ( param == null || param.equalsIgnoreCase("") ) {
	    return value;
	  }

	  HashMap<String,String> intPrms = GetInternalPageletParams(querystring);
	  if ( intPrms != null && intPrms.containsKey(param) ) {
	    return intPrms.get(param);
	  }

	  return value;
	}

	private static String combineParamValues(String[] values)
	{
	  // we combine multiple param values by setting the value of the param
	  // to the first listed value
	  if ( values == null || values.length == 0 ) {
	    return null;
	  }
	  return values[0];   // returns the FIRST listed value for the param only
	}

	private static HashMap<String,String> GetPageletRequestParamsInternal(Map<String,String[]> fullParamMap, boolean bGetInternal) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String paramName : fullParamMap.keySet()) {
            if ( bGetInternal == IsinternalQSParam(paramName) ) {
                String fullvalue = combineParamValues(fullParamMap.get(paramName));
                map.put(paramName, fullvalue);
            }
        }
        return map;
	}
    	
	private static HashMap<String,String> GetPageletRequestParamsInternal(String querystring, boolean bGetInternal)
	{
	  if ( querystring == null || querystring.equalsIgnoreCase("") ) {
	    return null;
	  }

	  HashMap<String,String> params = new HashMap<String,String>();

	  StringTokenizer tok1 = new StringTokenizer(querystring, "&");
	  while (tok1.hasMoreTokens())
	  {
	    String parval = tok1.nextToken();
	    StringTokenizer tok2 = new StringTokenizer(parval, "=");

	    String rparam = tok2.hasMoreTokens() ? tok2.nextToken() : null;
	    String rvalue = tok2.hasMoreTokens() ? tok2.nextToken() : null;
	    if ( rparam == null || rvalue == null ) {
	      continue;
	    }
	    try
	    {
	      String rdecvalue = URLDecoder.decode(rvalue, "UTF-8");
	      if ( IsinternalQSParam(rparam) == bGetInternal ) {
	        if ( params.containsKey(rparam) ) {
	          // we do not want to overwrite a param if it already exists!
	        } else {
	          params.put(rparam, rdecvalue);
	        }
	      }
	    }
	    catch (UnsupportedEncodingException e)
	    {
          throw new RunnerException(RunnerErrorCode.GENERIC, "PageletUtils::getPageletRequestParamsInternal: unsupported URL encoding, ", e);
	    }
	  }
	  return params;
	}
	
	public static boolean IsinternalQSParam(String param) {
	  return PageletInjectParams.isPageletInjectParam(param);
	}

    protected boolean IsValidMimeTypeForCSAPITags(String mimeType)
    {
        if (0 == XPStringUtility.CompareIgnoreCase(mimeType, TEXT_HTML_MIME_TYPE)) return true;
        if (0 == XPStringUtility.CompareIgnoreCase(mimeType, TEXT_XHTML_MIME_TYPE)) return true;
    	return false;
    }
    
    public String getPageletContext(PageletRequest _pageletRequest, IIntermoduleData _intermoduleData){

        String ctx = null;
        if (_pageletRequest != null && _pageletRequest.GetContext() != null)
            ctx = _pageletRequest.GetContext(); 
        else if (_intermoduleData != null && _intermoduleData.getContextFromRequestUrl() != null)
            ctx = _intermoduleData.getContextFromRequestUrl();
        return ctx;
    }
    
    public String getPageletCommunityID(PageletRequest _pageletRequest, IIntermoduleData _intermoduleData){

        String communityID = null;
        if (_pageletRequest != null && _pageletRequest.GetCommunityID() != null)
            communityID = _pageletRequest.GetCommunityID(); 
        else if (_intermoduleData != null && _intermoduleData.getCommunityIDFromRequestUrl() != null)
            communityID = _intermoduleData.getCommunityIDFromRequestUrl();
        return communityID;
    }

    public boolean isInPageletContext(String ctx, PageletRequest _pageletRequest, IIntermoduleData _intermoduleData) {

        String currentctx = getPageletContext(_pageletRequest, _intermoduleData);
        if (ctx == null) {
            if (currentctx == null)
                return true;
        }
        else if ( ctx.equalsIgnoreCase(currentctx))
            return true;
        return false;
    }
    
    public static String getIFrameResizingDiv(PageletRequest _pageletRequest)
    {
        StringBuilder innerResizeIframe = new StringBuilder();
        innerResizeIframe.append("<div id='pt-inner-iframe-wrapper-" + _pageletRequest.GetPageletInstanceID() + "'>");
        innerResizeIframe.append("<iframe id='pt-inner-iframe-" + _pageletRequest.GetPageletInstanceID() + "' width='0' height='0' frameborder='0'>");
        innerResizeIframe.append("</iframe>");
        innerResizeIframe.append("</div>");
        return innerResizeIframe.toString();
    }

    /**
     * Gets the pageletRequest given the intermodule data.
     * @param intermoduleData
     * @return the pageletRequest or null if no such request was found.
     */
    public static PageletRequest getClickthroughPageletRequest(IIntermoduleData intermoduleData) {
        
    	PageletRequest pageletRequest = null;
        int nPageletID =  intermoduleData.getPageletDatabaseIdFromRequestUrl();
        if (nPageletID != -1) {
            pageletRequest = new PageletRequest();
            pageletRequest.SetPageletInstanceID(String.valueOf(intermoduleData.getPageletInstanceIDfromRequestUrl()));
            IPersistentPagelet pagelet = new ResourceHelper().getPageletByID(nPageletID);
            String strFullyQualifiedPageletName = pagelet.getLibraryName() + ':' + pagelet.getName();
            pageletRequest.SetFullyQualifiedPageletName(strFullyQualifiedPageletName);
            pageletRequest.SetPagelet(new Pagelet(pagelet));
        }
        else {
            IUrl reqUrl = intermoduleData.getRequest();
            if (AutoResizeUtils.requiresAutoResizing(reqUrl))
            {
            	String instanceId = reqUrl.getQuery().getParamValue(PageletInjectParams.PGPARAM_INSTANCE_ID.getParam());
            	if (instanceId == null || instanceId.isEmpty())
            	{
            		instanceId = "1";
            	}
                pageletRequest = new PageletRequest();
                String fullName = "last:used";
                pageletRequest.SetFullyQualifiedPageletName(fullName);
                pageletRequest.SetPageletInstanceID(instanceId);
            }
        
        }
        return pageletRequest;
        
    }
    
}
