/*
 * Container node of the display tree: it keeps an ordered list of child nodes (HTML, tag or other
 * composite elements), together with links to the tag that owns it and the container above it.
 * Rendering, releasing and the child-tag search walk the children in the order they were added and
 * delegate to each one. The parent-tag search goes upward through the owning tag instead.
 * DisplayTree uses the parent container link as its stack when tags are closed.
 */
package com.lansadex.tags.engine.displaytree;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.ICompositeDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.ITagDisplayElement;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

/**
 *	Represents a node that holds multiple display tree nodes.
 */
public class CompositeDisplayElement implements IDisplayElement, ICompositeDisplayElement, ITagsObject
    {
    // ***************************************************************
    //  Private Data
    // ***************************************************************

    /**
     * The passed in application
     */
    protected ITagApplication m_application;

    /**
     *	XP Array List of the child nodes for this composite node
     */
    protected XPArrayList m_DisplayElements;

    /**
     *	Reference to parent tag element (if any).
     */
    protected ITagDisplayElement m_ParentTag;

    /**
     *	Reference to the parent container (if any)
     */
    protected ICompositeDisplayElement m_ParentContainer;

    // ***************************************************************
    //  Constructor
    // ***************************************************************

    /**
     *	Constructor
     *
     *  @param  _parentTag          Are we the child of a tag node?
     *  @param  _parentContainer    Are we the child of another CompositeDisplayElement?
     */
    public CompositeDisplayElement(final ITagDisplayElement _parentTag, final ICompositeDisplayElement _parentContainer)
    {
        // create our list
        m_DisplayElements = new XPArrayList();

        // set our parent and container info
        m_ParentTag = _parentTag;
        // Both parents may be null. The root built by DisplayTree has neither, and a null parent
        // container is how DisplayTree detects an extra close tag.
        m_ParentContainer = _parentContainer;
    }

    // ***************************************************************
    //  ITagsObject Methods
    // ***************************************************************

    /**
     * ITagsObject
     */
    public void Init(final ITagApplication _application)
    {
        // simply store the passed in application
        m_application = _application;
    }

    // ***************************************************************
    //  Public Methods
    // ***************************************************************

    /**
     *	Returns the HTML for the entire subtree represented by this node.
     *
     *  @param  _tagVisitor Standard tag visitor object used to run commands
     *
     *  @return HTML returned for all children
     *
     */
    public HTMLElement Display(final ITagVisitor _tagVisitor) throws HTMLException
    {
        // create an HTMLElementCollection for keeping the resulting 
        // HTMLElement objects of all our child nodes together
        HTMLElementCollection childElements = new HTMLElementCollection();

        // get an enumerator to iterate over the child elements
        IXPEnumerator childNodes = m_DisplayElements.GetEnumerator();
        // Children render in insertion order, which is document order; with no children the result
        // is an empty collection rather than null.
        while (childNodes.MoveNext())
        {
            // process the current node and add it's result as an inner
            // HTML element to our collection
            IDisplayElement childNode = (IDisplayElement)childNodes.GetCurrent();
            // Each child's result is nested whole, so a composite child contributes its own
            // collection as one inner element.
            childElements.AddInnerHTMLElement(childNode.Display(_tagVisitor));
        }

        // all done processing child nodes so return the aggregated
        // HTMLElementCollection result to the caller
        return childElements;
    }

    /**
     *	Releases this subtree by releasing every child element.
     *
     */
    public void Release()
    {
        // get an enumerator to iterate over the child elements
        IXPEnumerator childNodes = m_DisplayElements.GetEnumerator();
        // Every child is released, but the list itself is not cleared, so the children stay
        // reachable from this container afterwards.
        while (childNodes.MoveNext())
        {
            // Every element in the list must implement IDisplayElement; AddChildElement's
            // parameter type ensures that for elements added through it.
            IDisplayElement current = (IDisplayElement)childNodes.GetCurrent();
            current.Release();
        }
    }

    /**
     *	Adds another child display element to this container
     *
     *  @param _child The new child display element
     */
    public void AddChildElement(final IDisplayElement _child)
    {
        // add the child to our collection
        m_DisplayElements.Add(_child);
    }

    /**
     * Gets the parent tag
     */
    public ITagDisplayElement GetParentTag()
    {
        // Null for the root container that DisplayTree builds.
        return m_ParentTag;
    }

    /**
     * Gets the parent container
     */
    public ICompositeDisplayElement GetParentContainer()
    {
        // DisplayTree moves to this container when it meets a close tag, so it must be the
        // container that held the tag owning this one.
        return m_ParentContainer;
    }

    /**
     * Determines if the specified chain of child tags exists below any of the child elements
     * @param _childTags Child tag list data
     * @param _results An array in which the results of each search will be put
     * @param _library The tag library
     * @param _nCurrentDepth An index in the first array on which to continue the search
     * @return true as soon as one child element reports a match
     */

    public boolean HasChildElements(final ITagMetaData[] _childTags, final Object[] _results, final TagLibraryMetaData _library, final int _nCurrentDepth)
    {
        // get an enumerator to iterate over the child elements
        IXPEnumerator childNodes = m_DisplayElements.GetEnumerator();
        // The loop condition checks retValue, so the search stops at the first child that reports
        // a match. Later children are not visited and write nothing into _results.
        boolean retValue = false;

        while (childNodes.MoveNext() && !retValue)
        {
            // process the child node
            IDisplayElement childNode = (IDisplayElement)childNodes.GetCurrent();
            // Every child receives the same _nCurrentDepth value, so each child search starts at
            // that depth rather than at a depth reached by an earlier sibling.
            retValue = childNode.HasChildElements(_childTags, _results, _library, _nCurrentDepth);
        }

        // False for an empty container.
        return retValue;
    }

    /**
     * Determines if the specified parent tag belongs to the chain of parent tags
     * @param _parentTag     parent tag meta data in the library that we are looking for.
     * @param _library       library to which this tag belongs
     * @return  0 if there is no parent tag, otherwise the parent tag's result
     */
    public int HasParentElement(final ITagMetaData _parentTag, final TagLibraryMetaData _library)
    {
        // no parent tag above this container
        if (null == m_ParentTag)
            return 0;

        // pass this down to the parent tag
        return m_ParentTag.HasParentElement(_parentTag, _library);
    }

    /**
     * This method is supposed to be used only in Unit Tests
     * @return child elements
     */
    public XPArrayList TestGetChildElements()
    {
        // Returns the live list, so adding to or removing from it changes what Display and Release
        // walk.
        return this.m_DisplayElements;
    }
}
