/*
 * Turns the app-relative path and query parameters of an incoming inject URL into a typed request
 * object that says which kind of inject was asked for. The static factory hands the app base URL,
 * the path, the parameter map and the servlet request to a private parser. The parser walks the
 * path segments with one iterator that all its builders share: first the inject segment, then a
 * supported version, then the request type, then the segments for that type, such as library and
 * pagelet name. Each pagelet-bearing builder fills one PageletRequest through
 * createPageletRequest, which reads the internal parameters from the query map. A path whose
 * leading segments do not match gives null, while a missing library or name segment fails an
 * assertion.
 */
package com.lansadex.runner.pagelets;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParameterEditorTypes;
import com.lansadex.runner.pagelets.parameters.PageletParametersTransportType;
import com.lansadex.runner.pagelets.parameters.TagPageletParameter;
import com.lansadex.runner.persistence.IPersistenceService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.IUrlPath;

public class PageletInjectRequest
{
    /**
     * First path segment of every inject URL. createRequest compares it without regard to case, so
     * "INJECT" is accepted too.
     */
    public static final String INJECTORRESOURCESTR = "inject";
    /**
     * Version segments are matched through SupportedVersions, by constant name and not by these
     * strings.
     */
    public static final String INJECTORRESOURCEVERSIONTWOSTR = "v2";
    public static final String INJECTORRESOURCEVERSIONTHREESTR = "v3";
    public static final String INJECTORRESOURCENAMESTR = "Intrinsic Pagelet REST API Resource";

    /**
     * Request-type segments that follow the version. createRequest compares each of them to the
     * incoming segment without regard to case.
     */
    public static final String CSAPIREQSTR = "csapi";
    public static final String INJECTPAGELETSTR = "pagelet";
    public static final String INJECTPORTLETSTR = "portlet";
    public static final String INJECTPREFSEDITORSTR = "editor";
    public static final String INJECTCLIPPERSTR = "clipper";
    public static final String INJECTLOGINDETECTSTR = "logindetect";
    public static final String INJECTADMINSTR = "admin";
    /**
     * Helper page names that can follow a csapi segment as its subtype.
     */
    public static final String CROSSDOMAINHELPERSTR = "crossdomaincsapimessage.html";
    public static final String IFRAMERESIZEPAGESTR = "iframeresize.html";
    /**
     * These "csapi/"-prefixed forms are used only as the names of the two helper-page request
     * types. createRequest never matches a path segment against them.
     */
    public static final String CSAPI_CROSSDOMAINHELPERSTR = "csapi/crossdomaincsapimessage.html";
    public static final String CSAPI_IFRAMERESIZEPAGESTR = "csapi/iframeresize.html";
    /**
     * Evaluates to "/inject/v2/csapi/crossdomaincsapimessage.html", and the next constant to
     * "/inject/v2/csapi/iframeresize.html". Both are built with the v2 segment only.
     */
    public static final String CSAPI_CROSS_DOMAIN_HELPER_REQSTR = "/" + INJECTORRESOURCESTR + "/" + INJECTORRESOURCEVERSIONTWOSTR + "/" + CSAPIREQSTR +  "/" + CROSSDOMAINHELPERSTR;
    public static final String CSAPI_IFRAME_RESIZE_REQSTR = "/" + INJECTORRESOURCESTR + "/" + INJECTORRESOURCEVERSIONTWOSTR + "/" + CSAPIREQSTR + "/" + IFRAMERESIZEPAGESTR;


    /**
     * Versions accepted in the second routing step. The lookup goes by constant name, so
     * getVersion still returns the lower-case path form.
     */
    public enum SupportedVersions{
        V2 (INJECTORRESOURCEVERSIONTWOSTR),
        V3 (INJECTORRESOURCEVERSIONTHREESTR);

        private String version = null;
        /**
         * Upper-cases the input and looks it up by constant name, so "v3" and "V3" both give V3,
         * while "v4" gives null. A null input throws NullPointerException from toUpperCase,
         * because only IllegalArgumentException is caught.
         */
        public static SupportedVersions fromString(final String versionStr) {
            try {
                return SupportedVersions.valueOf(SupportedVersions.class, versionStr.toUpperCase());
            } catch (final java.lang.IllegalArgumentException ex) {
                return null;
            }
        }

