/*
 * Holds one value shared between tags, optionally tied to the library that created it. When it is
 * tied, CheckHasEditAccess lets only that library replace it; GetValue and SetValue themselves
 * check nothing.
 */
package com.lansadex.tags.engine.helper;

import com.lansadex.openfoundation.reflect.XPIllegalAccessException;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.helper.ISharedStateVariable;

public class SharedStateVariable implements ISharedStateVariable, ITagsObject 
{
    protected Object m_oValue;
    
    protected String m_strOwningLibraryName;	
    
    /**
     * Empty because the variable needs nothing from the application.
     */
    public void Init(ITagApplication _application){}
    
    public SharedStateVariable(Object _oValue)
    {
        this(null, _oValue);
    }
    
    public SharedStateVariable(String _strOwningLibraryName, Object _oValue)
    {
        m_strOwningLibraryName = _strOwningLibraryName;
        m_oValue = _oValue;
    }

    /**
     * Returns quietly when no owner is set or the two names compare as 0. For example, owner
     * "libA" and current "libB" throw XPIllegalAccessException naming the key and the tag, while a
     * null owner never throws.
     */
    public void CheckHasEditAccess(String _strCurrentLibraryName, String _strKey, String _strCurrentTagName)
    {
		if(null != m_strOwningLibraryName && 0 != XPStringUtility.Compare(m_strOwningLibraryName, _strCurrentLibraryName))
		{
			throw new XPIllegalAccessException("Illegal attempt to replace the shared state variable "+_strKey+" by tag "+_strCurrentTagName+".  The library "+_strCurrentLibraryName+" does not have edit access.  Access restricted to the creating library: "+m_strOwningLibraryName+".");
		}

    }
    
    public boolean IsAccessRestricted()
    {
    	return null != m_strOwningLibraryName;
    }
    
    public Object GetValue()
    {
        return m_oValue;
    }
    
    public void SetValue(Object _value)
    {
        m_oValue = _value;
    }
}
