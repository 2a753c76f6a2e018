package com.lansadex.openfoundation.web;

public interface IXPRequest
{
    String GetHeader(String name);

    String GetQueryString();

    String GetRequestURI();

    String GetScheme();

    String GetServerName();

    int GetServerPort();

    /** Drops the reference to the servlet request once the request is served. */
    void ClearUnderlyingObject();
}
