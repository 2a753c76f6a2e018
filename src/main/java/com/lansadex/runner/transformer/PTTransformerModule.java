/*
 * Turns a proxied remote response into the content sent to the browser, in two pipeline stages
 * that share per-request intermodule data. onTransformContent reads the remote response and
 * returns early for redirects and for content types with no transformer. Otherwise, for pagelet
 * requests, it applies web injections, clipping and script patches, then transforms the markup and
 * rewrites its URLs through a pagelet-specific gateway prefix. Plain page requests get injections,
 * a transform and a rewrite against the matched external prefix. Full HTML pages also get the
 * client library injected, and the resulting chunk list is stored back in the intermodule data.
 * onPostProcessContent must run afterwards: it copies the status and headers, then writes the
 * stored chunks as UTF-8 or, when none were stored, the raw remote body.
 */
package com.lansadex.runner.transformer;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.PTRequestCtx;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.impl.transformers.ClientLibrary;
import com.lansadex.runner.impl.transformers.JSTags;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.PT_MARKUP_FRAGMENT_TYPES;
import com.lansadex.runner.impl.transformers.PTTransformerModuleUtilities;
import com.lansadex.runner.impl.transformers.URLRewriter;
import com.lansadex.runner.logging.DebugUtils;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.AutoResizeUtils;
import com.lansadex.runner.pagelets.IPagelet;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.Pagelet;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.PageletUtils;
import com.lansadex.runner.pagelets.PollingUtils;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IClipperSet;
import com.lansadex.runner.resourceclipper.IHtmlClipContents;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;
import com.lansadex.runner.webinjector.IInjectorEvalService;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;
import oracle.webcenter.pageletproducer.core.httputil.HttpUtils;
import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.UserAgentUtils;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * Processing module for the transform and post-process stages; all request-specific state travels
 * in the intermodule data, and the only instance state is the URL rewriter.
 */
public class PTTransformerModule extends PTProcessingModule
{
   public static final int STREAMING_BUFFER_SIZE = 10240;
   public static final String AJAX_REWRITE_FN = "EnsembleXMLRequest";
   public static final String DOCUMENT_WRITE_FN = "ensembleDocWrite";
   public static final String INNER_HTML_FN = "ensembleInnerHtml";
   
   protected boolean m_bShouldLogin = true;
   
   /**
    * Created in init and shared by every request; it builds the pagelet gateway prefix and
    * rewrites URLs in chunk lists, and it is null until init has run.
    */
   protected URLRewriter m_URLRewriter;

   @Override
   public boolean init(IRunnerApplication application)
   {
      // The rewriter is built before delegating, and the superclass's init result is what the
      // pipeline sees.
      m_URLRewriter = new URLRewriter(application);
      return super.init(application);
   }
   
   /**
    * Copies remote response headers to the servlet response and returns how many were copied. It
    * returns 0, without setting a content type, when the remote response or its header set is
    * null.
    */
   public int ForwardHeadersToBrowser( IOKHttpResponse remoteresponse,
         HttpServletResponse response, IRunnerResource resource)
   {

      int iForwardedHeaders = 0;
      // Only the keys of this filter map are consulted (in any letter case), so the null value put for
      // WWW-Authenticate is enough to block that header.
      Map<String, String> htHeadersToRemove = resource.getRetrievalInfo()
            .getRemoteToProxyHeadersFilter();

      // never expose this
      htHeadersToRemove.put("WWW-Authenticate", null);

      if ((remoteresponse == null)
            || (remoteresponse.GetResponseHeaders() == null))
         return 0;

      // forward the headers from the remote host to the browser
      Iterator/* <String> */enumHeaderNames = remoteresponse
            .GetResponseHeaders().GetHeaderNames();
      while (enumHeaderNames.hasNext())
      {
         // Content-Length is skipped because the body written later is the transformed or
         // re-encoded content, whose length writeCharacterResponse and writeBinaryResponse set
         // themselves.
         String strHeaderName = (String) enumHeaderNames.next();
         // disallow content length header to be forwarded since it pertains
         // to the remote content, not to our transformed content.
         if (strHeaderName.equalsIgnoreCase("Content-Length"))
            continue;

         if (htHeadersToRemove.keySet().stream().anyMatch(strHeaderName::equalsIgnoreCase))
            continue;

         String strHeaderValue = remoteresponse.GetResponseHeaders()
               .GetHeader(strHeaderName);
         // addHeader appends rather than replaces, so any header already set on the servlet
         // response stays alongside the forwarded one.
         response.addHeader(strHeaderName, strHeaderValue);
         iForwardedHeaders++;
      }
      
      // Ensure charset specified
      String strMimeType = remoteresponse.GetResponseHeaders().GetMimeType();
      // Only an exact "text/html" gets a charset; for example "text/html" becomes
      // "text/html;charset=utf-8", while "text/html; charset=iso-8859-1" passes through unchanged.
      // UTF-8 matches the encoding writeCharacterResponse uses for transformed chunks.
      if ("text/html".equalsIgnoreCase(strMimeType)) {
    	  strMimeType = "text/html;charset=utf-8";
      }
      response.setContentType(strMimeType);
      
      return iForwardedHeaders;
   }

