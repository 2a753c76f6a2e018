/*
 * An object of the tag engine that is handed the tag application right after it is created.
 */
package com.lansadex.tags.engine.interfaces;

public interface ITagsObject
{
    void Init(ITagApplication _application);
}
