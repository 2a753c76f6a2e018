/*
 * Extends the clipper renderer, redeclaring init and getGeneratedPage, and adds before, after and
 * replace strings computed for a given source string.
 */
package com.lansadex.runner.resourceclipper;

public interface IHtmlInjectorSelectableUIRenderer extends IHtmlClipperSelectableUIRenderer
{
    @Override
    void init(String html, boolean htmlIncludesUrlPrefix);
    @Override
    String getGeneratedPage();
    
    String getBeforeString(String src);
    String getAfterString(String src);
    String getReplaceString(String src);
}