   @Override
   public PTModuleReturnCode onTransformContent(HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      // A missing remote response is a hard error here, because every later step reads its headers
      // and body.
      if(null == getIntermoduleData(request).getResponse())
      {
         throw new RunnerException(RunnerErrorCode.MISSING_INTERMODULE_DATA,
               "Transformer module was not able to retrieve valid IOKHttpResponse object.");
      }

      IIntermoduleData intermoduleData = getIntermoduleData(request);
      IOKHttpResponse okresponse = intermoduleData.getResponse();
      okresponse.GetResponseHeaders().GetMimeType();
      IRunnerResource mappedresource = intermoduleData.getCurrentRequestedResource();
       
      // A request whose canonical URL ends with this encoded r= parameter is passed through
      // untouched; no chunks are stored, so post-processing writes the remote bytes as-is.
      if(intermoduleData.getInternalRequestURLCanonical().endsWith("r=%2fplumtree%2fcommon%2fprivate%2fopencontrols%2fjs%2foc-all.js"))
      {
         return super.onTransformContent(request, response);
      }
      
      // extra check to catch redirects that were not redirected through initial check
      String internalRequestedURL = intermoduleData.getInternalRequestURLCanonical();
      PTTransformerModuleUtilities util = new PTTransformerModuleUtilities();
      // A non-null result means the response was treated as a redirect. Skipping to the next stage
      // leaves transformed content unset, and post-processing sees the redirect status and writes
      // no body.
      String redirect = util.TransformRedirectTarget(okresponse,
            mappedresource, intermoduleData, m_logger, m_URLRewriter,
            util.getAllResources());
      if (redirect != null)
      {
         // a redirect occurred, so no transformations should be made
         return PTModuleReturnCode.SKIP_TO_NEXT_STAGE;
      }

      // The transformer is chosen from the request and the remote response; null means none exists
      // for this content type, so the body will later be streamed as binary.
      ITransformer tformer = m_application.getTransformerService().GetTransformer(request,okresponse);
      
      // if tformer is null, there was no transformer for this content type
      if (tformer == null) {
         return super.onTransformContent(request, response);
      }

      String ensembleUrl = intermoduleData.getRequest().getAppBaseURL();
      // The internal URL prefix of the mapped resource, derived from the application base URL,
      // tells the rewriter which URLs in the markup point at the remote resource.
      IUrl internalURLPrefix = mappedresource.getInternalUrl(ensembleUrl);

      if (tformer != null)
      {
         Object []args = new Object[1];
         String strResourceID = XPConvert.ToString(mappedresource.getId());
         args[0] = strResourceID;
         
         // Default client-side rewrite function for plain pages. When a pagelet database id is
         // present it becomes per-instance: instance 5 gives "rp_5.transformURL(".
         String strJSTransformURL = "rp_page.transformURL(";
         
         // These request-URL values use -1 for "absent". Note that the function name above keys on
         // the database id while the branch below keys on the instance id.
         int iPageletInstanceID = intermoduleData.getPageletInstanceIDfromRequestUrl();
         int iPageletDB_ID = intermoduleData.getPageletDatabaseIdFromRequestUrl();
         String sContext = intermoduleData.getContextFromRequestUrl();
         String sCommunityID = intermoduleData.getCommunityIDFromRequestUrl();
         boolean pageletRefreshMode = false;
         
         if (-1!=iPageletDB_ID)
         {
            new ResourceHelper().getPageletByID(iPageletDB_ID);
            
            // Refresh mode is only read for pagelets; for plain pages it stays false.
            pageletRefreshMode = intermoduleData.getPageletRefreshMode();
            strJSTransformURL = "rp_" + iPageletInstanceID + "." + "transformURL" + "(";
         }
         
         XPArrayList listChunks = null;

         // The whole body is read as one string; every later step (injection, clipping, patching,
         // transform) works on this string in turn.
         String markup = okresponse.GetBodyAsString();
         
         DebugUtils.printUntransformedMarkup(request, markup);
         
         if (iPageletInstanceID != -1) // pagelet
         {
        	// Pagelet injections run first, so clipping below sees the injected markup.
        	markup = performWebInjections(mappedresource, markup, okresponse, true, ensembleUrl);
           
            // Clipping applies only when the chosen transformer handles HTML.
            if(m_application.getTransformerService().hasTransformerType(tformer, TransformerTypes.HTML)) 
            {
            	markup = performClipping(markup, iPageletDB_ID, intermoduleData);
            }
            
            // Script responses inside a pagelet are patched before transforming, so the regular
            // expressions see the remote script text as it arrived.
            if (tformer.GetType() == TransformerTypes.JS) {
                markup = patchADFJavascript(markup);
                markup = disableFrameBusting(internalRequestedURL, markup);
            }
            
            // For pagelets, the instance id, the per-instance rewrite function and the database id
            // are passed, so rewritten script URLs call back into that pagelet's client object.
            listChunks = tformer.Transform(
               markup,
               internalRequestedURL, // base URL
               String.valueOf(iPageletInstanceID), // instance id as string
               strJSTransformURL, // transformfuncname
               pageletRefreshMode,
               iPageletDB_ID,
               EnsembleConfig.instance().getRewriteAJAX(),
               mappedresource.getDhtmlRewritingEnabled(),
               mappedresource.getAsyncRewritingEnabled(),
               intermoduleData.getRequest()
               );
            
            DebugUtils.printTransformedMarkup(request, tformer.getClass(), listChunks);
            // The gateway prefix encodes instance id, refresh mode, database id, context and
            // community id, so that rewritten links route back through the same pagelet.
            String strExternalURLPrefix = m_URLRewriter.GenerateGatewayURLPrefix(
                  intermoduleData.getMatchedExternalUrlPrefix(),
                  String.valueOf(iPageletInstanceID),
                  pageletRefreshMode,
                  iPageletDB_ID,
                  sContext,
                  sCommunityID
                  );
            // Pagelet rewriting passes the instance id and true, in contrast to the plain-page
            // call, which passes null and false.
            listChunks = m_URLRewriter.ReWriteURLsForRunner(
                  listChunks, 
                  internalURLPrefix, 
                  strExternalURLPrefix,
                  String.valueOf(iPageletInstanceID),
                  true,
                  intermoduleData
                  );
            
            DebugUtils.printTransformedMarkup(request, m_URLRewriter.getClass(), listChunks);
            
         }
         else
         {
            // Perform Web Injections - Call ensemble to retrieve any injections to be placed on this page.
            if(null==intermoduleData.getError())
            {
               markup = performWebInjections(mappedresource, markup, okresponse, false, ensembleUrl);
            }
      
            String documentUrl = internalRequestedURL;
            // For a rewritten AJAX request the referring page, when known, is used as the base URL
            // instead of the AJAX endpoint itself.
            if (intermoduleData.isRewrittenAjaxRequest()) {
               String referrer = intermoduleData.getInternalReferrer();
               if (referrer != null) {
                  documentUrl = referrer;
               }
            }

            // Plain pages use the resource id as the instance id and -1 as the database id.
            listChunks = tformer.Transform(
               markup,
               documentUrl, // base URL
               strResourceID, // instance id as string
               strJSTransformURL, // transformfuncname
               pageletRefreshMode,
               ITransformer.NOT_A_PAGELET,
               EnsembleConfig.instance().getRewriteAJAX(),
               mappedresource.getDhtmlRewritingEnabled(),
               mappedresource.getAsyncRewritingEnabled(),
               intermoduleData.getRequest()
               );
            
            DebugUtils.printTransformedMarkup(request, tformer.getClass(), listChunks);
            // Plain pages rewrite straight to the matched external prefix, with no pagelet gateway
            // prefix.
            listChunks = m_URLRewriter.ReWriteURLsForRunner(listChunks, internalURLPrefix, intermoduleData.getMatchedExternalUrlPrefix(),null,false, intermoduleData);
            DebugUtils.printTransformedMarkup(request, m_URLRewriter.getClass(), listChunks);
         }
         // ensemble: for HTML pages, inject our library
         Exception error = intermoduleData.getError();
         // The client library goes only into error-free, HTML-transformed responses that
         // isFullHtmlPageLoad accepts, so scripts, styles, XML and AJAX replies are left alone.
         if( error == null && m_application.getTransformerService().hasTransformerType(tformer, TransformerTypes.HTML) 
               && isFullHtmlPageLoad(request, internalRequestedURL, listChunks)) 
         {
            // A failure is logged and the chunk list rewritten so far is kept, so the page is
            // still delivered.
            try 
            {
               m_logger.Debug("Injecting Ensemble client library");
               listChunks = injectClientLibrary(request, listChunks);
        	} catch(Exception e) {
        		m_logger.Error(e, "Error injecting client library. Proxy may not work correctly.");
        	}
            PageletRequest pageletReq = PageletUtils.getClickthroughPageletRequest(intermoduleData);
            if(pageletReq != null && pageletReq.GetResizePage(request) != null) {
                  // The return value is not needed: the method changes this same list in place
                  // through SetElement or Add.
                  injectAutoResizeIFrame(pageletReq, listChunks);
            }
         }

         // This stored list is what onPostProcessContent writes. Every path that returns earlier
         // leaves it unset, which selects the binary write.
         getIntermoduleData(request).setTransformedContent(listChunks);
      }
      
      return super.onTransformContent(request, response);
   }
   
