/*
 * Name, description and example of a tag.
 */
package com.lansadex.tags.metadata;

public interface ITagMetaData
{
    String GetName();

    String GetDescription();

    String GetExample();
}
