/*
 * The wrapper of a shared variable; it may be restricted to the library that created it.
 */
package com.lansadex.tags.engine.interfaces.helper;

public interface ISharedStateVariable
{
    void CheckHasEditAccess(String _strCurrentLibraryName, String _strKey, String _strCurrentTagName);

    boolean IsAccessRestricted();

    Object GetValue();

    void SetValue(Object _value);
}
