/*
 * Decides whether a pagelet request asks for automatic iframe height and, if so, copies that
 * setting and an instance id into a response URL. Both public checks come down to isAutoResizeSet
 * over a parameter map. One map is taken from the servlet request and the other from the IUrl
 * query. propagateResizingParams runs the same check before it rewrites anything. Each parameter
 * lookup tries the primary name from PageletInjectParams first and then its aliases in iteration
 * order, stopping at the first non-null value.
 */
package com.lansadex.runner.pagelets;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

/**
 * Utils for Intermodule auto-resizing Pagelets.
 */
public class AutoResizeUtils
{
    /**
     * Only an exact, case-sensitive match of this value turns resizing on; values such as Auto or
     * auto with a trailing space do not.
     */
    public static final String IFRAME_HEIGHT_AUTO = "auto";

    /**
     * Determine if auto-resizing is configured.  This method assumes that the configuration is via the servlet query
     * params.
     *
     * @param req the servlet request
     * @return true if auto-resizing needs to be done
     */
    public static boolean requiresAutoResizing(HttpServletRequest req)
    {
        // Servlet parameter maps hold String[] values, which getParamValue reduces to their first
        // element.
        Map paramMap = req.getParameterMap();
        return isAutoResizeSet(paramMap);
    }

    /**
     * Determine if auto-resizing is configured.  This method assumes that the configuration is via the query
     * params of the original pageletURL for portlet-based Pagelets.
     *
     * @param reqUrl the URL specified in the Pagelet request.
     * @return true if auto-resizing needs to be done
     */
    public static boolean requiresAutoResizing(IUrl reqUrl)
    {
        return isAutoResizeSet(reqUrl.getQuery().getParametersMap());
    }

    /**
     * This helper method determines if auto-resizing is configured.
     *
     * @param paramMap the request parameter map
     * @return true if auto-resizing needs to be done
     */
    @SuppressWarnings("unchecked")
    private static boolean isAutoResizeSet(Map paramMap)
    {
        if (paramMap == null)
            return false;
        // The primary name wins: aliases are read only when it is absent, so a primary value of
        // 300 with an alias set to auto still yields false.
        String ifheight = getParamValue(paramMap, PageletInjectParams.PGPARAM_IFRAME_HEIGHT.getParam());
        Iterator<String> aliasIter = PageletInjectParams.PGPARAM_IFRAME_HEIGHT.getAliases();
        if (ifheight == null && aliasIter != null)
        {
            String alias;
            while (aliasIter != null && aliasIter.hasNext() && ifheight == null)
            {
                alias = aliasIter.next();
                ifheight = getParamValue(paramMap, alias);
            }
        }
        // A value that is present but not equal to auto, such as 250, disables resizing just as a
        // missing one does.
        return ifheight != null && ifheight.equals(IFRAME_HEIGHT_AUTO);
    }

    /**
     * This method propagates the auto-resize parameters from the requestURL to the response URL.
     * NOTE: This method contains protocol handler specific code (namely "?" formatted query
     * parameter strings).
     *
     * @param reqUrl the URL specified in the Pagelet request.
     * @param respUrl the URL to propagate the resize params to
     * @return the URL with resize parameters added
     */
    @SuppressWarnings("unchecked")
    public static String propagateResizingParams(IUrl reqUrl, String respUrl)
    {
        // When resizing is not requested, the response URL is returned exactly as passed in, with
        // nothing added.
        if (!isAutoResizeSet(reqUrl.getQuery().getParametersMap()))
            return respUrl;

        // This is the same primary-then-aliases lookup as in isAutoResizeSet, but it goes through
        // the IUrl query's own getParamValue instead of the raw map.
        String pageletInstanceId = reqUrl.getQuery().getParamValue(PageletInjectParams.PGPARAM_INSTANCE_ID.getParam());
        Iterator<String> aliasIter = PageletInjectParams.PGPARAM_INSTANCE_ID.getAliases();
        if (pageletInstanceId == null && aliasIter != null)
        {
            String alias;
            while (aliasIter != null && aliasIter.hasNext() && pageletInstanceId == null)
            {
                alias = aliasIter.next();
                pageletInstanceId = reqUrl.getQuery().getParamValue(alias);
            }
        }
        // A missing or empty instance id falls back to 1, so the rewritten URL always carries an
        // instance id value.
        if (pageletInstanceId == null || pageletInstanceId.isEmpty())
            pageletInstanceId = "1";

        try
        {
            String origQuery = "";
            String origUrlWithoutQuery = respUrl;
            // The test is greater than zero, so a '?' at index 0 is not treated as a separator and
            // the whole string is kept as the base URL.
            int querySepIdx = respUrl.indexOf('?');
            if (querySepIdx > 0)
            {
                origUrlWithoutQuery = respUrl.substring(0, querySepIdx);
                origQuery = respUrl.substring(querySepIdx + 1);
            }

            StringBuilder qBuilder;
            if (origQuery == null || origQuery.isEmpty())
                qBuilder = new StringBuilder('?');
            else
                qBuilder = new StringBuilder(origQuery + '&');

            // The new pairs follow any existing query, so values already in respUrl under the same
            // names stay and come first; for page.jsp?a=1 and instance id 7 the result is
            // page.jsp?a=1&height-name=auto&instance-name=7, using the two parameter names from
            // PageletInjectParams.
            qBuilder.append(PageletInjectParams.PGPARAM_IFRAME_HEIGHT.getParam() + '=' + IFRAME_HEIGHT_AUTO)
                .append('&' + PageletInjectParams.PGPARAM_INSTANCE_ID.getParam() + '=' + pageletInstanceId);

            return origUrlWithoutQuery + '?' + qBuilder.toString();
        }
        catch (Exception e)
        {
            // Any exception thrown while rewriting is logged through the transformer logger and
            // the original respUrl is returned, so callers never receive the exception.
            IAppLogger log = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_TRANSFORMER,
                AutoResizeUtils.class);
            log.Error(e, "Error propagating resize parameters");
            return respUrl;
        }
    }

    /**
     * This helper method retrieves the first value of the specified parameter name
     *
     * @param paramMap the request parameter map
     * @param param the name of the param to extract the value for
     * @return the first value for the specified parameter
     */
    @SuppressWarnings("unchecked")
    private static String getParamValue(Map paramMap, String param)
    {
        // String[] values come from servlet maps and plain String values from other map sources; a
        // missing key or any other value type yields null.
        Object value = paramMap.get(param);
        if (value instanceof String[])
        {
            String[] arr = (String[])value;
            return arr[0];
        }
        else if (value instanceof String)
        {
            return (String)value;
        }
        return null;
    }
}
