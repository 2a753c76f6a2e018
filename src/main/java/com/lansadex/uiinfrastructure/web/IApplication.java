/*
 * A named web application: holds the objects shared by all sessions of that application (the tag
 * engine keeps application-scope tag state here).
 */
package com.lansadex.uiinfrastructure.web;

public interface IApplication
{
    String GetName();

    Object GetAttribute(String _strKey);

    void SetAttribute(String _strKey, Object _value);
}
