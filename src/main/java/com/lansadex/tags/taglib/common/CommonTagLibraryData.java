/*
 * Metadata of the common tag library (errors, head includes, user and URL information).
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.tags.metadata.ITagLibraryMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public class CommonTagLibraryData implements ITagLibraryMetaData
{
    public static final TagLibraryMetaData LIBRARY = new TagLibraryMetaData("Common Tags", "common",
            "This library provides tags common to all pages: error display, the page head includes "
            + "(shared JavaScript and other head content added by tags) and request information.", 1.0);
}