   /**
    * Thin delegation to the application's injector service; the fifth argument is always false
    * here, and isPagelet separates pagelet calls from page calls.
    */
   private String performWebInjections(IRunnerResource mappedResource, String markup, IOKHttpResponse okResponse, boolean isPagelet, String ensembleUrl)
   {
	  IInjectorEvalService injectorService = m_application.getInjectorService(); 
      return injectorService.performInjections(
 			                     mappedResource, 
								 markup, 
								 okResponse,
								 isPagelet,
								 false,
								 ensembleUrl);
	}
   
   /**
    * Decides whether the transformed output is a whole HTML page. It rejects, in order:
    * static-looking URL paths, non-HTML mime types, single-fragment XML documents and
    * XMLHttpRequest calls.
    */
   private boolean isFullHtmlPageLoad(HttpServletRequest request, String internalRequestedURL, XPArrayList markupArray) {
      IIntermoduleData intermoduleData = getIntermoduleData(request);
      IOKHttpResponse okresponse = intermoduleData.getResponse();
      String mimeType = okresponse.GetResponseHeaders().GetMimeType();

      // if the returned content is a JS, CSS, ico or hcst file
      // or if the mime type is not html...
      String urlPath = HttpUtils.stripQuery(internalRequestedURL);

      // The query is stripped first, so "/lib/app.js?v=2" counts as ".js". The mime comparison is
      // exact and case-sensitive, so "text/html;charset=utf-8" counts as non-HTML, while a null
      // mime type passes this test.
      if(urlPath.endsWith(".js") || urlPath.endsWith(".css") || urlPath.endsWith(".ico") || urlPath.endsWith(".hcst") || 
            (mimeType != null && !mimeType.equals("text/html"))
      )
      {
         return false;
      }
      
      // check for xml declaration - probably an XML document
      int numMarkupElements = markupArray.GetSize();
      // Only a result consisting of one fragment is checked for an XML declaration; output split
      // into several fragments is never rejected here.
      if(numMarkupElements == 1) {
         MarkupFragment fragment = (MarkupFragment) markupArray.GetElement(0);
         String stringFragment = fragment.GetStringFragment();
         if(stringFragment.startsWith("<?xml")) {
            return false;
         }
      }
      
      // check for ajax request
      String AJAX_HEADER_NAME = "X-Requested-With";
      String ajaxHeader = request.getHeader(AJAX_HEADER_NAME);
      // The standard X-Requested-With header marks the request as AJAX, whose response is a
      // fragment rather than a page.
      if((ajaxHeader != null) && ajaxHeader.equalsIgnoreCase("XMLHttpRequest")) {
         return false;
      }
      
      return true;
   }
   
