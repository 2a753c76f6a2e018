/*
 * Metadata of the runner tag library. Its name is "ensemble": the pagelet code builds tags named
 * ensemble.inject, ensemble.csapiconstructor and ensemble.autojstransform.
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.tags.metadata.ITagLibraryMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public class RunnerTagLibraryData implements ITagLibraryMetaData
{
    public static final TagLibraryMetaData LIBRARY = new TagLibraryMetaData("Runner Tags", "ensemble",
            "This library provides the tags of proxied pages: pagelet injection, the client-side pagelet API, "
            + "resource and authentication source data, roles, login links and single sign-on logout.", 1.0);
}
