/*
 * Processing module 57: the pagelet inject API (/<ctx>/inject/<v2|v3>/...), in place of proxying
 * those URLs to the intrinsic pagelet_api resource.
 * - Content retrieval: a URL that PageletInjectRequest does not recognise is answered 404, one that
 *   lacks its library or name 400. The csapi endpoints are written from ClientLibrary. For a
 *   pagelet request an unknown pagelet is 404; ct=iframe writes an iframe at the pagelet's gateway
 *   URL with the iframe styling options; otherwise the pagelet is fetched from its resource and the
 *   intermodule data is set up as for the pagelet's gateway URL (module 11), so the transformer
 *   module applies injections and clipping and rewrites links through the gateway URL. A portlet's
 *   rendition (ccf pagelets) is handled as the fetched page.
 * - Post-processing: the transformed pagelet is shaped by the opp_ options (error mode, consume
 *   page, jswrap and element id), a portlet put in its chrome, and written.
 */
package com.lansadex.runner.pageletengine;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.web.XPHttpUtility;
import com.lansadex.runner.ccf.PortletRenderer;
import com.lansadex.runner.csapi.CSAPIHelper;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.impl.httputil.BaseResponse;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.impl.transformers.ClientLibrary;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.URLRewriter;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.AutoResizeUtils;
import com.lansadex.runner.pagelets.HTMLFragmenterService;
import com.lansadex.runner.pagelets.IPagelet;
import com.lansadex.runner.pagelets.PageletHTTPErrorMode;
import com.lansadex.runner.pagelets.PageletInjectParams;
import com.lansadex.runner.pagelets.PageletInjectRequest;
import com.lansadex.runner.pagelets.PageletInjectRequest.PageletInjectRequestType;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParametersTransportMethod;
import com.lansadex.runner.pagelets.parameters.PageletParametersTransportType;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.retriever.FileResponseHeaders;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.portlet.client.container.PortletRendition;
import oracle.webcenter.pageletproducer.core.SharedConstants;
import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class PTPageletProcessingModule extends PTProcessingModule
{
	@Override
	public PTModuleReturnCode onRetrieveContent(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		IIntermoduleData imd = getIntermoduleData(request);
		IUrl url = imd.getRequest();
		IRunnerResource mapped = imd.getCurrentRequestedResource();
		String path = url.getPathRelativeToApp() == null ? "" : url.getPathRelativeToApp().toString();
		if (!(mapped != null && SharedConstants.INTRINSIC_RES_INJECT_NAME.equals(mapped.getName()))
				&& !path.replaceFirst("^/+", "").toLowerCase().startsWith(PageletInjectRequest.INJECTORRESOURCESTR))
			return super.onRetrieveContent(request, response);

		PageletInjectRequest injectRequest;
		try
		{
			injectRequest = PageletInjectRequest.createPageletInjectRequest(url, request);
		}
		catch (RunnerException e)
		{
			if (e.getErrorCode() != RunnerErrorCode.ASSERTION_FAILURE)
				throw e;
			m_logger.Debug("Malformed inject request {0}: {1}", path, e.getMessage());
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return PTModuleReturnCode.SKIP_TO_DONE;
		}
		if (null == injectRequest)
			return notFound(response, path);
		imd.setPageletInjectRequest(injectRequest);

		PageletInjectRequestType type = injectRequest.getPageletRequestType();
		ClientLibrary library = ClientLibrary.getMe(imd);
		if (PageletInjectRequestType.CSAPI == type)
			return write(response, "text/javascript", library.readFile(ClientLibrary.SCRIPT_LOADER_FILE) + library.getCSAPIHeader(url) + library.getPTIncluderScript(false) + library.getInjectScript(false));
		if (PageletInjectRequestType.CSAPI_CROSSDOMAINHELPER == type)
			return write(response, "text/html", library.getCrossDomainCSAPIMessageFile(url));
		if (PageletInjectRequestType.CSAPI_IFRAMERESIZEPAGE == type)
			return write(response, "text/html", library.getIFrameResizeHtml());

		PageletRequest pageletRequest = injectRequest.getPageletRequests() == null || injectRequest.getPageletRequests().isEmpty()
				? null : injectRequest.getPageletRequests().get(0);
		IPagelet pagelet = null == pageletRequest ? null : pageletRequest.GetPagelet();
		if (null == pagelet || null == pagelet.getPersistentPagelet() || null == pagelet.getResource())
			return notFound(response, path);

		String gatewayPrefix = setUpAsGatewayRequest(imd, pageletRequest, pagelet);
		if (pageletRequest.isIFrameRequest())
			return write(response, "text/html", iframe(AutoResizeUtils.propagateResizingParams(url, withQueryParameters(gatewayPrefix + pageletPath(pagelet), pageletRequest)),
					pageletRequest.GetIFrameStylingParams()));

		m_application.getRetriever().retrievePagelets(Collections.singletonList(pageletRequest), imd.getProxyUserSession(request),
				wrapRequest(request), imd.getSessionPrefs(request), imd, request);
		setPortletResponse(pageletRequest, imd);
		if (null == pageletRequest.GetResponse())
		{
			Exception e = pageletRequest.GetException();
			throw new RunnerException(RunnerErrorCode.GENERIC, "Pagelet " + pageletRequest.GetFullyQualifiedPageletName()
					+ " could not be retrieved" + (null == e ? "" : ": " + e.getMessage()), e);
		}
		imd.setResponse(pageletRequest.GetResponse());
		// on to the transformer module, as for the pagelet's gateway URL
		return PTModuleReturnCode.SKIP_TO_NEXT_STAGE;
	}

	@Override
	public PTModuleReturnCode onPostProcessContent(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		IIntermoduleData imd = getIntermoduleData(request);
		PageletInjectRequest injectRequest = imd.getPageletInjectRequest();
		IOKHttpResponse remote = imd.getResponse();
		if (null == injectRequest || null == injectRequest.getPageletRequests() || injectRequest.getPageletRequests().isEmpty() || null == remote)
			return super.onPostProcessContent(request, response);
		PageletRequest pageletRequest = injectRequest.getPageletRequests().get(0);

		String markup = joinFinished(imd.getTransformedContent(), remote);
		int status = remote.GetResponseCode();
		PageletHTTPErrorMode errorMode = pageletRequest.GetHTTPErrorMode();
		if (status >= 400 && PageletHTTPErrorMode.FORWARD_ERROR_FULLPAGE == errorMode)
		{
			response.setStatus(status);
			return write(response, "text/html", markup);
		}
		if (status >= 400 && PageletHTTPErrorMode.ERROR_WITH_COMMENT == errorMode)
			markup = new HTMLComment("Pagelet " + pageletRequest.GetFullyQualifiedPageletName() + " returned HTTP error " + status).GetDisplayString();
		else if (pageletRequest.GetConsumePage())
			markup = consume(markup);
		markup = chrome(pageletRequest, imd, request, markup);

		if (pageletRequest.GetJSWrap())
		{
			String escaped = CSAPIHelper.escapeJS(markup);
			String id = pageletRequest.GetHTMLElementID();
			return write(response, "text/javascript", null == id || id.isEmpty() ? ClientLibrary.getMarkupInjectScript(escaped)
					: "document.getElementById('" + CSAPIHelper.escapeJS(id) + "').innerHTML = '" + escaped + "';");
		}
		return write(response, "text/html", markup);
	}

	/** Sets the intermodule data as module 11 does for the pagelet's gateway URL; answers the gateway URL prefix. */
	private String setUpAsGatewayRequest(IIntermoduleData imd, PageletRequest pageletRequest, IPagelet pagelet)
	{
		IRunnerResource resource = pagelet.getResource();
		String appBase = imd.getRequest().getAppBaseURL();
		String external = null == resource.getExternalURLPrefix() ? "/" : resource.getExternalURLPrefix();
		String matched = appBase.replaceFirst("/+$", "") + (external.startsWith("/") ? "" : "/") + external;
		int instance = instanceId(pageletRequest.GetPageletInstanceID());
		boolean refresh = pagelet.getAddInlineRefreshToAllUrls();
		imd.setPageletDatabaseIdFromRequestUrl(pagelet.getId());
		imd.setPageletInstanceIDfromRequestUrl(instance);
		imd.setPageletRefreshMode(refresh);
		if (null != pageletRequest.GetContext() && !pageletRequest.GetContext().isEmpty())
			imd.setContextFromRequestUrl(pageletRequest.GetContext());
		if (null != pageletRequest.GetCommunityID() && !pageletRequest.GetCommunityID().isEmpty())
			imd.setCommunityIDFromRequestUrl(pageletRequest.GetCommunityID());
		imd.setMatchedExternalUrlPrefix(matched);
		imd.setCurrentRequestedResource(resource);
		imd.setInternalRequestURL(m_application.createURL(pagelet.getPageletFullURL(appBase)));
		return new URLRewriter(m_application).GenerateGatewayURLPrefix(matched, String.valueOf(instance), refresh, pagelet.getId(),
				pageletRequest.GetContext(), pageletRequest.GetCommunityID());
	}

	/** A portlet's rendition, left by the retriever for a ccf pagelet, becomes its response, as if fetched from the pagelet's URL. */
	static void setPortletResponse(PageletRequest r, IIntermoduleData imd) throws MalformedURLException
	{
		if (null == r.getPortletRendition() || null != r.GetResponse())
			return;
		final byte[] markup = r.getPortletRendition().getContentString().getBytes(StandardCharsets.UTF_8);
		final URL url = new URL(r.GetPagelet().getPageletFullURL(imd.getRequest().getAppBaseURL()));
		BaseResponse response = new BaseResponse()
		{
			protected IOKHttpHeaders createHeaders() { return new FileResponseHeaders(); }
			protected InputStream getResponseStream() { return new ByteArrayInputStream(markup); }
			public int GetResponseCode() { return HttpServletResponse.SC_OK; }
			public URL GetUrl() { return url; }
			public String getCanonicalUrl() { return URLNormalizer.canonicalizeUrl(url.toString()); }
		};
		response.GetResponseHeaders().SetHeader("Content-Type", "text/html;charset=utf-8");
		r.SetResponse(response);
	}

	/**
	 * The transformed markup of a ccf pagelet in its portlet chrome (title, mode menu), as its
	 * renderer decides; the markup of other pagelets as it is.
	 */
	static String chrome(PageletRequest r, IIntermoduleData imd, HttpServletRequest request, String markup)
	{
		PortletRendition rendition = r.getPortletRendition();
		return null == rendition ? markup
				: new PortletRenderer(r, imd).render(rendition, instanceId(r.GetPageletInstanceID()), null, null, request, markup);
	}

	private static int instanceId(String id)
	{
		try
		{
			return (int) Double.parseDouble(id);
		}
		catch (RuntimeException e)
		{
			return 1;
		}
	}

	private static String pageletPath(IPagelet pagelet)
	{
		return pagelet.getPageletURL().replaceFirst("^/+", "");
	}

	/** The URL with the pagelet's own parameters that the retriever would send in the query string, for the browser to send them. */
	static String withQueryParameters(String url, PageletRequest r)
	{
		StringBuilder sb = new StringBuilder(url);
		for (ITagPageletParameter p : r.GetTagPageletParameters())
		{
			ITagPageletParameter def = r.GetPagelet().getTagPageletParameter(p.getName());
			if (PageletParametersTransportType.GetType((null == def ? p : def).getTransportType()).getTransportMethod() == PageletParametersTransportMethod.HTTP_QS_PARAM)
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(XPHttpUtility.UrlEncode(p.getName(), "UTF-8")).append('=')
						.append(XPHttpUtility.UrlEncode(p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** An iframe at the URL with each styling option (given or default) as its attribute. */
	static String iframe(String src, Map<PageletInjectParams, String> styling)
	{
		StringBuilder sb = new StringBuilder("<iframe src=\"").append(escapeAttr(src)).append('"');
		for (PageletInjectParams p : PageletInjectParams.getIFrameStylingParams())
		{
			String value = null == styling ? null : styling.get(p);
			if (null == value || "auto".equals(value) && PageletInjectParams.PGPARAM_IFRAME_HEIGHT == p)
				value = p.getDefaultValue();
			if (null != value)
				sb.append(' ').append(p.getReplaceWith()).append("=\"").append(escapeAttr(value)).append('"');
		}
		return sb.append("></iframe>").toString();
	}

	private static String escapeAttr(String s)
	{
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** The finished transformed fragments, or the raw body when nothing was transformed. */
	private static String joinFinished(XPArrayList chunks, IOKHttpResponse remote)
	{
		if (null == chunks)
			return remote.GetBodyAsString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chunks.GetSize(); i++)
		{
			MarkupFragment f = (MarkupFragment) chunks.GetElement(i);
			if (f.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED)
				sb.append(f.GetStringFragment());
		}
		return sb.toString();
	}

	/** A consumed page is embedded in the calling page: its head and body contents without the document tags (a fragment: its head's tag pair dropped). */
	private static String consume(String markup)
	{
		HTMLFragmenterService page = new HTMLFragmenterService();
		page.init(markup);
		String body = page.getBodyContents();
		if (null == body)
			return markup.replaceFirst("(?is)<head\\b[^>]*>(.*?)</head\\s*>", "$1");
		String head = page.getHeadContents();
		return (null == head ? "" : head) + body;
	}

	private PTModuleReturnCode notFound(HttpServletResponse response, String path) throws Exception
	{
		m_logger.Debug("No inject endpoint or pagelet for {0}", path);
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
		return PTModuleReturnCode.SKIP_TO_DONE;
	}

	private static PTModuleReturnCode write(HttpServletResponse response, String type, String body) throws Exception
	{
		byte[] bytes = body.getBytes("UTF-8");
		response.setContentType(type + ";charset=utf-8");
		response.setContentLength(bytes.length);
		response.getOutputStream().write(bytes);
		response.getOutputStream().flush();
		return PTModuleReturnCode.SKIP_TO_DONE;
	}
}
