/*
 * Creates tag engines.
 */
package com.lansadex.tags.engine.interfaces;

public interface ITagEngineFactory
{
    ITagEngine GetTagEngine();
}
