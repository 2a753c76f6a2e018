/*
 * Metadata of the core tag library (comment, debugmode, html, localize).
 */
package com.lansadex.tags.taglib.core;

import com.lansadex.tags.metadata.ITagLibraryMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public class CoreTagLibraryData implements ITagLibraryMetaData
{
    public static final TagLibraryMetaData LIBRARY = new TagLibraryMetaData("Core Tags", "core",
            "This library provides the core tags: comments that are not sent to the browser, tag debug mode, "
            + "HTML elements with attribute value replacement and localized strings.", 1.0);
}
