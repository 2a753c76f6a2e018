/*
 * Wraps a rewritten URL as a string fragment and replaces the finished type set by the superclass
 * with a URL type: refresh, secure gateway or gateway. The URL from before the rewrite is kept
 * alongside for getOriginalUrl.
 */
package com.lansadex.runner.impl.transformers;

public class MarkupUrlFragment extends MarkupFragment {
    private String origUrl = null;
    
    
    public MarkupUrlFragment(String url, String origUrl, boolean inPlaceRefresh) {
        super(url);
        this.origUrl = origUrl;
        m_iType = getMarkupFragmentType(url, inPlaceRefresh);
    }
    
    private static boolean isSecure( CharSequence sURL )
    {
        // Check protocol 
        if ( sURL.length() <= 5 )
            return false;

        // The fifth character is the 's' of "https"
        char ch = sURL.charAt(4);
        return 's' == ch || 'S' == ch; 
    }


    private int getMarkupFragmentType(CharSequence url, boolean inPlaceRefresh) {
        int iType;
        
        // In-place refresh takes priority over the scheme check.
        if (inPlaceRefresh) {
            iType = PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_REFRESH_URL;
        } else {
            if ( isSecure(url)){                    
                iType = PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_SECURE_GATEWAY_URL;
                
            } else {
                iType = PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_GATEWAY_URL; 
            }
        }
        return iType;
    }       
    
    public String getCanonicalUrl() {
        return (String) GetFragment();
    }
    
    public String getOriginalUrl() {
        return origUrl;
    }

}
