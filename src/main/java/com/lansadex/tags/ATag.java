/*
 * Base class of every tag. The tag library service keeps one prototype per tag and clones it with
 * Create for each use; the engine then hands the clone a tag helper (InitForDisplay) through which
 * the tag reads its attributes, displays its body and reads and writes tag state. Metadata
 * (name, attributes, required parent and child tags) is declared by each tag as public static
 * fields, so this class declares none of those types itself.
 */
package com.lansadex.tags;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLScriptCollection;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.engine.interfaces.helper.ITagHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagMetaDataHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagStateHelper;
import com.lansadex.tags.metadata.ATagAttribute;
import com.lansadex.tags.metadata.ITagMetaData;

import java.util.logging.Logger;

public abstract class ATag
{
    private ITagMetaDataHelper m_metaDataHelper;
    private ITagHelper m_tagHelper;

    public abstract HTMLElement DisplayTag() throws HTMLException;

    public abstract boolean SupportsAccessStyle(AccessStyles _style);

    public abstract ATag Create();

    public TagType GetTagType()
    {
        return TagType.SIMPLE;
    }

    /** Script written once per page for this tag; none by default. */
    public HTMLScriptCollection DisplaySharedJavascript() throws HTMLException
    {
        return null;
    }

    public String GetName()
    {
        return null == m_metaDataHelper || null == m_metaDataHelper.GetTagMetaData() ? null : m_metaDataHelper.GetTagMetaData().GetName();
    }

    public void SetTagMetaDataHelper(ITagMetaDataHelper _helper)
    {
        m_metaDataHelper = _helper;
    }

    public ITagMetaDataHelper GetTagMetaDataHelper()
    {
        return m_metaDataHelper;
    }

    public void InitForDisplay(ITagHelper _helper)
    {
        m_tagHelper = _helper;
    }

    public ITagHelper GetTagHelper()
    {
        return m_tagHelper;
    }

    public void Release()
    {
        m_tagHelper = null;
    }

    protected String GetTagAttributeAsString(ATagAttribute _attribute)
    {
        return m_tagHelper.GetAttributeAsString(_attribute);
    }

    protected int GetTagAttributeAsInt(ATagAttribute _attribute)
    {
        return m_tagHelper.GetAttributeAsInt(_attribute);
    }

    protected boolean GetTagAttributeAsBoolean(ATagAttribute _attribute)
    {
        return m_tagHelper.GetAttributeAsBoolean(_attribute);
    }

    protected char GetTagAttributeAsChar(ATagAttribute _attribute)
    {
        return m_tagHelper.GetAttributeAsChar(_attribute);
    }

    protected double GetTagAttributeAsDouble(ATagAttribute _attribute)
    {
        return m_tagHelper.GetAttributeAsDouble(_attribute);
    }

    protected long GetTagAttributeAsLong(ATagAttribute _attribute)
    {
        return m_tagHelper.GetAttributeAsLong(_attribute);
    }

    protected Scope GetTagAttributeAsScope(ATagAttribute _attribute)
    {
        return m_tagHelper.GetAttributeAsScope(_attribute);
    }

    protected IXPEnumerator GetTagAttributeNames()
    {
        return m_tagHelper.GetAttributeNames();
    }

    protected IXPEnumerator GetXMLTagAttributeNames()
    {
        return m_tagHelper.GetXMLAttributeNames();
    }

    protected String GetXMLTagAttribute(String _strName)
    {
        return m_tagHelper.GetXMLAttribute(_strName);
    }

    protected HTMLElement ProcessTagBody() throws HTMLException
    {
        return m_tagHelper.ProcessTagBody();
    }

    protected boolean HasParentTag(ITagMetaData _parentTag)
    {
        return m_tagHelper.HasParentTag(_parentTag) > 0;
    }

    protected ITagStateHelper GetState()
    {
        return m_tagHelper.GetState();
    }

    protected IEnvironment GetEnvironment()
    {
        return m_tagHelper.GetEnvironment();
    }

    protected Logger GetLogger(Object _callingObject)
    {
        return m_tagHelper.GetLogger(_callingObject);
    }

    /** Searches the variables, then the shared variables, of every scope in search order. */
    protected Object GetStateVariable(String _strKey)
    {
        for (Scope scope : Scope.GetScopeSearchOrder())
        {
            Object oResult = GetState().GetVariable(_strKey, scope);
            if (null != oResult)
                return oResult;
        }
        for (Scope scope : Scope.GetScopeSearchOrder())
        {
            Object oResult = GetState().GetSharedVariable(_strKey, scope);
            if (null != oResult)
                return oResult;
        }
        return null;
    }

    protected Object GetStateVariable(String _strKey, Scope _scope)
    {
        return GetState().GetVariable(_strKey, _scope);
    }

    protected void SetStateVariable(String _strKey, Object _value, Scope _scope)
    {
        GetState().SetVariable(_strKey, _value, _scope);
    }

    protected Object GetStateSharedVariable(String _strKey, Scope _scope)
    {
        return GetState().GetSharedVariable(_strKey, _scope);
    }

    protected void SetStateSharedVariable(String _strKey, Object _value, Scope _scope, boolean _bRestrictToOwningLibrary)
    {
        GetState().SetSharedVariable(_strKey, _value, _scope, _bRestrictToOwningLibrary);
    }
}
