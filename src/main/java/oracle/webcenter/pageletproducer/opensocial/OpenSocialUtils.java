/*
 * Converts between OpenSocial application ids of the form library:name or library:name:context and
 * PageletInstance values; the two methods invert each other for non-empty parts without colons.
 */
package oracle.webcenter.pageletproducer.opensocial;

import java.util.StringTokenizer;

import oracle.webcenter.pageletproducer.core.pagelet.PageletInstance;

/**
 * Utilities for mapping OpenSocial application ids to pagelet instances
 */
public class OpenSocialUtils {
    public static final String ID_SEPARATOR = ":";

    public static final PageletInstance getPageletInstanceFromAppId(String appId) {
        String lib = null, name = null, context = null;
        if (appId == null)
            return null;

        // StringTokenizer skips empty parts, so "a::b" yields a and b, and parts after the third
        // are dropped: "a:b:c:d" gives context "c".
        StringTokenizer st = new StringTokenizer(appId, ID_SEPARATOR);
        if (st.countTokens() < 2)
            return null;

        if (st.hasMoreTokens())
            lib = st.nextToken();
        if (st.hasMoreTokens())
            name = st.nextToken();
        if (st.hasMoreTokens())
            context = st.nextToken();

        return new PageletInstance(lib, name, context);
    }

    public static final String getAppIdFromPageletInstance(PageletInstance pInst) {
        // A null instance throws; a null library or name is written as the text "null".
        StringBuilder sb = new StringBuilder(pInst.getLibrary() + ID_SEPARATOR + pInst.getName());
        if (pInst.getContext() != null)
            sb.append(ID_SEPARATOR).append(pInst.getContext());
        return sb.toString();
    }
}
