/*
 * Tag state for one display of a tag tree. Scopes:
 *  - TAG: one frame per tag being displayed (EnterTag/ExitTag); reads look from the current tag
 *    outwards, so nested tags see what their parents stored; writes go to the current frame.
 *  - PORTLET_REQUEST: this helper (one display of one fragment list).
 *  - HTTP_REQUEST: the table of the current request (GetHTTPRequestData).
 *  - SESSION: the session manager; APPLICATION: the application (or one table when there is none).
 * Plain variables are kept per library ("lib.name"); shared variables ("." + name) are wrapped in
 * SharedStateVariable and visible to all libraries, writable by others unless restricted.
 */
package com.lansadex.tags.engine.helper;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.tags.ATag;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.helper.ISharedStateVariable;
import com.lansadex.tags.engine.interfaces.helper.ITagStateHelper;
import com.lansadex.uiinfrastructure.web.IApplication;
import com.lansadex.uiinfrastructure.web.ISessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TagStateHelper implements ITagStateHelper, ITagsObject
{
    private static final String SHARED_PREFIX = ".";
    private static final String DISPLAYED_PREFIX = "displayed:";

    /** Per-request data (request table and shared JavaScript), keyed by the request's environment. */
    private static final Map<IEnvironment, Object[]> s_requestData = new WeakHashMap<IEnvironment, Object[]>();
    /** Application scope when no application is given. */
    private static final Map<String, Object> s_applicationData = new ConcurrentHashMap<String, Object>();

    protected IApplication m_application;
    protected ISessionManager m_session;
    protected XPHashtable m_httpRequestData;
    protected Map<String, Object> m_portletRequestData = new HashMap<String, Object>();
    protected ArrayList<ATag> m_tags = new ArrayList<ATag>();
    protected ArrayList<Map<String, Object>> m_tagFrames = new ArrayList<Map<String, Object>>();

    public TagStateHelper(IApplication _application, ISessionManager _session, XPHashtable _httpRequestData)
    {
        m_application = _application;
        m_session = _session;
        m_httpRequestData = null == _httpRequestData ? new XPHashtable() : _httpRequestData;
        m_tagFrames.add(new HashMap<String, Object>());
    }

    public void Init(ITagApplication _application)
    {
    }

    public static XPHashtable GetHTTPRequestData(ISessionManager _session, IEnvironment _environment)
    {
        return (XPHashtable) GetRequestData(_environment)[0];
    }

    public static HTMLElementCollection GetSharedJavascriptCollection(ISessionManager _session, IEnvironment _environment)
    {
        return (HTMLElementCollection) GetRequestData(_environment)[1];
    }

    public static void ResetPageRequestData(ISessionManager _session, IEnvironment _environment)
    {
        synchronized (s_requestData)
        {
            s_requestData.remove(_environment);
        }
    }

    private static Object[] GetRequestData(IEnvironment _environment)
    {
        synchronized (s_requestData)
        {
            Object[] data = s_requestData.get(_environment);
            if (null == data)
            {
                data = new Object[] {new XPHashtable(), new HTMLElementCollection()};
                s_requestData.put(_environment, data);
            }
            return data;
        }
    }

    public void EnterTag(ATag _tag)
    {
        m_tags.add(_tag);
        m_tagFrames.add(new HashMap<String, Object>());
    }

    public void ExitTag()
    {
        if (!m_tags.isEmpty())
        {
            m_tags.remove(m_tags.size() - 1);
            m_tagFrames.remove(m_tagFrames.size() - 1);
        }
    }

    public boolean HasTagBeenDisplayed(String _strTagName, String _strLibraryName)
    {
        return null != m_httpRequestData.GetElement(DISPLAYED_PREFIX + _strLibraryName + "." + _strTagName);
    }

    public void SetTagHasBeenDisplayed(String _strTagName, String _strLibraryName)
    {
        m_httpRequestData.PutElement(DISPLAYED_PREFIX + _strLibraryName + "." + _strTagName, Boolean.TRUE);
    }

    public Object GetVariable(String _strKey, Scope _scope)
    {
        return Get(GetCurrentLibraryName() + "." + _strKey, _scope);
    }

    public void SetVariable(String _strKey, Object _value, Scope _scope)
    {
        Put(GetCurrentLibraryName() + "." + _strKey, _value, _scope);
    }

    public Object GetSharedVariable(String _strKey, Scope _scope)
    {
        Object oVariable = Get(SHARED_PREFIX + _strKey, _scope);
        return oVariable instanceof ISharedStateVariable ? ((ISharedStateVariable) oVariable).GetValue() : null;
    }

    /** Throws XPIllegalAccessException (from the existing variable) when it is restricted to another library. */
    public void SetSharedVariable(String _strKey, Object _value, Scope _scope, boolean _bRestrictToOwningLibrary)
    {
        String strLibrary = GetCurrentLibraryName();
        Object oExisting = Get(SHARED_PREFIX + _strKey, _scope);
        if (oExisting instanceof ISharedStateVariable)
        {
            ATag tag = m_tags.isEmpty() ? null : m_tags.get(m_tags.size() - 1);
            ((ISharedStateVariable) oExisting).CheckHasEditAccess(strLibrary, _strKey, null == tag ? null : tag.GetName());
        }
        Put(SHARED_PREFIX + _strKey, new SharedStateVariable(_bRestrictToOwningLibrary ? strLibrary : null, _value), _scope);
    }

    protected String GetCurrentLibraryName()
    {
        if (m_tags.isEmpty())
            return "";
        ATag tag = m_tags.get(m_tags.size() - 1);
        return null == tag.GetTagMetaDataHelper() ? "" : tag.GetTagMetaDataHelper().GetTagLibraryMetaData().GetName();
    }

    protected Object Get(String _strKey, Scope _scope)
    {
        if (Scope.TAG == _scope)
        {
            for (int i = m_tagFrames.size() - 1; i >= 0; i--)
            {
                Object oValue = m_tagFrames.get(i).get(_strKey);
                if (null != oValue)
                    return oValue;
            }
            return null;
        }
        if (Scope.PORTLET_REQUEST == _scope)
            return m_portletRequestData.get(_strKey);
        if (Scope.HTTP_REQUEST == _scope)
            return m_httpRequestData.GetElement(_strKey);
        if (Scope.SESSION == _scope)
            return null == m_session ? null : m_session.GetAttribute(_strKey);
        if (Scope.APPLICATION == _scope)
            return null == m_application ? s_applicationData.get(_strKey) : m_application.GetAttribute(_strKey);
        return null;
    }

    protected void Put(String _strKey, Object _value, Scope _scope)
    {
        if (Scope.TAG == _scope)
            PutInMap(m_tagFrames.get(m_tagFrames.size() - 1), _strKey, _value);
        else if (Scope.PORTLET_REQUEST == _scope)
            PutInMap(m_portletRequestData, _strKey, _value);
        else if (Scope.HTTP_REQUEST == _scope)
            m_httpRequestData.PutElement(_strKey, _value);
        else if (Scope.SESSION == _scope && null != m_session)
            m_session.SetAttribute(_strKey, _value);
        else if (Scope.APPLICATION == _scope && null != m_application)
            m_application.SetAttribute(_strKey, _value);
        else if (Scope.APPLICATION == _scope)
            PutInMap(s_applicationData, _strKey, _value);
    }

    private static void PutInMap(Map<String, Object> _map, String _strKey, Object _value)
    {
        if (null == _value)
            _map.remove(_strKey);
        else
            _map.put(_strKey, _value);
    }
}
