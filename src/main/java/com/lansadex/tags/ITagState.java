/*
 * Tag state storage by scope: plain variables and shared variables (which other tags, and other
 * libraries unless restricted, can read and replace).
 */
package com.lansadex.tags;

import com.lansadex.tags.constants.Scope;

public interface ITagState
{
    Object GetVariable(String _strKey, Scope _scope);

    void SetVariable(String _strKey, Object _value, Scope _scope);

    Object GetSharedVariable(String _strKey, Scope _scope);

    void SetSharedVariable(String _strKey, Object _value, Scope _scope, boolean _bRestrictToOwningLibrary);
}
