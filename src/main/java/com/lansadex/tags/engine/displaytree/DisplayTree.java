/*
 * Turns a flat list of markup fragments into a tree of display elements and then renders it.
 * BuildDisplayTree reads the fragments in order, adding plain HTML as leaf nodes and each PTUI
 * opening tag as a tag node. For a tag that is not self-closing it descends into that tag's child
 * container, and each close tag climbs back up through the parent container link, so the current
 * container works as a stack. ExecuteTags then creates per-request tag state and a visitor,
 * renders the tree through it and releases the nodes. Init must be called first, since it supplies
 * the logger and both factories.
 */
package com.lansadex.tags.engine.displaytree;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.engine.helper.TagStateHelper;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.ICompositeDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTree;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTreeFactory;
import com.lansadex.tags.engine.interfaces.displaytree.ITagDisplayElement;
import com.lansadex.tags.engine.interfaces.helper.IHelperObjectFactory;
import com.lansadex.tags.engine.interfaces.helper.ITagStateHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;
import com.lansadex.transformer.xml.PTXMLTypes;
import com.lansadex.uiinfrastructure.web.IApplication;
import com.lansadex.uiinfrastructure.web.ISessionManager;

import java.util.logging.Logger;

/**
 * Tag Engine Display Tree representation of markup bracketed by PTUI tags.
 */
public class DisplayTree implements IDisplayTree, ITagsObject
{

    // *****************************************
    // * static data
    // *****************************************
    public static final String COMMON_LIBRARY           = "common"; //$NON-NLS-1$
    public static final String HEAD_INCLUDES_TAG_NAME   = "headincludes"; //$NON-NLS-1$
    /**
     * Joins the library and tag names with a dot, giving "common.headincludes".
     */
    public static final String HEAD_INCLUDES_TAG_FULL_NAME= COMMON_LIBRARY + "." + HEAD_INCLUDES_TAG_NAME; //$NON-NLS-1$
    public static final String HEAD_BEGIN_INCLUDES      = "HeadBeginIncludes"; //$NON-NLS-1$
    public static final String HEAD_END_INCLUDES        = "HeadEndIncludes"; //$NON-NLS-1$   

    // *****************************************
    // * private data
    // *****************************************

    /**
     * the logger
     */
    private Logger m_logger;

    /**
     * application
     */
    protected ITagApplication m_application;

    /**
     * builds the display tree for this parsing
     */
    protected IDisplayTreeFactory m_displayTreeFactory;

    /**
     * builds helper objects for this parsing
     */
    protected IHelperObjectFactory m_helperObjectFactory;

    // *****************************************
    //  IDisplayTree methods
    // *****************************************

    /**
     * @see ITagsObject#Init
     */
    public void Init(final ITagApplication _application)
    {
        // get our logger
        m_logger = _application.GetLogger(this);

        // Both factories come new from the application, so this tree does not share them with the
        // engine that created it.
        m_application = _application;

        // create our factories
        m_displayTreeFactory = m_application.CreateDisplayTreeFactory();
        m_helperObjectFactory = m_application.CreateHelperObjectFactory();
    }

    /**
     * @see IDisplayTree#ProcessTagMarkup
     */
    public HTMLElement ProcessTagMarkup(final XPArrayList _xpMarkupList, final IApplication _application, final ISessionManager _subSession, final IEnvironment _environment) throws HTMLException
    {
        // build the display tree
        IDisplayElement tagTree = BuildDisplayTree(_xpMarkupList, _subSession, _environment);

        // get the HTML for the tree
        HTMLElement result = ExecuteTags(tagTree, _application, _subSession, _environment);

        // Building and rendering run back to back with the same session and environment, and the
        // tree is not kept after this call.
        return result;
    }

