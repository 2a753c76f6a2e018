package com.lansadex.openfoundation.web;

import com.lansadex.openfoundation.io.XPOutputStream;

public interface IXPResponse
{
    XPOutputStream GetOutputStream();

    void Flush();

    void AddCookie(XPCookie cookie);

    /** Drops the reference to the servlet response once the request is served. */
    void ClearUnderlyingObject();
}
