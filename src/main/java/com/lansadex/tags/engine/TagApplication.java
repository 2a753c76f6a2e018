/*
 * Acts as the root object of the tag engine: it holds the application-wide logger and one tag
 * library service, and builds new engine, display tree and helper factories on request. Each
 * factory receives this application through Init, so every object those factories create can reach
 * the same logger and library service.
 */
package com.lansadex.tags.engine;

import com.lansadex.tags.engine.displaytree.DisplayTreeFactory;
import com.lansadex.tags.engine.helper.HelperObjectFactory;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagEngineFactory;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTreeFactory;
import com.lansadex.tags.engine.interfaces.helper.IHelperObjectFactory;
import com.lansadex.tags.engine.interfaces.libservice.ITagLibService;
import com.lansadex.tags.engine.libservice.TagLibService;

import java.util.logging.Logger;

/**
 *	Implementation of ITagApplication. Creates the tag engine factories and holds the tag library service
 */
public class TagApplication implements ITagApplication
{
    // *****************************************************
    //  Private data
    // *****************************************************

    /**
     * Application-wide logger
     */
    protected Logger m_logger;

    /**
     * Tag library service
     */
    protected ITagLibService m_tagLibManagerService;

    // *****************************************************
    //  Constructor
    // *****************************************************
    /**
     * Constructor
     */

    public TagApplication(final Logger _logger)
    {
        m_logger = _logger;

        // The service gets Init(this) before the field below is set, so during that call
        // RetrieveTagLibManagerService on this application still returns null.
        TagLibService tagLibService = new TagLibService();
        tagLibService.Init(this);
        m_tagLibManagerService = tagLibService;
    }

    // *****************************************************
    //  ITagApplication methods
    // *****************************************************

    /**
     * @see ITagApplication#GetLogger
     */
    public Logger GetLogger(final Object _callingObject)
    {
        // don't use the calling object at all
        return m_logger;
    }

    /**
     * @see ITagApplication#CreateTagEngineFactory()
     */
    public ITagEngineFactory CreateTagEngineFactory()
    {
        // Each call returns a new, initialized factory; only the tag library service is shared
        // between them.
        TagEngineFactory tagEngineFactory = new TagEngineFactory();
        tagEngineFactory.Init(this);
        return tagEngineFactory;
    }

    /**
     * @see ITagApplication#CreateDisplayTreeFactory()
     */
    public IDisplayTreeFactory CreateDisplayTreeFactory()
    {
        DisplayTreeFactory treeFactory = new DisplayTreeFactory();
        treeFactory.Init(this);
        return treeFactory;
    }

    /**
     * @see ITagApplication#CreateHelperObjectFactory()
     */
    public IHelperObjectFactory CreateHelperObjectFactory()
    {
        HelperObjectFactory factory = new HelperObjectFactory();
        factory.Init(this);
        return factory;
    }

    /**
     * @see ITagApplication#RetrieveTagLibManagerService()
     */
    public ITagLibService RetrieveTagLibManagerService()
    {
        // Always the single instance created in the constructor, so libraries loaded through any
        // engine are visible to every engine of this application.
        return m_tagLibManagerService;
    }

}
