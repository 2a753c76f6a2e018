/*
 * Resolves URLs found in markup against a base URI and derives directory paths from URLs, using
 * the index ranges that URIParser reports for scheme, authority, path, query and fragment.
 * CombineURIs appends the resolved URI to a StringBuilder supplied by the caller. It returns
 * false, appending nothing, when the reference or the base cannot be used. CreateURI assembles the
 * final string from its components, and GetPathFromURL supplies the base directory that
 * RegExParser uses for static URL rewriting. A value of -1 from a URIParser getter marks an absent
 * component throughout.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.impl.httputil.URLNormalizer;

import java.util.logging.Logger;

import oracle.webcenter.pageletproducer.core.httputil.URIParser;

public class URIComparator {
    private static final String STR_SLASH = "/";
    private static final char CHAR_SLASH = '/';

    /**
     * A blank reference counts as valid. Otherwise the first character must be a letter, a digit
     * or one of / ? . # ; \ <, so a reference starting with, for example, a space or a quote is
     * rejected.
     */
    private static boolean isFirstCharValidForRelativeURL(String relativeUri) {
        if (relativeUri == null || relativeUri.trim().length() == 0) {
            return true;
        }
        char c = relativeUri.charAt(0);
        return Character.isLetterOrDigit(c) || c == '/' || c == '?' || c == '.' || c == '#' || c == ';' || c == '\\' || c == '<';
    }

    /**
     * baseURI must already be parsed and absolute, and a blank url appends the base unchanged.
     * Otherwise a url with a scheme is copied as is, a network path gets only the base scheme, an
     * absolute path keeps its own path, and a relative path is joined to the base directory and
     * normalized. Query and fragment come from url, except that a url with neither path nor query,
     * such as #top, keeps the base query.
     */
    public static boolean CombineURIs(URIParser baseURI, String url, StringBuilder strResult, boolean bShouldEscape) {
        int intLastSlashIndex;
        if (url == null || url.trim().length() == 0) {
            strResult.append(baseURI.getURI());
            return true;
        }
        boolean validRelativeURL = false;
        validRelativeURL = URIComparator.isFirstCharValidForRelativeURL(url);
        if (!validRelativeURL) {
            return false;
        }
        if (-1 == baseURI.getSchemeStart()) {
            Logger logger = Logger.getLogger(TransformerMap.LOG_COMPONENT_NAME.getComponentName());
            logger.info("Error in URIComparator.CombineURIs() : The base URI " + baseURI.getURI() + " was not an absolute URI.");
            return false;
        }
        if (url.startsWith("//")) {
            strResult.append(baseURI.getURI(), baseURI.getSchemeStart(), baseURI.getSchemeEnd());
            strResult.append(":" + url);
            return true;
        }
        URIParser l_refParsedURI = new URIParser(url);
        l_refParsedURI.parse();
        // A reference with no path, authority, scheme or query, such as #top, keeps the whole base
        // and adds its own fragment; an empty base path becomes / so the result still has a path.
        if (l_refParsedURI.getPathStart() == l_refParsedURI.getPathEnd() && -1 == l_refParsedURI.getAuthStart() && -1 == l_refParsedURI.getSchemeStart() && -1 == l_refParsedURI.getQueryStart()) {
            String lpctstrBaseScheme = baseURI.getScheme();
            String lpctstrBaseAuthority = baseURI.getAuthority();
            String lpctstrBasePath = baseURI.getPath();
            if (lpctstrBasePath.equals("")) {
                lpctstrBasePath = "/";
            }
            String sRefQuery = null;
            if (baseURI.getQueryStart() != -1 && baseURI.getQueryEnd() != -1) {
                sRefQuery = XPStringUtility.Substring(baseURI.getURI(), baseURI.getQueryStart(), baseURI.getQueryEnd());
            }
            String sRefFragment = null;
            if (l_refParsedURI.getFragStart() != -1 && l_refParsedURI.getFragEnd() != -1) {
                sRefFragment = XPStringUtility.Substring(url, l_refParsedURI.getFragStart(), l_refParsedURI.getFragEnd());
            }
            return URIComparator.CreateURI(lpctstrBaseScheme, lpctstrBaseAuthority, lpctstrBasePath, sRefQuery, sRefFragment, strResult);
        }
        CharSequence lpctstrResultScheme = null;
        CharSequence lpctstrResultAuthority = null;
        StringBuilder strResultPath = new StringBuilder();
        if (-1 != l_refParsedURI.getSchemeStart()) {
            strResult.append(url);
            return true;
        }
        lpctstrResultScheme = baseURI.getScheme();
        if (-1 != l_refParsedURI.getAuthStart()) {
            lpctstrResultAuthority = l_refParsedURI.getAuthority();
        } else {
            String strRefPath;
            String strBasePath;
            lpctstrResultAuthority = baseURI.getAuthority();
            // An absolute-path reference keeps its own path and takes the authority from the base.
            if ('/' == url.charAt(l_refParsedURI.getPathStart())) {
                strResultPath.append(XPStringUtility.Substring(url, l_refParsedURI.getPathStart(), l_refParsedURI.getPathEnd()));
            } else {
                strBasePath = baseURI.getPath();
                strRefPath = l_refParsedURI.getPath();
                // The base directory is the base path up to and including its last slash. For
                // example, base path /a/b.html and reference c/../d.gif join to /a/c/../d.gif
                // before URLNormalizer.normalizeURIPath handles the dot segments.
                intLastSlashIndex = XPStringUtility.LastIndexOf(strBasePath, '/');
                // A base path without any slash falls back to the root /.
                if (-1 == intLastSlashIndex) {
                    Logger logger = Logger.getLogger(TransformerMap.LOG_COMPONENT_NAME.getComponentName());
                    logger.info("Error in URIComparator.CombineURIs() : the base path " + strBasePath + " did not have a slash");
                    strBasePath = "/";
                } else {
                    strBasePath = XPStringUtility.Substring(strBasePath, 0, intLastSlashIndex + 1);
                }
                StringBuilder strBaseAndRefPath = new StringBuilder(strBasePath);
                strBaseAndRefPath.append(strRefPath);
                strResultPath.append(URLNormalizer.normalizeURIPath(strBaseAndRefPath.toString()));
            }
        }
        String lpctstrRefQuery = null;
        if (l_refParsedURI.getQueryStart() != -1 && l_refParsedURI.getQueryEnd() != -1) {
            lpctstrRefQuery = XPStringUtility.Substring(url, l_refParsedURI.getQueryStart(), l_refParsedURI.getQueryEnd());
        }
        String lpctstrRefFragment = null;
        if (l_refParsedURI.getFragStart() != -1 && l_refParsedURI.getFragEnd() != -1) {
            lpctstrRefFragment = XPStringUtility.Substring(url, l_refParsedURI.getFragStart(), l_refParsedURI.getFragEnd());
        }
        return URIComparator.CreateURI(lpctstrResultScheme, lpctstrResultAuthority, strResultPath.toString(), lpctstrRefQuery, lpctstrRefFragment, strResult);
    }

    /**
     * Appends each present component with its delimiter (scheme:, //authority, path, ?query,
     * #fragment) and skips null ones; it always reports true.
     */
    private static boolean CreateURI(CharSequence lpctstrScheme, CharSequence lpctstrAuthority, String lpctstrPath, String lpctstrQuery, String lpctstrFragment, StringBuilder strResult) {
        if (null != lpctstrScheme) {
            strResult.append(lpctstrScheme);
            strResult.append(":");
        }
        if (null != lpctstrAuthority) {
            strResult.append("//");
            strResult.append(lpctstrAuthority);
        }
        strResult.append(lpctstrPath);
        if (null != lpctstrQuery) {
            strResult.append("?");
            strResult.append(lpctstrQuery);
        }
        if (null != lpctstrFragment) {
            strResult.append("#");
            strResult.append(lpctstrFragment);
        }
        return true;
    }

    public static String GetPathFromURL(String sURL, boolean bTrailingSlash) {
        String sResultURL = sURL;
        URIParser l_refParsedURI = new URIParser(sResultURL);
        l_refParsedURI.parse();
        int nQueryStart = l_refParsedURI.getQueryStart();
        if (-1 != nQueryStart) {
            // nQueryStart - 1 also drops the question mark, since the query begins just after it.
            sResultURL = XPStringUtility.Substring(sResultURL, 0, nQueryStart - 1);
        }
        int nPos = XPStringUtility.LastIndexOf(sResultURL, '/');
        if (0 == nPos) {
            if (bTrailingSlash) {
                sResultURL = "/";
            } else {
                sResultURL = "";
            }
        } else if (-1 == nPos || '/' == XPStringUtility.CharAt(sResultURL, nPos - 1)) {
            if (bTrailingSlash) {
                sResultURL = sResultURL + '/';
            }
        } else {
            if (bTrailingSlash) {
                ++nPos;
            }
            sResultURL = XPStringUtility.Substring(sResultURL, 0, nPos);
        }
        return sResultURL;
    }
}
