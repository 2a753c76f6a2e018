/*
 * The page an XPPage servlet hands each request to, with the session manager and application
 * (both null when they could not be obtained).
 */
package com.lansadex.uiinfrastructure.web;

import com.lansadex.openfoundation.web.IXPRequest;
import com.lansadex.openfoundation.web.IXPResponse;

public interface IXPPage
{
    void DoService(IXPRequest _request, IXPResponse _response, ISessionManager _sessionManager, IApplication _application);
}
