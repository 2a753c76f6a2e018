/*
 * Declares how retrieved page content is rewritten: a transformer takes the page text and the URLs
 * needed to resolve it, and returns the result as an XPArrayList. One form handles a full page;
 * the other is pagelet-aware and adds flags for header context and for removing scripts or styles.
 */
package com.lansadex.runner.transformers;

import com.lansadex.openfoundation.util.XPArrayList;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public interface ITransformer
{
    /**
     * Sentinel value of -1; as an interface field it is implicitly public, static and final.
     */
    static final int NOT_A_PAGELET = -1;

    /**
     * Transforms a full, non-pagelet page.
     * @param str The page to transform
     * @param cssURL The URL used as the base css url. (If it is not the same as passed urlStr)
     * @param webServerRoot the path of the web server
     * @param baseURL The base URL of the page (this should be the URL of a page, without any query parameters)
     * @return A transformed page.
     */
    XPArrayList Transform(String str, String cssURL, String webServerRoot, String baseURL, IUrl servletURL);

    /**
     * Transforms a either a keyed page element or a full, non-pagelet, page.
     * @param str The page to transform
     * @param appURL The full URL to a page/pagelet
     * @param webServerRoot the path of the web server
     * @param baseURL The base URL of the page (Should be the URL of the page, without any query parameters)
     * @param isPagelet Tell if the input page is a full page or some kind of page element.
     * @param appID A pagelet id that identifies the pagelet that this is transforming
     * @return A transformed page or page element.
     */
    XPArrayList Transform(String str, String appURL, String webServerRoot, String baseURL, boolean isPagelet, int appID, boolean inHeaderContext,  boolean removeScripts,  boolean removeStyles, IUrl servletURL);


    /**
     * Reports which TransformerTypes member this transformer handles.
     */
    TransformerTypes GetType();
}