        /**
         * @return the version
         */
        public String getVersion() {
            return version;
        }

        private SupportedVersions(String versionStr)
        {
            version = versionStr;
        }
    };

    
    /**
     * Kinds of inject request. Each constant carries the path segment it stands for, and
     * createRequest compares incoming segments against getName() without regard to case.
     */
    public enum PageletInjectRequestType
    {
        CSAPI (CSAPIREQSTR),
        INJECTPAGELET (INJECTPAGELETSTR),
        INJECTPORTLET (INJECTPORTLETSTR),
        INJECTPREFSEDITOR (INJECTPREFSEDITORSTR),
        INJECTCLIPPER (INJECTCLIPPERSTR),
        INJECTLOGINDETECT (INJECTLOGINDETECTSTR),
        INJECTADMIN (INJECTADMINSTR),
        CSAPI_CROSSDOMAINHELPER (CSAPI_CROSSDOMAINHELPERSTR),
        CSAPI_IFRAMERESIZEPAGE (CSAPI_IFRAMERESIZEPAGESTR);

        private String name = null;
        public String getName()
        {
            return name;
        }
        private PageletInjectRequestType(String name)
        {
            this.name = name;
        }
    };

    /**
     * Holds one entry for the pagelet-bearing types and is set to null for CSAPI and the
     * helper-page types. Callers must check for null before iterating.
     */
    List<PageletRequest> pageletRequests = null;

    public PageletInjectRequestType type;

    /**
     * Starts with an empty list so that the builders can append through addPageletRequest.
     */
    public PageletInjectRequest(PageletInjectRequestType t)
    {
        type = t;
        pageletRequests = new ArrayList<PageletRequest> ();
    }

    /**
     * Keeps the given list reference itself, so later changes made by the caller to that list show
     * through getPageletRequests.
     */
    public PageletInjectRequest (PageletInjectRequestType type, List<PageletRequest> r)
    {
        this.type = type;
        pageletRequests = r;
    }

    /**
     * Throws NullPointerException once setPageletRequests(null) has been called, because the list
     * is then absent.
     */
    public void addPageletRequest (PageletRequest r)
    {
        pageletRequests.add(r);
    }

    public void setPageletRequests(List<PageletRequest> l)
    {
        pageletRequests = l;
    }

    public List<PageletRequest> getPageletRequests()
    {
        return pageletRequests;
    }

    public PageletInjectRequestType getPageletRequestType()
    {
        return type;
    }

    /**
     * Entry point. It takes the app base URL and the app-relative path from the IUrl and the
     * parameter map from the servlet request. It returns null when the path is not a recognised
     * inject request.
     */
    public static PageletInjectRequest createPageletInjectRequest (IUrl requestUrl, HttpServletRequest request)
    {
        PageletInjectRequestInternal req = new PageletInjectRequestInternal(requestUrl.getAppBaseURL(), requestUrl.getPathRelativeToApp(), request.getParameterMap(), request);
        return req.createRequest();
    }

    /**
     * True only when fromString finds a constant, so the check ignores case.
     */
    public static boolean isSupportedVersion(final String versionStr){
        return SupportedVersions.fromString(versionStr) != null;
    }

    /**
     * Single-use parser. createRequest must run first, because it advances the shared iterator
     * past the inject, version and type segments that each type-specific builder expects to have
     * been consumed.
     */
    private static class PageletInjectRequestInternal
    {
        private String incomingRequestHost = null;
        private IUrlPath incomingRequestPath = null;
        private Map<String, String[]> incomingRequestParams = null;
        private HttpServletRequest request = null;
        /**
         * Cursor over the path segments, created in createRequest. Every builder reads its own
         * segments from the point where the previous step left off.
         */
        private Iterator<String> iter = null;

        public PageletInjectRequestInternal(String incomingRequestHost, IUrlPath incomingRequestPath, Map<String, String[]> incomingRequestParams, HttpServletRequest request)
        {
            this.incomingRequestHost = incomingRequestHost;
            this.incomingRequestPath = incomingRequestPath;
            this.incomingRequestParams = incomingRequestParams;
            this.request = request;
            iter = null;
        }

