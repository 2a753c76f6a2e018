/*
 * Front end of the tag engine: it takes a list of markup fragments and turns it into an HTML
 * element or display string for one request. Work is delegated to objects obtained in Init from
 * the application. The display tree factory supplies a head preprocessor and a new display tree
 * per call, and the shared tag library service handles all library and tag class loading. Init
 * must run before any other method, since every method reads the fields it sets.
 */
package com.lansadex.tags.engine;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.web.IXPRequest;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.engine.helper.TagStateHelper;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTree;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTreeFactory;
import com.lansadex.tags.engine.interfaces.displaytree.IHeadPreprocessor;
import com.lansadex.tags.engine.interfaces.helper.IHelperObjectFactory;
import com.lansadex.tags.engine.interfaces.libservice.ITagLibService;
import com.lansadex.uiinfrastructure.activityspace.utils.BrowserType;
import com.lansadex.uiinfrastructure.web.IApplication;
import com.lansadex.uiinfrastructure.web.ISessionManager;

/**
 *	Implements ITagEngine. Processes tag markup and loads tag libraries
 */
public class TagEngine implements ITagEngine, ITagsObject
{
    // *****************************************************
    //  Private data
    // *****************************************************

    /**
     * The tag library service
     */
    protected ITagLibService m_tagLibService;

    /**
     * Factory for Helpers
     */
    protected IHelperObjectFactory m_helperFactory;

    /**
     * Factory for the display tree
     */
    protected IDisplayTreeFactory m_displayFactory;

    // *****************************************************
    //  ITagsObject Methods
    // *****************************************************

    /** 
     * ITagsObject
     */
    public void Init(final ITagApplication _application)
    {
        // The library service is the application's shared instance, while both factories are new
        // ones owned by this engine.
        m_tagLibService = _application.RetrieveTagLibManagerService();

        // create the helper factory
        m_helperFactory = _application.CreateHelperObjectFactory();

        // create the display tree factory
        m_displayFactory = _application.CreateDisplayTreeFactory();
    }

    // **************************************************
    //  ITagEngine Methods
    // **************************************************

    /**
     * @see ITagEngine#PreprocessHead
     */
    public void PreprocessHead(final XPArrayList _tagMarkup, final ISessionManager _Session, final IEnvironment _Environment, final boolean _bForceHead)
    {
        // A new preprocessor is created on every call, so no head state carries over between calls
        // on this engine.
        IHeadPreprocessor preprocessor = m_displayFactory.CreateHeadPreprocessor();
        preprocessor.PreprocessHead(_tagMarkup, _Session, _Environment, _bForceHead);
    }

    /**
     * @see ITagEngine#ProcessTagMarkupSingleAsText
     */
    public String ProcessTagMarkupSingleAsText(final XPArrayList _tagMarkup, final IApplication _Application, final ISessionManager _Session, final IEnvironment _Environment) throws HTMLException
    {
        // Rendering needs the environment's current HTTP request, because
        // GetHTMLElementDisplayString reads its User-Agent header.
        HTMLElement process = ProcessTagMarkupSingleAsElement(_tagMarkup, _Application, _Session, _Environment);
        return GetHTMLElementDisplayString(process, _Environment);
    }

    /**
     * @see ITagEngine#ProcessTagMarkupSingleAsElement
     */
    public HTMLElement ProcessTagMarkupSingleAsElement(final XPArrayList _tagMarkup, final IApplication _Application, final ISessionManager _Session, final IEnvironment _Environment) throws HTMLException
    {
        // head tags need to be processed here and sent to the caller
        PreprocessHead(_tagMarkup, _Session, _Environment, false);

        // process the tags part of it
        HTMLElement processedMarkup = ProcessTagMarkupMultipleAsElement(_tagMarkup, _Application, _Session, _Environment);

        // Head preprocessing runs on the same markup list before the display tree is built from
        // it, with _bForceHead false. Callers of ProcessTagMarkupMultipleAsElement skip that step.
        return processedMarkup;
    }

    /**
     * @see ITagEngine#ProcessTagMarkupMultipleAsElement
     */
    public HTMLElement ProcessTagMarkupMultipleAsElement(final XPArrayList _tagMarkup, final IApplication _Application, final ISessionManager _Session, final IEnvironment _Environment) throws HTMLException
    {
        // ask the displaytree factory to create a displaytree object
        IDisplayTree displayTree = m_displayFactory.CreateDisplayTree();

        // call the display tree object to do the processing and return
        // the result
        HTMLElement result = displayTree.ProcessTagMarkup(_tagMarkup, _Application, _Session, _Environment);
        // A new display tree is built and executed on each call and is released once displayed, so
        // the returned element is the only result kept.
        return result;
    }

    /**
     * @see ITagEngine#ResetRequestScope
     */
    public void ResetRequestScope(final ISessionManager _SubSession, final IEnvironment _Environment)
    {
        // Clears the page request data kept for this session and environment through the static
        // TagStateHelper, not through any state held by this engine.
        TagStateHelper.ResetPageRequestData(_SubSession, _Environment);
    }

    /**
     * @see ITagEngine#LoadTagLibraries
     */
    public void LoadTagLibraries(final String _strLibID, final XPArrayList _libClassNames)
    {
        // This and the following loading calls and the counter reset go straight to the
        // application-wide service, so they affect every engine created from the same application.
        m_tagLibService.LoadTagLibraries(_strLibID, _libClassNames);
    }

    /**
     * @see ITagEngine#LoadCustomTagLibraries
     */
    public void LoadCustomTagLibraries(final String _strLibID, final XPArrayList _libClassNames)
    {
        m_tagLibService.LoadCustomTagLibraries(_strLibID, _libClassNames);
    }

    /**
     * @see ITagEngine#LoadTagClasses
     */
    public void LoadTagClasses(final String _strLibName, final XPArrayList _tagClassNames, final String _strLibClassName)
    {
        m_tagLibService.LoadTagClasses(_strLibName, _tagClassNames, _strLibClassName);
    }

    /**
     * @see ITagEngine#LoadCustomTagClasses
     */
    public void LoadCustomTagClasses(final String _strLibName, final XPArrayList _tagClassNames, final String _strLibClassName)
    {
        m_tagLibService.LoadCustomTagClasses(_strLibName, _tagClassNames, _strLibClassName);
    }

    /**
     * @see ITagEngine#ResetCustomTagCounters
     */
    public void ResetCustomTagCounters()
    {
        m_tagLibService.ResetCustomTagCounters();
    }

    /**
     * @see ITagEngine#GetHTMLElementDisplayString
     */
    public String GetHTMLElementDisplayString(final HTMLElement _htmlElement, final IEnvironment _environment) throws HTMLException
    {
        // The image base URL on the element is set to an empty string before rendering.
        _htmlElement.SetImgBaseUrl("");

        IXPRequest request = _environment.GetCurrentHTTPRequest();

        String userAgent = request.GetHeader("User-Agent");

        // The header value is parsed only to decide whether Netscape-specific output is needed,
        // and that flag must be set before GetDisplayString builds the text.
        BrowserType bt = new BrowserType(userAgent);

        // handle any platform specific stuff
        _htmlElement.SetIsNetscape(bt.IsNetscape());

        return _htmlElement.GetDisplayString();
    }
}