    /**
     * @see IDisplayTree#BuildDisplayTree
     */
    public IDisplayElement BuildDisplayTree(final XPArrayList _xpMarkupList, final ISessionManager _Session, final IEnvironment _Environment)
    {
        // create the root (which does nothing except hold children)
        ICompositeDisplayElement root = m_displayTreeFactory.CreateCompositeDisplayElement(null, null);

        // if we have no markup paramters we are done
        if (null == _xpMarkupList)
            {
            // A null list yields an empty root, which renders as an empty collection.
            return root;
            }

        // keep a handle on the top of the stack which will be needed in several
        // places within the loop. we initialize this to the root container
        ICompositeDisplayElement curContainer = root;

        // get the enumerator object for the xpmarkup fragment list and loop over it
        IXPEnumerator markupFragmentEnumerator = _xpMarkupList.GetEnumerator();
        // Fragments of any other type add nothing to the tree. So do PT XML fragments whose first
        // row is neither a PTUI open nor a PTUI close.
        while (markupFragmentEnumerator.MoveNext())
            {
            // get the current fragment from the enumerator
            IMarkupFragment fragment = (IMarkupFragment) markupFragmentEnumerator.GetCurrent();

            // two cases here depending on whether this is an HTML chunk or a chunk of PTUI tag markup
            if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED)
                {
                // add the html element to our tree's top level list
                // as a new HtmlDisplayElement object
                curContainer.AddChildElement(m_displayTreeFactory.CreateHTMLDisplayElement(fragment.GetStringFragment()));
                }
            else 
                if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_PT_XML)
                    {
                    // cast the XMLfragment so we can get the first row type
                    IXMLFragment oXMLFragment = fragment.GetXMLFragment();

                    // Only the first row decides whether the fragment opens or closes a tag.
                    PTXMLTypes eXMLType = oXMLFragment.GetType(0);
                    if (PTXMLTypes.PT_XML_TYPES_PTUI == eXMLType)
                        {
                        // A fragment counts as self-closing when any of its rows is a PTUI close,
                        // for example an open row followed by a close row in one fragment. Such a
                        // tag gets no children from later fragments.
                        boolean bIsSingletonTag = false;
                        for (int i = 0; i < oXMLFragment.GetNumberOfRows(); i++)
                            {
                            if (PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE == oXMLFragment.GetType(i))
                                bIsSingletonTag = true;
                            }

                        // create the tag parent and child objects
                        ITagDisplayElement currentTag = m_displayTreeFactory.CreateTagDisplayElement(oXMLFragment, curContainer);
                        // The tag is added to the current container before any descent, so it
                        // renders at its place in document order. GetChildElements receives the
                        // current container so that the next close tag can return to it through
                        // GetParentContainer.
                        curContainer.AddChildElement(currentTag);

                        // if not a singleton, make the current container equal to the current tag
                        if (!bIsSingletonTag)
                            curContainer = currentTag.GetChildElements(curContainer);
                        }
                    else if (PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE == eXMLType)
                        {
                        // get the parent container. it must exist or we have an unbalanced tree, which is not good
                        ICompositeDisplayElement parent = curContainer.GetParentContainer();
                        // A close tag at the root has nowhere to climb to. It is recorded as an
                        // HTML comment in the output and logged, and building continues at the
                        // root. Close tags are matched only by nesting depth, not by name.
                        if (null == parent)
                            {
                            // for building strError message
                            String strName = oXMLFragment.GetName(0);

                            // fill the error
                            String strError = "Tag HTML had an extra closed PT Transformer tag (Library.Tag: " + strName //$NON-NLS-1$
                                + " or an earlier close tag).  Ignoring error."; //$NON-NLS-1$

                            // add an embedded comment
                            String comment = "<!-- " + strError + "-->";  //$NON-NLS-1$//$NON-NLS-2$
                            curContainer.AddChildElement(m_displayTreeFactory.CreateHTMLDisplayElement(comment));

                            // log a warning to the console
                            m_logger.warning(strError);
                            } 
                        else
                            {
                            // move up the display tree one level
                            curContainer = parent;
                            }
                        }
                    }
            } 

        // tags were not properly closed, so report the error and continue
        if (curContainer != root)
            {
            // get our parent tag data
            ITagDisplayElement parentTag = curContainer.GetParentTag();

            // build the error message
            String strError;
            // Only the innermost unclosed tag is reported, because curContainer is that tag's
            // child container; outer unclosed tags get no message. For example open a, open b,
            // HTML, close b leaves curContainer inside a, so a is named.
            if (null != parentTag)
                {
                try 
                    {
                    strError = "Tag HTML had an unclosed PT Transformer tag (Tag: " + parentTag.GetTagName() //$NON-NLS-1$
                        + ", Library: " + parentTag.GetTagLibraryName() + ").  Ignoring error."; //$NON-NLS-1$ //$NON-NLS-2$
                    }
                catch (Exception e)
                    {
                    // If reading the tag's name or library throws, the message falls back to the
                    // exception text and stack trace, and the failure is logged as severe before
                    // the warning.
                    m_logger.severe("Unable to calculate tag name for unclosed tag." + e.getMessage()); //$NON-NLS-1$
                    XPException ex = XPException.GetInstance(e);

                    strError = "Tag HTML had an unclosed PT Transformer tag.  Could not determine tag name. Ignoring error. " //$NON-NLS-1$
                        + ex.GetMessage() + ": " + ex.GetStackTrace(); //$NON-NLS-1$
                    }

                // put it in the error
                parentTag.SetErrorMessage(strError);
                }
            else
                {
                // A non-root container without a parent tag can only be reported without a name.
                strError = "Tag HTML had an unclosed PT Transformer tag.  Could not determine tag name. Ignoring error."; //$NON-NLS-1$
                }

            // log and continue
            m_logger.warning(strError);
            }

        // The root is returned whether or not the markup was balanced; errors appear only as
        // messages, comments and log entries.
        return root;
        }

    /**
     * @see IDisplayTree#ExecuteTags
     */
    public HTMLElement ExecuteTags(final IDisplayElement _tagTree, final IApplication _application, final ISessionManager _subSession, final IEnvironment _environment) throws HTMLException
    {
        // create the tag state
        ITagStateHelper tagState = m_helperObjectFactory.CreateTagStateHelper(_application, _subSession, TagStateHelper.GetHTTPRequestData(_subSession, _environment));

        // create the visitor
        ITagVisitor tagVisitor = m_helperObjectFactory.CreateTagVisitor(tagState, _environment, TagStateHelper.GetSharedJavascriptCollection(_subSession, _environment));

        // ask the tag display element to display using this tag visitor and recursively throughout the
        // entire tree
        HTMLElement result = _tagTree.Display(tagVisitor);

        // release the tree once it has been displayed
        _tagTree.Release();

        // The state helper and visitor are built from the HTTP request data and shared JavaScript
        // collection that TagStateHelper holds for this session and environment, not from objects
        // created here. Display must complete before Release, because both walk the same nodes.
        return result;
    }
}