        /**
         * Example: for the path "inject/v2/pagelet/lib/name" it consumes "inject", then "v2", then
         * "pagelet", and hands off to createPageletInjectRequest, which reads "lib" and "name".
         */
        public PageletInjectRequest createRequest()
        {
            List<String> path = incomingRequestPath.toList();
            iter = path.iterator();

            String injector = null;
            if (iter.hasNext())
                injector = iter.next();
            // A path that is empty or that does not start with the inject segment is not handled
            // here, so the method returns null.
            if ((injector == null) || (!injector.equalsIgnoreCase(INJECTORRESOURCESTR)))
                return null;

            String version = null;
            //if there are other components begin consuming them till we either find a supported version or we run out of components
            while (iter.hasNext() && ((version == null) || (!isSupportedVersion(version)))){
                version = iter.next();
            }
            if ((version == null) || (! isSupportedVersion(version)))
                return null; // no supported version could be found

            // The segment right after the version must be one of the seven type names. Anything
            // else, or no segment at all, gives null.
            String type = null;
            if (iter.hasNext())
                type = iter.next();
            if (type == null)
                return null;
            else if (!type.equalsIgnoreCase(CSAPIREQSTR) && !type.equalsIgnoreCase(INJECTPAGELETSTR) && !type.equalsIgnoreCase(INJECTPORTLETSTR) && !type.equalsIgnoreCase(INJECTPREFSEDITORSTR) && !type.equalsIgnoreCase(INJECTCLIPPERSTR) && !type.equalsIgnoreCase(INJECTADMINSTR) && !type.equalsIgnoreCase(INJECTLOGINDETECTSTR))
                return null;

            // The pagelet and portlet segments share one builder, and both produce a request typed
            // INJECTPAGELET.
            if (type.equalsIgnoreCase(PageletInjectRequestType.INJECTPAGELET.getName()) || (type.equalsIgnoreCase(PageletInjectRequestType.INJECTPORTLET.getName())))
            {
                return createPageletInjectRequest();
            }
            else if (type.equalsIgnoreCase(PageletInjectRequestType.CSAPI.getName()))
            {
                // An optional subtype follows csapi. Only an exact helper page name, in any case,
                // selects a helper page. No subtype, an empty one or any other value falls back to
                // the plain CSAPI request.
                String subtype = null;
                if (iter.hasNext())
                    subtype = iter.next();
                if ((subtype == null) || subtype.equalsIgnoreCase(""))
                    return createPageletCSAPIInjectRequest(type);
                else if (subtype.equalsIgnoreCase(CROSSDOMAINHELPERSTR))
                    return createCrossDomainHelperPageRequest();
                else if (subtype.equalsIgnoreCase(IFRAMERESIZEPAGESTR))
                    return createIFrameResizePageRequest();
                else
                    return createPageletCSAPIInjectRequest(type);
            }
            else if (type.equalsIgnoreCase(PageletInjectRequestType.INJECTPREFSEDITOR.getName()))
            {
                return createPageletPrefsEditorInjectRequest();
            }
            else if (type.equalsIgnoreCase(PageletInjectRequestType.INJECTCLIPPER.getName()))
            {
                return createClipperInjectRequest();
            }
            else if (type.equalsIgnoreCase(PageletInjectRequestType.INJECTLOGINDETECT.getName()))
            {
                return createLoginDetectInjectRequest();
            }
            else if (type.equalsIgnoreCase(PageletInjectRequestType.INJECTADMIN.getName()))
            {
                return createAdminInjectRequest();
            }

            return null;
        }

