/*
 * Per-session state of a web application: session attributes, and whether the session is new or
 * has been marked to be abandoned at the end of the request.
 */
package com.lansadex.uiinfrastructure.web;

public interface ISessionManager
{
    Object GetAttribute(String _strKey);

    void SetAttribute(String _strKey, Object _value);

    boolean IsNewSession();

    void SetNewSession(boolean _bNew);

    boolean IsAbandoned();

    void Abandon();
}
