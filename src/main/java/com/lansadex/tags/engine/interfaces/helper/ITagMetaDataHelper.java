/*
 * The metadata of a loaded tag, read by reflection from its public static fields.
 */
package com.lansadex.tags.engine.interfaces.helper;

import com.lansadex.tags.ATag;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public interface ITagMetaDataHelper
{
    boolean InitMetaData(ATag _tag, TagLibraryMetaData _tagLibMetaData);

    TagLibraryMetaData GetTagLibraryMetaData();

    ITagMetaData GetTagMetaData();

    RequiredTagAttribute[] GetRequiredTagAttributes();

    OptionalTagAttribute[] GetOptionalTagAttributes();

    ITagMetaData[] GetRequiredParentTags();

    ITagMetaData[] GetRequiredChildTags();
}
