/*
 * Carries the request's environment, tag state and shared JavaScript through one display of a
 * tag tree, and answers parent/child questions for the tag being displayed. Tags nest, so the
 * current tag is a stack: SetCurrentTag(tag) pushes, SetCurrentTag(null) pops.
 */
package com.lansadex.tags.engine.helper;

import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.ITagDisplayElement;
import com.lansadex.tags.engine.interfaces.helper.ITagStateHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

import java.util.ArrayList;

public class TagVisitor implements ITagVisitor, ITagsObject
{
    protected ITagStateHelper m_state;
    protected IEnvironment m_environment;
    protected HTMLElementCollection m_javaScript;
    protected ArrayList<ITagDisplayElement> m_currentTags = new ArrayList<ITagDisplayElement>();

    public TagVisitor(ITagStateHelper _state, IEnvironment _environment, HTMLElementCollection _javaScript)
    {
        m_state = _state;
        m_environment = _environment;
        m_javaScript = _javaScript;
    }

    public void Init(ITagApplication _application)
    {
    }

    public IEnvironment GetEnvironment()
    {
        return m_environment;
    }

    public ITagStateHelper GetState()
    {
        return m_state;
    }

    public HTMLElementCollection GetJavaScriptCollection()
    {
        return m_javaScript;
    }

    public void SetCurrentTag(ITagDisplayElement _tag)
    {
        if (null != _tag)
            m_currentTags.add(_tag);
        else if (!m_currentTags.isEmpty())
            m_currentTags.remove(m_currentTags.size() - 1);
    }

    public int HasParentTag(ITagMetaData _parentTag, TagLibraryMetaData _library)
    {
        return m_currentTags.isEmpty() ? 0 : m_currentTags.get(m_currentTags.size() - 1).HasParentTag(_parentTag, _library);
    }

    public boolean HasChildTags(ITagMetaData[] _childTags, Object[] _results, TagLibraryMetaData _library)
    {
        return !m_currentTags.isEmpty() && m_currentTags.get(m_currentTags.size() - 1).HasChildTags(_childTags, _results, _library, 0);
    }
}