        /**
         * Reads the library and then the pagelet name from the next two segments and URL-decodes
         * them as UTF-8. Either one missing fails its assertion. When the lookup finds no pagelet,
         * the request is still built, with a null pagelet.
         */
        public PageletInjectRequest createPageletInjectRequest()
        {
            String pageletlib = null;
            if (iter.hasNext()) {
                try {
                    // URLDecoder turns "%20" and "+" into spaces, so the segment "my%20lib"
                    // becomes the library "my lib".
                    pageletlib = URLDecoder.decode(iter.next(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RunnerException(RunnerErrorCode.GENERIC, "PageletInjectRequest::createPageletInjectRequest: unsupported URL encoding, ", e);
                }
            }
            RunnerAssert.assertNotNull("pagelet library can not be null", pageletlib);

            String pageletname = null;
            if (iter.hasNext()) {
                try {
                    pageletname = URLDecoder.decode(iter.next(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createPageletInjectRequest: unsupported URL encoding, ", e);
                }
            }
            RunnerAssert.assertNotNull("pagelet name can not be null", pageletname);

            IPersistentPagelet persistentPagelet = new ResourceHelper().getPageletByName(pageletlib, pageletname);
            IPagelet pagelet = null;
            if (persistentPagelet!=null)
            {
                pagelet = new Pagelet(new ResourceHelper().getPageletByName(pageletlib, pageletname));
            }
            // Always typed INJECTPAGELET, even when the incoming segment was portlet.
            PageletInjectRequest ret = new PageletInjectRequest (PageletInjectRequestType.INJECTPAGELET);
            PageletRequest request = createPageletRequest(pagelet, pageletlib, pageletname);

            // Only "true", in any case, marks a community request, and its community ID is copied
            // from the context. That context was set inside createPageletRequest from the context
            // parameter, so the context step must come before this one.
            String iscommunity = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_ISCOMMUNITY);
            if (iscommunity != null && iscommunity.equalsIgnoreCase("true"))
            {
                request.SetIsCommunity(true);
                request.SetCommunityID(request.GetContext());                
            }
            else
            {
                request.SetIsCommunity(false);
                request.SetCommunityID(null);
            }
            ret.addPageletRequest(request);            
            return ret;
        }

        /**
         * Gives a CSAPI request that carries no pagelet requests. It gives null if the type passed
         * in is not the csapi name.
         */
        public PageletInjectRequest createPageletCSAPIInjectRequest(String type)
        {
            PageletInjectRequest ret = null;

            if (type.equalsIgnoreCase(PageletInjectRequestType.CSAPI.getName()))
                ret = new PageletInjectRequest (PageletInjectRequestType.CSAPI);

            if (ret != null)
                ret.setPageletRequests(null);

            return ret;
        }

        /**
         * Expects three decoded segments after the type: the library, the pagelet name and the
         * pref page name. Each one missing fails its own assertion.
         */
        public PageletInjectRequest createPageletPrefsEditorInjectRequest()
        {
            //get the pagelet library
            String pageletlib = null;
            if (iter.hasNext()) {
                try {
                    pageletlib = URLDecoder.decode(iter.next(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createPageletPrefsEditorInjectRequest: unsupported URL encoding, ", e);
                }
            }
            RunnerAssert.assertNotNull("pagelet library can not be null", pageletlib);

            //get the pagelet name
            String pageletname = null;
            if (iter.hasNext()) {
            	try {
					pageletname = URLDecoder.decode(iter.next(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createPageletPrefsEditorInjectRequest: unsupported URL encoding, ", e);
				}
            }
            RunnerAssert.assertNotNull("pagelet name can not be null", pageletname);

            // get the pref page name
            String prefpagename = null;
            if (iter.hasNext()) {
            	try {
					prefpagename = URLDecoder.decode(iter.next(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createPageletPrefsEditorInjectRequest: unsupported URL encoding, ", e);
				}
            }
            RunnerAssert.assertNotNull("pagelet prefpage name can not be null", prefpagename);


            IPagelet pagelet = new Pagelet(new ResourceHelper().getPageletByName(pageletlib, pageletname));
            PageletInjectRequest ret = new PageletInjectRequest (PageletInjectRequestType.INJECTPREFSEDITOR);
            PageletRequest request = createPageletRequest(pagelet, pageletlib, pageletname);
            PageletParameterEditorTypes editorType =null;
            // The pref page name is mapped to an editor type. An unrecognised name leaves the
            // request without a pref page. The user-pref editor also takes the context as its
            // community ID.
            editorType = PageletParameterEditorTypes.getParam(prefpagename);
            if (editorType != null)
            {
                request.SetPrefpageName(editorType);
                if(editorType.equals(PageletParameterEditorTypes.USER_PREF_EDITOR))
                {
                   request.SetCommunityID(request.GetContext());
                }
            }
          
            ret.addPageletRequest(request);
            return ret;
        }

        /**
         * A producer URL query parameter takes precedence over the path. When it is present, the
         * pagelet is created from that URL, the library and name come from the created object, and
         * no further path segments are read.
         */
        public PageletInjectRequest createClipperInjectRequest()
        {
            IPersistenceService persistenceSvc = ApplicationService.getInstance().getPersistenceService();
            IPagelet pagelet = null;

            String pageletlib = null;    
            String pageletname = null;
            String urlParam = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_PRODUCER_URL);
            if (urlParam != null)
            {
                IPersistentPagelet tempPagelet = persistenceSvc.createPagelet(urlParam);
                if (tempPagelet != null)
                {
                    pageletname = tempPagelet.getName();
                    pageletlib = tempPagelet.getLibraryName();
                    pagelet = new Pagelet(tempPagelet);
                }
                else
                {
                    // Creation from the URL gave nothing, so there is no pagelet to clip, and the
                    // method fails here instead of building an empty request.
                    throw new RunnerException(RunnerErrorCode.NULL_REQUIRED_OBJECT,"PageletInjectRequest::createClipperInjectRequest: Error creating pagelet object for " + urlParam);
                }
            }
            else
            {
                //get the pagelet library
                if (iter.hasNext())
                {
                	try {
						pageletlib = URLDecoder.decode(iter.next(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createClipperInjectRequest: unsupported URL encoding, ", e);
					}
                }
                RunnerAssert.assertNotNull("pagelet library can not be null", pageletlib);

                //get pagelet name
                if (iter.hasNext())
                {
                	try {
						pageletname = URLDecoder.decode(iter.next(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createClipperInjectRequest: unsupported URL encoding, ", e);
					}
                }
                RunnerAssert.assertNotNull("pagelet name can not be null", pageletname);
                
                pagelet = new Pagelet(persistenceSvc.getPageletByName(pageletlib, pageletname));
            }

            PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_CLIPPING_STRATEGY);

            PageletInjectRequest ret = new PageletInjectRequest (PageletInjectRequestType.INJECTCLIPPER);
            PageletRequest request = createPageletRequest(pagelet, pageletlib, pageletname);

            //update the clipper specific stuff
            String iscommunity = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_ISCOMMUNITY);
            if (iscommunity != null && iscommunity.equalsIgnoreCase("true"))
            {
                request.SetIsCommunity(true);
                request.SetCommunityID(request.GetContext());                
            }
            else
            {
                request.SetIsCommunity(false);
                request.SetCommunityID(null);
            }
            ret.addPageletRequest(request);
            // Runs after createPageletRequest, so clipper requests always get the default chrome,
            // whatever chrome parameter was supplied. The request object is already in ret's list,
            // so this change still reaches it.
            request.setChrome(PageletInjectParams.PGPARAM_CHROME.getDefaultValue());

            return ret;
        }

        /**
         * Works like the clipper builder, but reads the producer URL with the validating variant.
         * When that parameter fails validation, the method returns null and does not fall back to
         * the path segments.
         */
        private PageletInjectRequest createLoginDetectInjectRequest()
        {
            IPersistenceService persistenceSvc = ApplicationService.getInstance().getPersistenceService();
            IPagelet pagelet = null;

            String pageletlib = null;
            String pageletname = null;
            boolean bValidationError = false;
            String urlParam = null;
            try
            {
                // A validation failure leaves urlParam null and raises the flag, which the branch
                // below checks before it tries the path.
                urlParam = PageletUtils.GetInternalPageletParamWithException(incomingRequestParams, PageletInjectParams.PGPARAM_PRODUCER_URL);
            }
            catch (PageletUtils.ValidationException e)
            {
                bValidationError = true;
            }

            if (urlParam != null)
            {
                IPersistentPagelet tempPagelet = persistenceSvc.createPagelet(urlParam);
                if (tempPagelet != null)
                {
                    pageletname = tempPagelet.getName();
                    pageletlib = tempPagelet.getLibraryName();
                    pagelet = new Pagelet(tempPagelet);
                }
                else
                {
                    throw new RunnerException(RunnerErrorCode.NULL_REQUIRED_OBJECT,"PageletInjectRequest::createLoginDetectInjectRequest: Error creating pagelet object for " + urlParam);
                }
            }
            else if (bValidationError)
            {
                // The producer URL was present but invalid, so no request is built.
                return null;
            }
            else
            {
                //get the pagelet library
                if (iter.hasNext()) {
					try {
						pageletlib = URLDecoder.decode(iter.next(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createLoginDetectInjectRequest: unsupported URL encoding, ", e);
					}
                }
                RunnerAssert.assertNotNull("pagelet library can not be null", pageletlib);

                //get pagelet name
                if (iter.hasNext()){
                	try {
						pageletname = URLDecoder.decode(iter.next(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createLoginDetectInjectRequest: unsupported URL encoding, ", e);
					}
                }
                RunnerAssert.assertNotNull("pagelet name can not be null", pageletname);
                
                pagelet = new Pagelet(persistenceSvc.getPageletByName(pageletlib, pageletname));
            }

            PageletInjectRequest ret = new PageletInjectRequest (PageletInjectRequestType.INJECTLOGINDETECT);
            PageletRequest request = createPageletRequest(pagelet, pageletlib, pageletname);

            //update pageletreq with specific stuff
            String iscommunity = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_ISCOMMUNITY);
            if (iscommunity != null && iscommunity.equalsIgnoreCase("true"))
            {
                request.SetIsCommunity(true);
                request.SetCommunityID(request.GetContext());
            }
            else
            {
                request.SetIsCommunity(false);
                request.SetCommunityID(null);
            }
            ret.addPageletRequest(request);
            return ret;
        }

        /**
         * Reads the library and name from the path and looks the pagelet up through the
         * persistence service. The community handling is the same as for the other pagelet types.
         */
        public PageletInjectRequest createAdminInjectRequest()
        {
            String pageletlib = null;
            if (iter.hasNext()) {
            	try {
					pageletlib = URLDecoder.decode(iter.next(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createAdminInjectRequest: unsupported URL encoding, ", e);
				}
            }
            RunnerAssert.assertNotNull("pagelet library can not be null", pageletlib);

            String pageletname = null;
            if (iter.hasNext())
            {
            	try {
					pageletname = URLDecoder.decode(iter.next(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RunnerException(RunnerErrorCode.GENERIC,"PageletInjectRequest::createAdminInjectRequest: unsupported URL encoding, ", e);				
				}
            }
            RunnerAssert.assertNotNull("pagelet name can not be null", pageletname);
                      
            IPersistenceService persistenceSvc = ApplicationService.getInstance().getPersistenceService();
            IPagelet pagelet = new Pagelet(persistenceSvc.getPageletByName(pageletlib, pageletname));

            PageletInjectRequest ret = new PageletInjectRequest (PageletInjectRequestType.INJECTADMIN);
            PageletRequest request = createPageletRequest(pagelet, pageletlib, pageletname);

            //update pageletreq with specific stuff
            String iscommunity = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_ISCOMMUNITY);
            if (iscommunity != null && iscommunity.equalsIgnoreCase("true"))
            {
                request.SetIsCommunity(true);
                request.SetCommunityID(request.GetContext());
            }
            else
            {
                request.SetIsCommunity(false);
                request.SetCommunityID(null);
            }
            ret.addPageletRequest(request);
            return ret;
        }

        /**
         * Helper-page requests carry no pagelet, so their list is set to null.
         */
        public PageletInjectRequest createCrossDomainHelperPageRequest()
        {
            PageletInjectRequest ret = new PageletInjectRequest (PageletInjectRequestType.CSAPI_CROSSDOMAINHELPER);
            ret.setPageletRequests(null);
            return ret;
        }

        public PageletInjectRequest createIFrameResizePageRequest()
        {
            PageletInjectRequest ret = new PageletInjectRequest (PageletInjectRequestType.CSAPI_IFRAMERESIZEPAGE);
            ret.setPageletRequests(null);
            return ret;
        }


        /**
         * Builds the shared PageletRequest. Fixed defaults are set first, and then each internal
         * query parameter that is present and non-empty overrides its default. The community
         * fields are set later by the callers.
         */
        public PageletRequest createPageletRequest(IPagelet pagelet, String pageletlib, String pageletname)
        {
            PageletRequest pageletRequest = new PageletRequest();

            // Query-string parameters are never forwarded wholesale. Supplied pagelet parameters
            // are added one by one further down.
            pageletRequest.SetForwardQSParams(false);
            String consumePage = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_CONSUME_PAGE);
            // A missing, empty or "true" value consumes the whole page with the head kept inline.
            // Any other value, such as "false" or "no", has the head processed separately.
            if((consumePage == null) || (consumePage.isEmpty()) || ((consumePage != null) && consumePage.equalsIgnoreCase("true")))
            {
                pageletRequest.SetProcessHeadSeparately(false);
                pageletRequest.SetSeparateHead(false);
                pageletRequest.SetConsumePage(true);
            }
            else
            {
                pageletRequest.SetProcessHeadSeparately(true);
                pageletRequest.SetSeparateHead(true);
                pageletRequest.SetConsumePage(false);
            }

            // Inline forwarding is the default error mode. A recognised value of the on-http-error
            // parameter replaces it further down.
            pageletRequest.SetHTTPErrorMode(PageletHTTPErrorMode.FORWARD_ERROR_INLINE);

            // The library and name are joined with a colon, so "lib" and "name" give "lib:name".
            pageletRequest.SetFullyQualifiedPageletName(pageletlib + ':' + pageletname);
            pageletRequest.SetPagelet(pagelet);
            pageletRequest.SetBodyDisplayElement(new HTMLElementCollection());

            // An explicit calling-page parameter wins. Otherwise the calling page is rebuilt from
            // the host, the path and the query map, and "?" is appended whenever the map is not
            // null.
            String returnpage = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_CALLING_PAGE);
            if (returnpage != null && !returnpage.equalsIgnoreCase(""))
            {
                pageletRequest.SetCallingPage(returnpage);
            }
            else
            {
                String sBuild = "";
                if(incomingRequestHost!=null){
                    sBuild += incomingRequestHost;
                }
                if(incomingRequestPath!=null){
                    sBuild += incomingRequestPath;
                }
                if(incomingRequestParams!=null){
                    sBuild += "?" + PageletUtils.mapToQueryString(incomingRequestParams);
                }
                pageletRequest.SetCallingPage(sBuild);
            }

            // With no instance ID supplied, the request uses "1".
            String instanceid = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_INSTANCE_ID);
            if (instanceid != null && !instanceid.equalsIgnoreCase(""))
            {
                pageletRequest.SetPageletInstanceID(instanceid);
            }
            else
            {
                pageletRequest.SetPageletInstanceID("1");
            }

            // When no content type is supplied, the setter is not called and PageletRequest's own
            // default stays.
            String contenttype = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_CONTENT_TYPE);
            if (contenttype != null && !contenttype.equalsIgnoreCase(""))
            {
                pageletRequest.SetContentType(contenttype);
            }

            // Only "true" turns JS wrapping on. Any other value leaves it unchanged.
            String jswrap = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_JSWRAP);
            if (jswrap != null && jswrap.equalsIgnoreCase("true"))
            {
                pageletRequest.SetJSWrap(true);
            }

            // Each supplied pagelet parameter becomes a tag parameter that is sent to the pagelet
            // as a query-string parameter under the same name.
            Map<String, String> suppliedParams = PageletUtils.GetPageletRequestParams(incomingRequestParams);
            if (suppliedParams != null && (suppliedParams.size() > 0))
            {
                ITagPageletParameter newSetting;
                Set<String> sparamnames = suppliedParams.keySet();
                Iterator<String> spnamesi = sparamnames.iterator();
                while (spnamesi.hasNext())
                {
                    String sparamname = spnamesi.next();
                    if (sparamname != null)
                    {
                        newSetting = new TagPageletParameter();
                        if (newSetting != null)
                        {
                            newSetting.setName(sparamname);
                            newSetting.setValue(suppliedParams.get(sparamname));
                            newSetting.setTransportType(PageletParametersTransportType.REQUEST_QS_PARAM.GetTypeID());
                            pageletRequest.AddTagPageletParameter(newSetting);
                        }
                    }
                }
            }

            // CSAPI is included unless the parameter is present, non-empty and not "true". In that
            // case the setter is skipped and the default stays.
            String includecsapi = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_INCLUDE_CSAPI);
            if (includecsapi == null || includecsapi.isEmpty() || includecsapi.equalsIgnoreCase("true"))
            {
                pageletRequest.SetIncludeCSAPI(true);
            }

            String onhttperror = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_ON_HTTP_ERROR);
            if (onhttperror != null && !onhttperror.equalsIgnoreCase(""))
            {
                PageletHTTPErrorMode mode;
                // An unrecognised mode string gives null and leaves the inline default in place.
                mode = PageletHTTPErrorMode.getHTTPErrorMode(onhttperror);
                if (mode != null)
                {
                    pageletRequest.SetHTTPErrorMode(mode);
                }
            }

            String forceabsoluteurls = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_FORCE_ABSOLUTE_URLS);
            if (forceabsoluteurls != null && forceabsoluteurls.equalsIgnoreCase("true"))
            {
                pageletRequest.SetForceAbsoluteURLS(true);
            }

            // The context stored here later becomes the community ID in the builders that mark
            // community requests.
            String context = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_CONTEXT);
            if (context != null && !context.equalsIgnoreCase(""))
            {
                pageletRequest.SetContext(context);
            }

            String elementid = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_ELEMENTID);
            if (elementid != null && !elementid.equalsIgnoreCase(""))
            {
                pageletRequest.SetHTMLElementID(elementid);
            }
            // The resize page and the relay URL are passed along with the servlet request.
            String resizepage = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_RESIZEPAGE);
            if (resizepage != null && !resizepage.equalsIgnoreCase(""))
            {
                pageletRequest.SetResizePage(resizepage, request);
            }

            String relayUrl = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_RELAY_URL);
            if ((relayUrl != null) && (!relayUrl.isEmpty()))
            {
                pageletRequest.SetRelay(relayUrl, request);
            }

            // Inline refresh is always set explicitly: true only for "true", false otherwise.
            String inlineRefresh = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_INLINE_REFRESH);
            if (inlineRefresh != null && inlineRefresh.equalsIgnoreCase("true"))
            {
                pageletRequest.setAddInlineRefreshToAllUrls(true);
            }
            else
            {
                pageletRequest.setAddInlineRefreshToAllUrls(false);
            }

            // The value is parsed as a double and truncated toward zero. "2.9" gives 2 and "1e10"
            // gives 2147483647. A non-numeric value such as "abc" is swallowed, and the interval
            // stays unchanged.
            String refreshTime = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_INLINE_REFRESH_TIME);
            if (refreshTime != null)
            {
                try
                {
                    Double fl = Double.parseDouble(refreshTime);
                    pageletRequest.setRefreshInterval(fl.intValue());
                }
                catch (Throwable t)
                {
                    // not a number - keep the default refresh interval
                }
            }

            // Collects only the iframe styling parameters that have non-empty values, keyed by
            // their parameter constant. An empty map is still set when none are supplied.
            HashMap <PageletInjectParams, String> ifstylingargs = new HashMap <PageletInjectParams, String> ();
            List <PageletInjectParams> params = PageletInjectParams.getIFrameStylingParams();
            Iterator <PageletInjectParams> i = params.iterator();
            while (i.hasNext())
            {
                PageletInjectParams cparam = i.next();
                String ifstylingarg = PageletUtils.GetInternalPageletParam(incomingRequestParams, cparam);
                if (ifstylingarg != null && !ifstylingarg.equalsIgnoreCase(""))
                {
                    ifstylingargs.put(cparam, ifstylingarg);
                }
            }
            pageletRequest.SetIFrameStylingParams(ifstylingargs);

            // Chrome and chrome CSS are set only when non-empty. The clipper builder later
            // overwrites chrome with the default.
            String chrome = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_CHROME);
            if (chrome != null && !chrome.isEmpty())
            {
                pageletRequest.setChrome(chrome);
            }

            String chromeCss = PageletUtils.GetInternalPageletParam(incomingRequestParams, PageletInjectParams.PGPARAM_CHROME_CSS);
            if (chromeCss != null && !chromeCss.isEmpty())
            {
                pageletRequest.setChromeCss(chromeCss);
            }

            return pageletRequest;

        }
    }
}
