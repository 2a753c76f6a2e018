/*
 * Turns the absolute internal URLs the parsers found into URLs that lead back through the proxy,
 * and writes and reads the pagelet gateway URL grammar. A URL under the resource's internal prefix
 * gets the external prefix instead; a URL under another resource's internal prefix gets that
 * resource's external prefix; any other URL stays as it is.
 *
 * Pagelet gateway URLs put the proxy arguments as path segments between the resource's external
 * prefix and the path below the resource:
 *   {prefix}RP_PA/{database id}/{instance id}/{refresh 0|1}/{context}/{community id}/{suffix}
 * Context and community id are URL-encoded, and "-" stands for an absent value.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public class URLRewriter extends PTRunnerObject
{
	private static final String c_sProxyArgs = "RP_PA/";
	private static final String c_sAbsent = "-";
	private static final Pattern PROXY_ARGS = Pattern.compile("/" + c_sProxyArgs + "(-?\\d+)/(-?\\d+)/([01])/([^/]*)/([^/]*)/");
	private static final Pattern AUTH_LEVEL = Pattern.compile("RP_RAL(\\d+)/");

	public URLRewriter(IRunnerApplication application)
	{
		super(application, AppLoggingComponent.LOGGER_TRANSFORMER);
	}

	/** Replaces every URL fragment (gateway, secure gateway, refresh) by a finished fragment holding the proxied URL. */
	public XPArrayList ReWriteURLsForRunner(XPArrayList listChunks, IUrl internalPrefix, String externalPrefix, String sInstanceID, boolean bPagelet, IIntermoduleData data)
	{
		if (null == listChunks) return null;
		IUrl request = null == data ? null : data.getRequest();
		for (int i = 0; i < listChunks.GetSize(); i++)
		{
			MarkupFragment frag = (MarkupFragment) listChunks.GetElement(i);
			int iType = frag.GetType();
			if (PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_GATEWAY_URL == iType || PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_SECURE_GATEWAY_URL == iType
				|| PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_REFRESH_URL == iType)
			{
				String sUrl = (String) frag.GetFragment();
				String sOut = jTransformSingleURLwithCrossResourceFallBack(sUrl, internalPrefix, externalPrefix, request);
				// an unmapped scheme-relative URL (//host/...) stays as written, so it keeps the page's scheme
				String sOrig = frag instanceof MarkupUrlFragment ? ((MarkupUrlFragment) frag).getOriginalUrl() : null;
				listChunks.SetElement(i, new MarkupFragment(sOut.equals(sUrl) && null != sOrig && sOrig.trim().startsWith("//") ? sOrig : sOut));
			}
		}
		return listChunks;
	}

	public String jTransformSingleURLwithCrossResourceFallBack(String sAbsUrl, IUrl internalPrefix, String externalPrefix, IUrl request)
	{
		String sCanonical = URLNormalizer.canonicalizeUrl(sAbsUrl);
		if (null == sCanonical) return sAbsUrl;
		String sResult = null == internalPrefix ? null : ReplacePrefix(sCanonical, internalPrefix.toString(), externalPrefix);
		if (null == sResult && null != request)
		{
			IRunnerResource other = m_application.getPersistenceService().getResourceForSourcePath(sCanonical);
			if (null != other && null != other.getInternalURLPrefix() && null != other.getExternalURLPrefix())
			{
				// the proxy base is the request URL without the path below the servlet
				String sFullPath = request.getFullPath().toString();
				String sBase = request.getFullDomain() + sFullPath.substring(0, sFullPath.length() - request.getPath().toString().length());
				String sExternal = other.getExternalURLPrefix();
				if (!sExternal.startsWith("/")) sExternal = "/" + sExternal;
				sResult = ReplacePrefix(sCanonical, other.getInternalURLPrefix(), StripSlash(sBase) + sExternal);
			}
		}
		return null == sResult ? sAbsUrl : sResult;
	}

	/** Swaps the internal prefix of sUrl for the external one; null when sUrl is not below the internal prefix. */
	private static String ReplacePrefix(String sUrl, String sInternal, String sExternal)
	{
		String sCanonical = URLNormalizer.canonicalizeUrl(sInternal);
		String sPrefix = StripSlash(null == sCanonical ? sInternal : sCanonical);
		if (null == sExternal || !sUrl.regionMatches(true, 0, sPrefix, 0, sPrefix.length())) return null;
		String sRest = sUrl.substring(sPrefix.length());
		if (sRest.length() > 0 && "/?#".indexOf(sRest.charAt(0)) < 0) return null;
		return StripSlash(sExternal) + (sRest.length() == 0 && sExternal.endsWith("/") ? "/" : sRest);
	}

	private static String StripSlash(String s)
	{
		return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}

	public String GenerateGatewayURLPrefix(String sMatchedExternalPrefix, String sInstanceID, boolean bRefresh, int iDatabaseID, String sContext, String sCommunityID)
	{
		String sPrefix = sMatchedExternalPrefix.endsWith("/") ? sMatchedExternalPrefix : sMatchedExternalPrefix + "/";
		return sPrefix + c_sProxyArgs + iDatabaseID + "/" + sInstanceID + "/" + (bRefresh ? "1" : "0") + "/" + Encode(sContext) + "/" + Encode(sCommunityID) + "/";
	}

	/** Points the gateway prefix at the directory of the pagelet's endpoint below its resource. */
	public String tweakPageletEndpoint(String sPageletURL, String sExternalPrefix)
	{
		if (null == sPageletURL) return sExternalPrefix;
		String sPath = sPageletURL.startsWith("/") ? sPageletURL.substring(1) : sPageletURL;
		int iQuery = sPath.indexOf('?');
		return sExternalPrefix + sPath.substring(0, sPath.lastIndexOf('/', iQuery < 0 ? sPath.length() : iQuery) + 1);
	}

	public boolean IsPageletURL(String sUrl)
	{
		return null != sUrl && PROXY_ARGS.matcher(sUrl).find();
	}

	public int ParsePageletDatabaseID(String sUrl)
	{
		Matcher m = Args(sUrl);
		return null == m ? -1 : Integer.parseInt(m.group(1));
	}

	public int ParsePageletInstanceID(String sUrl)
	{
		Matcher m = Args(sUrl);
		return null == m ? -1 : Integer.parseInt(m.group(2));
	}

	public boolean ParsePageletRefreshMode(String sUrl)
	{
		Matcher m = Args(sUrl);
		return null != m && "1".equals(m.group(3));
	}

	public String ParseContextURL(String sUrl)
	{
		Matcher m = Args(sUrl);
		return null == m ? null : Decode(m.group(4));
	}

	public String ParseCommunityID(String sUrl)
	{
		Matcher m = Args(sUrl);
		return null == m ? null : Decode(m.group(5));
	}

	/** The URL up to the proxy arguments: the external prefix of the pagelet's resource. */
	public String extractProxyArgsURLPrefix(String sUrl)
	{
		Matcher m = Args(sUrl);
		return null == m ? sUrl : sUrl.substring(0, m.start() + 1);
	}

	/** The URL after the proxy arguments: the path below the pagelet's resource. */
	public String extractProxyArgsURLSuffix(String sUrl)
	{
		Matcher m = Args(sUrl);
		return null == m ? "" : sUrl.substring(m.end());
	}

	/** The n of an RP_RAL{n}/ path segment, or -1 when there is none. */
	public int ParseAuthenticationLevelURL(String sUrl)
	{
		if (null == sUrl) return -1;
		Matcher m = AUTH_LEVEL.matcher(sUrl);
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	private static Matcher Args(String sUrl)
	{
		if (null == sUrl) return null;
		Matcher m = PROXY_ARGS.matcher(sUrl);
		return m.find() ? m : null;
	}

	private static String Encode(String s)
	{
		try
		{
			return null == s || s.length() == 0 ? c_sAbsent : URLEncoder.encode(s, "UTF-8").replace("-", "%2D");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String Decode(String s)
	{
		try
		{
			return c_sAbsent.equals(s) ? null : URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
