/*
 * Builds tag engines for one application. Init stores the application, and each GetTagEngine call
 * creates a new engine and initializes it with that application, so Init must come first.
 */
package com.lansadex.tags.engine;

import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.tags.engine.interfaces.ITagEngineFactory;
import com.lansadex.tags.engine.interfaces.ITagsObject;

/**
 *	Factory implementation for the Tag Engine
 */
public class TagEngineFactory implements ITagEngineFactory, ITagsObject
{
    // *****************************************************
    //  Private data
    // *****************************************************

    /**
     * Passed down by the ITagApplication implementation, stored for later use
     */
    protected ITagApplication m_application;

    // *****************************************************
    //  ITagsObject Methods
    // *****************************************************

    /**
     * ITagsObject
     */
    public void Init(final ITagApplication _application)
    {
        m_application = _application;
    }

    // *****************************************************
    //  ITagEngineFactory Methods
    // *****************************************************

    /**
     * @see ITagEngineFactory#GetTagEngine
     */
    public ITagEngine GetTagEngine()
    {
        // Engines are never cached; each one gets its own display tree and helper factories but
        // shares the application's tag library service.
        TagEngine tagEngine = new TagEngine();
        tagEngine.Init(m_application);
        return tagEngine;
    }
}
