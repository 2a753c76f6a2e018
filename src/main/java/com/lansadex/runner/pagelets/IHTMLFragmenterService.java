/*
 * Contract for inspecting and rewriting an HTML document. init loads the markup and must come
 * first, the has and is methods query the tag structure, and the get, replace, append and prepend
 * methods read or edit the head and body contents. The edit methods return the resulting markup as
 * a StringBuilder.
 */
package com.lansadex.runner.pagelets;

public interface IHTMLFragmenterService
{

    /**
     * The tag names are lower case; HTMLFragmenterService matches them ignoring case, so <BODY> is
     * found as well.
     */
    public final static String TAG_HTML = "html";
    public final static String TAG_HEAD = "head";
    public final static String TAG_BODY = "body";
    public final static String TAG_META = "meta";

    public abstract void init(StringBuilder htmlMarkup);
    public abstract void init(String htmlMarkup);

    // helper methods
    public abstract boolean isFragmentablePage();
    public abstract boolean isFullPage();
    public abstract boolean hasHTMLElement();
    public abstract boolean hasHeadElement();
    public abstract boolean hasBodyElement();
    public abstract String getHeadContents();
    public abstract String getBodyContents();
    public abstract StringBuilder replaceBodyContents(CharSequence newHtmlMarkup);
    public abstract StringBuilder appendHeadContents(CharSequence newHtmlMarkup);
    public abstract StringBuilder prependHeadContents(CharSequence newHeadMarkup, boolean skipMeta);
    
}
