/*
 * Creates the display tree objects for one application: head preprocessors, display trees and the
 * three kinds of tree node. Every product is constructed new on each call and given the stored
 * application through Init before it is returned. Init on this factory must therefore come first,
 * or the products receive a null application.
 */
package com.lansadex.tags.engine.displaytree;

import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.ICompositeDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTree;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTreeFactory;
import com.lansadex.tags.engine.interfaces.displaytree.IHTMLDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.IHeadPreprocessor;
import com.lansadex.tags.engine.interfaces.displaytree.ITagDisplayElement;
import com.lansadex.transformer.xml.IXMLFragment;

/**
 *	Implementation of IDisplayTreeFactory. Creates the display tree and its nodes.
 */
public class DisplayTreeFactory implements IDisplayTreeFactory, ITagsObject
{
    // *****************************************************
    //  Private data
    // *****************************************************

    /**
     * The application passed to every created object
     */
    protected ITagApplication m_application;

    // *****************************************************
    //  ITagsObject Methods
    // *****************************************************

    /** 
     * @see ITagsObject#Init
     */
    public void Init(final ITagApplication _application)
    {
        // save reference to the application
        m_application = _application;
    }

    // **************************************************
    //  IDisplayTreeFactory Methods
    // **************************************************

    /**
     * @see IDisplayTreeFactory#CreateHeadPreprocessor
     */
    public IHeadPreprocessor CreateHeadPreprocessor()
    {
        // create a new HeadPreprocessor object
        HeadPreprocessor tree = new HeadPreprocessor();
        // Init runs before the object is returned, so callers never receive an uninitialized
        // product.
        tree.Init(m_application);
        return tree;
    }

    /**
     * @see IDisplayTreeFactory#CreateDisplayTree
     */
    public IDisplayTree CreateDisplayTree()
    {
        // create a new DisplayTree object
        DisplayTree tree = new DisplayTree();
        // DisplayTree.Init builds its own factories from the application, so each tree works with
        // a factory separate from this one.
        tree.Init(m_application);
        return tree;
    }

    /**
     * @see IDisplayTreeFactory#CreateCompositeDisplayElement
     */
    public ICompositeDisplayElement CreateCompositeDisplayElement(final ITagDisplayElement _parentTag, final ICompositeDisplayElement _parentContainer)
    {
        // create a new CompositeDisplayElement object
        CompositeDisplayElement element = new CompositeDisplayElement(_parentTag, _parentContainer);
        // Both parents are passed through unchanged; passing null for both gives the root
        // container.
        element.Init(m_application);
        return element;
    }

    /**
     * @see IDisplayTreeFactory#CreateHTMLDisplayElement
     */
    public IHTMLDisplayElement CreateHTMLDisplayElement(final Object _fragment)
    {
        // create a new HTMLDisplayElement object
        HTMLDisplayElement element = new HTMLDisplayElement(_fragment);
        // The fragment is taken as a plain Object. DisplayTree passes either the string of a
        // finished markup fragment or a generated HTML comment.
        element.Init(m_application);
        return element;
    }

    /**
     * @see IDisplayTreeFactory#CreateTagDisplayElement
     */
    public ITagDisplayElement CreateTagDisplayElement(final IXMLFragment _fragment, final ICompositeDisplayElement _parentContainer)
    {
        // create a new TagDisplayElement object
        TagDisplayElement element = new TagDisplayElement(_fragment, _parentContainer);
        element.Init(m_application);
        // The tag node learns its enclosing container here, which is the container DisplayTree was
        // filling when it met the open tag.
        return element;
    }
}
