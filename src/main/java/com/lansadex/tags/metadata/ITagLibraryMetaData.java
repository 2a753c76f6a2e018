/*
 * Marks the class of a tag library that holds its public static TagLibraryMetaData.
 */
package com.lansadex.tags.metadata;

public interface ITagLibraryMetaData
{
}
