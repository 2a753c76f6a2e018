/*
 * Page-level pagelet operations for the tags that place pagelets in a proxied page. The page's
 * pagelet requests live in the tag engine's request-scope table. Security splits them into those
 * the user may see (the resource's authorization), those that need a login first (anonymous user,
 * access refused) and the rest. Processing fetches the pagelets, applies the resource's injectors
 * and the pagelet's clipper, takes the page's head and body contents, transforms them with links
 * through the pagelet's gateway URL and leaves the result as the request's body chunks; a failed
 * pagelet gets an error comment there instead. A portlet's rendition is handled as a fetched page,
 * and its transformed markup put in the portlet chrome.
 */
package com.lansadex.runner.pageletengine;

import HTTPClient.ParseException;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.ccf.PortletRenderer;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.URLRewriter;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.HTMLFragmenterService;
import com.lansadex.runner.pagelets.IPagelet;
import com.lansadex.runner.pagelets.IPageletOperations;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.PageletUtils;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IClipperSet;
import com.lansadex.runner.resourceclipper.IHtmlClipContents;
import com.lansadex.runner.resourceclipper.IResourceClipperService;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;
import com.lansadex.tags.IEnvironment;
import com.lansadex.uiinfrastructure.web.ISessionManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class PageletOperations implements IPageletOperations
{
	static final String PAGELET_REQUESTS_KEY = PageletOperations.class.getName() + ".pageletRequests";

	private final IRunnerApplication m_application;
	private final IAppLogger m_logger;

	public PageletOperations(IRunnerApplication application)
	{
		m_application = application;
		m_logger = application.getLogger(AppLoggingComponent.LOGGER_PAGELETS, this);
	}

	public void clearPageletRequests(XPHashtable session)
	{
		session.PutElement(PAGELET_REQUESTS_KEY, new ArrayList<PageletRequest>());
	}

	public void setPageletRequests(XPHashtable session, List<PageletRequest> pageletRequests)
	{
		session.PutElement(PAGELET_REQUESTS_KEY, null == pageletRequests ? new ArrayList<PageletRequest>() : pageletRequests);
	}

	public List<PageletRequest> getPageletRequestsCopy(XPHashtable session)
	{
		Object list = session.GetElement(PAGELET_REQUESTS_KEY);
		return null == list ? new ArrayList<PageletRequest>() : new ArrayList<PageletRequest>(PageletRequest.CastObjectList(list));
	}

	public boolean needsCSAPIInclude(XPArrayList pageletRequests, IIntermoduleData module)
	{
		return new PageletUtils(m_application).NeedsCSAPIInclude(pageletRequests, module);
	}

	public void preprocessCSAPI(PageletRequest pgRequest, IIntermoduleData module, XPHashtable session, XPArrayList errors)
		throws ParseException
	{
		try
		{
			new PageletUtils(m_application).PreprocessCSAPI(pgRequest, module, session, errors);
		}
		catch (RuntimeException e)
		{
			addErrorToList(errors, "The client-side API data of pagelet " + pgRequest.GetFullyQualifiedPageletName() + " could not be prepared.", e);
		}
	}

	public XPArrayList addErrorToList(XPArrayList errors, String msg, Exception e)
	{
		return new PageletUtils(m_application).AddErrorToList(errors, msg, e);
	}

	public List<PageletRequest> getLoginRequiredPagelets(List<PageletRequest> pageletsRequests, HttpServletRequest srvReq,
		IProxyUserSession usrSession, IIntermoduleData module) throws HTMLException
	{
		List<PageletRequest> result = new ArrayList<PageletRequest>();
		if (null != usrSession && !usrSession.isAnonymous())
			return result;
		for (PageletRequest r : pageletsRequests)
			if (null != resourceOf(r) && !m_application.getAuthorizationService().isAccessAllowed(srvReq, resourceOf(r)))
				result.add(r);
		return result;
	}

	public List<PageletRequest> getAuthorizedPagelets(List<PageletRequest> pageletsRequests, HttpServletRequest srvReq,
		IProxyUserSession proxySession, IIntermoduleData module)
	{
		List<PageletRequest> result = new ArrayList<PageletRequest>();
		for (PageletRequest r : pageletsRequests)
			if (null != resourceOf(r) && m_application.getAuthorizationService().isAccessAllowed(srvReq, resourceOf(r)))
				result.add(r);
		return result;
	}

	/** The requests the user may see; the others are marked as failed with an error comment. */
	public List<PageletRequest> handlePageletSecurity(List<PageletRequest> pageletsRequests, HttpServletRequest srvReq,
		IProxyUserSession proxySession, IIntermoduleData module) throws HTMLException
	{
		List<PageletRequest> allowed = getAuthorizedPagelets(pageletsRequests, srvReq, proxySession, module);
		for (PageletRequest r : pageletsRequests)
			if (!allowed.contains(r))
				fail(r, RunnerErrorCode.PAGELET_UNKNOWN_ERROR.getErrorCodeID(), PageletUtils.RESOURCE_NOT_ALLOWED_PAGELET_ACCESS_HTML_COMMENT);
		return allowed;
	}

	public void processPageletRequests(List<PageletRequest> pageletRequests, IProxyUserSession proxySession,
		HttpServletRequest srvReq, HttpServletResponse srvResp, ISessionManager sessionMgr,
		IEnvironment ie, IIntermoduleData module, IPTWrappedRequest ptRequest) throws Exception
	{
		render(pageletRequests, proxySession, module.getSessionPrefs(srvReq), module, ptRequest, srvReq);
	}

	public void processAutoLoginPageletRequests(List<PageletRequest> requiredLoginPageletRequests,
		HttpServletRequest req, HttpServletResponse resp, IProxyUserSession proxyUserSessionData,
		ISessionPrefs sessionPrefs, ISessionManager session, IEnvironment env, IIntermoduleData ctx,
		IPTWrappedRequest wrappedRequest) throws Exception
	{
		// the retriever logs in to the resource with its auto-login settings when the backend asks for it
		render(requiredLoginPageletRequests, proxyUserSessionData, sessionPrefs, ctx, wrappedRequest, req);
	}

	public void processInvalidPageletRequests(IIntermoduleData module, List<PageletRequest> renderedPageletRequests,
		PageletRequest pgRequest) throws HTMLException
	{
		fail(pgRequest, RunnerErrorCode.PERSISTENT_OBJECT_NOT_FOUND.getErrorCodeID(),
				"Pagelet " + pgRequest.GetFullyQualifiedPageletName() + " was not found.");
		renderedPageletRequests.add(pgRequest);
	}

	private void render(List<PageletRequest> requests, IProxyUserSession user, ISessionPrefs prefs, IIntermoduleData module,
		IPTWrappedRequest ptRequest, HttpServletRequest srvReq) throws Exception
	{
		m_application.getRetriever().retrievePagelets(requests, user, ptRequest, prefs, module, srvReq);
		String appBase = module.getRequest().getAppBaseURL();
		for (PageletRequest r : requests)
		{
			PTPageletProcessingModule.setPortletResponse(r, module);
			IOKHttpResponse response = r.GetResponse();
			if (null == response)
			{
				fail(r, RunnerErrorCode.PAGELET_UNKNOWN_ERROR.getErrorCodeID(), "Pagelet " + r.GetFullyQualifiedPageletName()
						+ " could not be retrieved" + (null == r.GetException() ? "." : ": " + r.GetException().getMessage()));
				continue;
			}
			if (response.GetResponseCode() >= 400 && !r.GetHTTPErrorMode().isForwardingMode())
			{
				fail(r, RunnerErrorCode.PAGELET_HTTP_ERROR.getErrorCodeID(), RunnerErrorCode.PAGELET_HTTP_ERROR.getErrorMessage() + response.GetResponseCode());
				continue;
			}
			IRunnerResource resource = resourceOf(r);
			String markup = m_application.getInjectorService().performInjections(resource, response.GetBodyAsString(),
					response.GetResponseHeaders().GetMimeType(), false, appBase);
			IClipperSet clippers = r.GetPagelet().getClipperSet();
			if (null != clippers && clippers.size() > 0)
			{
				IHtmlClipContents clip = clippers.retrieveHtmlClip(markup);
				if (!IResourceClipperService.CLIP_REGION_NOT_FOUND_HTML_COMMENT.equals(clip.getClip()))
					markup = (r.GetPagelet().isClippingIncludeHead() ? clip.getHeadContents() : "") + clip.getClip();
			}
			HTMLFragmenterService page = new HTMLFragmenterService();
			page.init(markup);
			if (null != page.getBodyContents())
				markup = (null == page.getHeadContents() ? "" : page.getHeadContents()) + page.getBodyContents();
			XPArrayList chunks = transform(r, markup, response, module, srvReq, appBase);
			if (null != r.getPortletRendition())
			{
				String[] chrome = PTPageletProcessingModule.chrome(r, module, srvReq, PortletRenderer.TOKEN_START_PORTLET_CONTENT)
						.split(Pattern.quote(PortletRenderer.TOKEN_START_PORTLET_CONTENT), 2);
				chunks.Insert(0, new MarkupFragment(chrome[0]));
				chunks.Add(new MarkupFragment(chrome[1]));
			}
			r.SetBodyListChunks(chunks);
		}
	}

	/**
	 * The pagelet's markup through the program's transformer, with its links rewritten to the
	 * pagelet's gateway URL as module 70 does for a gateway request, preceded by its
	 * csapiconstructor tag when it includes the client-side API.
	 */
	private XPArrayList transform(PageletRequest r, String markup, IOKHttpResponse response, IIntermoduleData module,
		HttpServletRequest srvReq, String appBase) throws Exception
	{
		XPArrayList chunks = new XPArrayList();
		ITransformer transformer = m_application.getTransformerService().GetTransformer(srvReq, response);
		if (null == transformer)
		{
			chunks.Add(new MarkupFragment(markup));
			return chunks;
		}
		IPagelet pagelet = r.GetPagelet();
		IRunnerResource resource = pagelet.getResource();
		String instance = r.GetPageletInstanceID();
		String external = null == resource.getExternalURLPrefix() ? "/" : resource.getExternalURLPrefix();
		String matched = appBase.replaceFirst("/+$", "") + (external.startsWith("/") ? "" : "/") + external;
		URLRewriter rewriter = new URLRewriter(m_application);
		String gateway = rewriter.GenerateGatewayURLPrefix(matched, instance, pagelet.getAddInlineRefreshToAllUrls(), pagelet.getId(),
				r.GetContext(), r.GetCommunityID());
		String internalURL = pagelet.getPageletFullURL(appBase);
		chunks = transformer.Transform(markup, internalURL, instance, "rp_" + instance + ".transformURL(", pagelet.getAddInlineRefreshToAllUrls(),
				pagelet.getId(), EnsembleConfig.instance().getRewriteAJAX(), resource.getDhtmlRewritingEnabled(), resource.getAsyncRewritingEnabled(),
				module.getRequest());
		chunks = rewriter.ReWriteURLsForRunner(chunks, resource.getInternalUrl(appBase), gateway, instance, true, module);
		if (r.GetIncludeCSAPI())
		{
			PageletUtils utils = new PageletUtils(m_application);
			chunks.Insert(0, utils.GetPTPortletConstructorTag(utils.GetPTPageletConstructorData(instance, r.GetFullyQualifiedPageletName(),
					rewriter.tweakPageletEndpoint(pagelet.getPageletURL(), gateway), new URL(internalURL), pagelet.getPageletURL(),
					pagelet.getRefreshInterval())));
		}
		return chunks;
	}

	private void fail(PageletRequest r, int code, String message) throws HTMLException
	{
		m_logger.Debug("Pagelet {0}: {1}", r.GetFullyQualifiedPageletName(), message);
		r.SetError(code, message);
		XPArrayList chunks = new XPArrayList();
		chunks.Add(new MarkupFragment(new HTMLComment(message).GetDisplayString()));
		r.SetBodyListChunks(chunks);
	}

	private static IRunnerResource resourceOf(PageletRequest r)
	{
		return null == r.GetPagelet() || null == r.GetPagelet().getPersistentPagelet() ? null : r.GetPagelet().getResource();
	}
}