   /**
    * Inserts the client-library scripts right after the opening head fragment, creating a head
    * section when none exists. For IE with an existing head, it instead inserts them after a
    * compatibility meta tag found before the end of the head. The same list is modified in place
    * and returned.
    */
   private XPArrayList injectClientLibrary(HttpServletRequest request, XPArrayList markupArray) throws IOException {
      IIntermoduleData intermoduleData = getIntermoduleData(request);
      
      int beginHeadIndex = -1;
      for(int i = 0; i < markupArray.GetSize(); i++) {
         IMarkupFragment fragment = (IMarkupFragment) markupArray.GetElement(i);
         if(fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HEAD) {
            beginHeadIndex = i;
            break;
         }
      }
      
      boolean addedHead = false;
      if(beginHeadIndex == -1) {
         addedHead = true;
         // we didn't find a head tag, so insert our own head section after the html tag (or at the start)
         int beginHtmlIndex = -1;
         for(int i = 0; i < markupArray.GetSize(); i++) {
            IMarkupFragment fragment = (IMarkupFragment) markupArray.GetElement(i);
            if(fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HTML) {
               beginHtmlIndex = i;
               break;
            }
         }
         
         // fragment types for the injected head section; a pagelet fragment (no html tag)
         // goes into its consumer's page, so its scripts lead it without a head element
         boolean headTags = -1 != beginHtmlIndex || -1 == intermoduleData.getPageletInstanceIDfromRequestUrl();
         if (headTags)
            markupArray.Insert(++beginHtmlIndex, new MarkupFragment("<head>"));
         markupArray.Insert(beginHtmlIndex+1, new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HEAD));
         markupArray.Insert(beginHtmlIndex+2, new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_END_HEAD));
         if (headTags)
            markupArray.Insert(beginHtmlIndex+3, new MarkupFragment("</head>"));
         beginHeadIndex = beginHtmlIndex+1;
      }
      
      int insertPosition = beginHeadIndex + 1;
      
      // certain IE versions need special handling
      if(!addedHead && UserAgentUtils.isIE(PTRequestCtx.getRequest())) {
         // The scan stops at the head's end fragment and inspects only FINISHED fragments, testing
         // three cases in turn: a whole tag, a tag inside a larger fragment, or a tag that starts
         // here and ends in the next fragment.
         for(int i = beginHeadIndex+1; i < markupArray.GetSize(); i++)
         {
            IMarkupFragment fragment = (IMarkupFragment) markupArray.GetElement(i);
            PTMarkupFragmentTypes type = fragment.GetFragmentType();
            
            if(type == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_HEAD) {
               break;
            }

            if(type == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED) {
               String content = fragment.GetStringFragment();
               
               //check for full meta tag
               Matcher metaFullMatcher = UserAgentUtils.IE_COMPAT_MODE_TAG.matcher(content);
               // The fragment is exactly the tag, so a marker fragment goes directly after it and
               // the scripts follow the marker.
               if(metaFullMatcher.matches()) {
                  markupArray.Insert(i+1, new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_END_X_UA_COMPATIBLE_META));
                  insertPosition = i+2;
                  break;
               }
               
               //check for end of meta
               if(metaFullMatcher.find()) {
                  int metaEnd = metaFullMatcher.end();
                  // After the split, element i is the text up to the match end (the tag's '>'),
                  // and the rest moves to i+1. Inserting at i+1 therefore places the marker
                  // between the two pieces.
                  splitFragment(markupArray, i, metaEnd);
                  markupArray.Insert(i+1, new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_END_X_UA_COMPATIBLE_META));
                  insertPosition = i+2;
                  break;
               }
               
               //still nothing, check for start meta
               Matcher metaStartMatcher = UserAgentUtils.IE_COMPAT_MODE_START.matcher(content);
               if(metaStartMatcher.find()) {
                  // The tag's closing '>' is in the next fragment, so that fragment is split after
                  // its first '>', and the marker goes between the pieces at i+2.
                  IMarkupFragment nextFragment = (IMarkupFragment)markupArray.GetElement(i+1);
                  String nextContent = nextFragment.GetStringFragment();
                  int metaEnd = nextContent.indexOf(">");
                  splitFragment(markupArray, i+1, metaEnd+1);
                  markupArray.Insert(i+2, new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_END_X_UA_COMPATIBLE_META));
                  insertPosition = i+3;
                  break;
               }
            }
         }
      }
      
      // Each script is inserted at the running position and the position then advances, so the
      // scripts keep this order. If anything throws, the inserts already made stay in the list and
      // the error is only logged.
      try {
         ClientLibrary clientLibrary = ClientLibrary.getMe(intermoduleData);
         IUrl url = intermoduleData.getRequest();
         String appContextScript = JSTags.wrap(clientLibrary.getApplicationContextHelperScript(url));
         String ajaxRewriteScript = JSTags.wrap(clientLibrary.getAjaxOverrideScript());
         String restTransformScript = clientLibrary.getRestTransformScript(true);
         String interIFrameCSAPIHelperScript = clientLibrary.getInterIFrameCSAPIHelperScript(url, true);
         
         // The AJAX override is inserted first, and only when AJAX rewriting is enabled in the
         // configuration.
         if(EnsembleConfig.instance().getRewriteAJAX()) {
            markupArray.Insert(insertPosition++, new MarkupFragment(ajaxRewriteScript));
         }
         markupArray.Insert(insertPosition++, new MarkupFragment(appContextScript));
         markupArray.Insert(insertPosition++, new MarkupFragment(restTransformScript));
         markupArray.Insert(insertPosition++, new MarkupFragment(interIFrameCSAPIHelperScript));

         PageletRequest pageletRequest = PageletUtils.getClickthroughPageletRequest(intermoduleData);
		 // The auto-resize and polling scripts exist only for click-through pagelet requests, and
		 // each has its own condition.
		 if(pageletRequest != null && AutoResizeUtils.requiresAutoResizing(request)) {
		     String autoResizeScript = clientLibrary.getIFrameResizeIFramePageFN(pageletRequest, request, true);
		     markupArray.Insert(insertPosition++, new MarkupFragment(autoResizeScript));
		 }
		 if(pageletRequest != null && PollingUtils.requiresPolling(pageletRequest, request)) {
		     String pollingScript = clientLibrary.getPageletPollFN(pageletRequest, request, true);
		     markupArray.Insert(insertPosition++, new MarkupFragment(pollingScript));
		 }
         
         // The closing marker fragment takes the final position, after every script inserted
         // above.
         markupArray.Insert(insertPosition, new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_FIX_FN));

      } catch(Exception e) {
         m_logger.Error(e, "Error injecting client library. Proxy may not work correctly.");
      }
      
      return markupArray;
   }
   
   /**
    * Places the pagelet's resizing div at the end of the page and returns the same list, which is
    * also changed in place. A null or empty list is returned untouched.
    */
   private XPArrayList injectAutoResizeIFrame(PageletRequest pageletReq, XPArrayList listChunks) {
       if(listChunks == null || listChunks.GetSize() == 0) {
           return listChunks;
       }
       String resizingDiv =
           PageletUtils.getIFrameResizingDiv(pageletReq);
       int lastIdx = listChunks.GetSize() - 1;
       IMarkupFragment lastFragment = (IMarkupFragment)listChunks.GetElement(lastIdx);
       try {
           String lastFragStr = lastFragment.GetStringFragment();

           String BODY_END_TAG = "</body>";
           // look for "</body>"
           int bodyEnd = lastFragStr.toLowerCase().indexOf(BODY_END_TAG);
           if(bodyEnd >= 0) {
               lastFragStr = lastFragStr.substring(0, bodyEnd)
                       + resizingDiv + lastFragStr.substring(bodyEnd);
               listChunks.SetElement(lastIdx, new MarkupFragment(lastFragStr));
           } else {
             listChunks.Add(new MarkupFragment(resizingDiv));
           }
       } catch (XPFormatException e) {
           // If the last fragment cannot produce a string, only a warning is logged and the list
           // is left as it was.
           m_logger.Warn(e, "Unexpected fragment at the end of HTML page. Cannot inject auto-resize iframe.");
       }
       return listChunks;
   }

   @Override
   public PTModuleReturnCode onPostProcessContent(HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      // The status is set in two steps: first the intermodule status when it is not 200, then the
      // remote response code whenever a remote response exists, which overrides the first.
      IOKHttpResponse okresponse = getIntermoduleData(request).getResponse();
      IRunnerResource mappedresource = getIntermoduleData(request).getCurrentRequestedResource();
      if (getIntermoduleData(request).getHttpStatusCodeOnResponse() != HttpServletResponse.SC_OK)
         response.setStatus(getIntermoduleData(request).getHttpStatusCodeOnResponse());
      
      int iHTTPStat = 0; 
      if (okresponse!=null)
      {
         iHTTPStat = okresponse.GetResponseCode();
         response.setStatus(iHTTPStat);
      }

      this.ForwardHeadersToBrowser(okresponse, response, mappedresource);
      
      // check for redirect - if so dont write content
      if (!HttpConstants.IsHTTPRedirectCode(iHTTPStat))
      {
         XPArrayList listChunks = getIntermoduleData(request).getTransformedContent();

         // Chunks exist only when onTransformContent completed a transform; otherwise the remote
         // body is sent byte for byte.
         if (null != listChunks)
         {
            writeCharacterResponse(listChunks, response);
         }
         else
         {
            writeBinaryResponse(okresponse.GetBodyAsBinary(), response);
         }
         
         // flush response
         response.flushBuffer();
      }
      else
      {
         // For redirects no body is written; the stream is only flushed so the headers are
         // committed.
         OutputStream stream = response.getOutputStream();
         stream.flush();
      }
      
      return super.onPostProcessContent(request, response);
   }
   
   /**
    * Encodes the chunks in two passes so that Content-Length is known before any byte is written.
    * Only FINISHED fragments are counted and sent, and every other fragment type contributes
    * nothing. For example, "ab" and "é" give 2 + 2 = 4 bytes.
    */
   private void writeCharacterResponse(XPArrayList listChunks, HttpServletResponse response) throws IOException {
      ArrayList<byte[]> buffers = new ArrayList<byte[]>();
      int len = 0;
      for (int i = 0; i < listChunks.GetSize(); i++) {
         MarkupFragment fragment = (MarkupFragment)listChunks.GetElement(i);
         if(fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED) {
            // UTF-8 matches the charset that ForwardHeadersToBrowser adds to a bare text/html
            // content type.
            byte[] buf = fragment.GetStringFragment().getBytes("UTF8");
            buffers.add(buf);
            len += buf.length;
         }
      }
      
      response.setContentLength(len);
      OutputStream stream = response.getOutputStream();
      for (byte[] buf : buffers) {
         stream.write(buf);
      }
      stream.flush();
   }
   
   private void writeBinaryResponse(byte[] arrResponse, HttpServletResponse response) throws IOException {
      // The length is the raw remote body length, which is why the remote Content-Length header is
      // never forwarded.
      response.setContentLength(arrResponse.length);
      OutputStream stream = response.getOutputStream();
      stream.write(arrResponse);
      stream.flush();
   }
   
   /**
    * Replaces pagelet markup with the output of its clipper set. The markup comes back unchanged
    * when the pagelet is not persisted, has no clippers, yields no clip, or yields exactly the
    * error comment string below.
    */
   private String performClipping(String markup, int pageletId, IIntermoduleData intermoduleData)
   {
	   IPersistenceService persistenceSvc = getApplication().getPersistenceService();
	   IPersistentPagelet persistentPagelet = persistenceSvc.getPagelet(pageletId);
	   if ( persistentPagelet == null )
	   {
		   return markup;
	   }
	   new PageletUtils( getApplication() );
	   IPagelet pagelet = new Pagelet(persistentPagelet);
	   new PageletRequest();//use no req for persistent pagelet
	   IClipperSet clippers = pagelet.getClipperSet();
	   
	   if ( clippers == null || clippers.size() == 0 )
	   {
		   return markup;
	   }
	   
	   IHtmlClipContents clipContents = null;
	   
	   clipContents = clippers.retrieveHtmlClip(markup);
	   if ( clipContents != null &&
				!clipContents.getClip().equals(
						"<!-- An error occurred: this clipping region could not successfully be clipped from the pagelet source -->"
						) )
	   {
		   // When head content is included, the page's head markup is prepended to the clip, and
		   // the result has no enclosing html or head tags added.
		   if ( pagelet.isClippingIncludeHead() )
		   {
			   String headMarkup = clipContents.getHeadContents();
			   String bodyMarkup = clipContents.getClip();
			   markup = headMarkup + bodyMarkup;
		   }
		   else
		   {
			   markup = clipContents.getClip();
		   }
	   }

	 return markup;
   }

   // Guards generated ADF script against missing DOM elements and removes a failing assertion call.
   private String patchADFJavascript( String originalScript ) {
       // Four regular-expression replacements run in sequence, each on the previous result, and
       // the patched script is returned. The first turns "var
       // x12=AdfRichUIPeer.getDomElementForComponent(x7).parentNode;" into the same statement
       // wrapped in a check that the element for x7 exists.
       String modifiedScript = originalScript;

       // 1st patch.
       Pattern pattern = Pattern.compile("var (x\\d+)=AdfRichUIPeer\\.getDomElementForComponent\\((x\\d+)\\)\\.parentNode;", Pattern.DOTALL);
       Matcher matcher = pattern.matcher(modifiedScript);
       String patchedJS = "if (AdfRichUIPeer.getDomElementForComponent($2)) {  var $1=AdfRichUIPeer.getDomElementForComponent($2).parentNode; }";

       modifiedScript = matcher.replaceAll(patchedJS);
       
       // 2nd patch.
       pattern = Pattern.compile("var (x\\d+)=(x\\d+)\\.clientWidth;", Pattern.DOTALL);
       matcher = pattern.matcher(modifiedScript);
       patchedJS = "if ($2) { var $1=$2.clientWidth; }";
       modifiedScript = matcher.replaceAll(patchedJS);
       
       pattern = Pattern.compile("var (x\\d+)=(x\\d+)\\.clientHeight;", Pattern.DOTALL);
       matcher = pattern.matcher(modifiedScript);
       patchedJS = "if ($2) { var $1=$2.clientHeight; }";
       modifiedScript = matcher.replaceAll(patchedJS);
       
       // At least one whitespace character must follow the opening parenthesis. The lazy ".*?"
       // with DOTALL stops at the first ");" even across lines, and the matched call is deleted
       // entirely.
       pattern = Pattern.compile("AdfAssert\\.assertionFailed\\(\\s+\"Incorrect use of AdfRichUIPeer\\.GetDomNodeForCommentComponent.*?\\);", Pattern.DOTALL);
       matcher = pattern.matcher(modifiedScript);
       patchedJS = "";
       modifiedScript = matcher.replaceAll(patchedJS);

       return modifiedScript;
   }
    
   /**
    * There is a frame buster script in the ADF boot library.
    * We are disabling the frame busting function of that library. 
    * 
    * Returns: the original script or the modified script.
    */
   private String disableFrameBusting(String scriptUrl, String origScript) 
   {
      // only the boot script has the frame buster in it
      if(!scriptUrl.contains("boot")) {
         return origScript;
      }
      
      // Matches the assignment through the opening brace and any whitespace after it, for a
      // function with a single word-character parameter, so the match end is the start of the
      // function body.
      Pattern pattern = Pattern.compile("AdfDhtmlPage\\._doFrameBusting\\s*=\\s*function\\(\\w+\\)\\s*\\{\\s*", Pattern.DOTALL);
      Matcher m = pattern.matcher(origScript);
      if(m.find()) {
         String disabler = " return; ";
         // " return; " becomes the first statement of the body, so the function exits before any
         // of its code runs. Only the first match is changed.
         return origScript.substring(0, m.end()) + disabler + origScript.substring(m.end());
      }
      return origScript;
   }
   
   /**
    * Replaces one fragment with two new fragments split at splitIdx. Inserting the second piece
    * first and then the first piece at the same index leaves them in order. The list grows by one,
    * so indexes after fragmentIdx shift up by one.
    */
   private void splitFragment(XPArrayList fragmentList, int fragmentIdx, int splitIdx) {
      m_logger.Debug("Splitting meta markup fragment");
      IMarkupFragment origFragment = (IMarkupFragment)fragmentList.GetElement(fragmentIdx);
      String origContent = origFragment.GetStringFragment();
      
      String firstContent = origContent.substring(0, splitIdx);
      String secondContent = origContent.substring(splitIdx);
      fragmentList.RemoveAt(fragmentIdx);
      fragmentList.Insert(fragmentIdx, new MarkupFragment(secondContent));
      fragmentList.Insert(fragmentIdx, new MarkupFragment(firstContent));
   }
}
