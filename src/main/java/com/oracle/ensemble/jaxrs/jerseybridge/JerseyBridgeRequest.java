/*
 * Builds the fake request for one bridged call. It takes the URL, session and role checks from the
 * real request, but replaces the method, path, body and query. It also declares a form-encoded
 * content type.
 */
package com.oracle.ensemble.jaxrs.jerseybridge;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrlPath;

public class JerseyBridgeRequest extends FakeServletRequest {
    private HttpServletRequest request;

    public JerseyBridgeRequest(HttpServletRequest request, String method, String path, String body) {
        this.method = method;
        this.body = body;
        this.url = new PTEnsUrl(request);
        this.url.setPath(new PTEnsUrlPath(path));
        // Clears the query, so parameter lookups no longer read the original request's query.
        this.url.setQuery("");
        this.session = request.getSession();
        this.contentType = "application/x-www-form-urlencoded";
        this.request = request;
        // The header value comes from getContentType. With the default encoding it is
        // "application/x-www-form-urlencoded; charset=UTF-8".
        addHeader("Content-Type", getContentType());
    }

    @Override // com.oracle.ensemble.jaxrs.jerseybridge.FakeServletRequest, javax.servlet.http.HttpServletRequest
    public boolean isUserInRole(String role) {
        // Delegates to the original request, so roles set through setUserInRole have no effect
        // here.
        return this.request.isUserInRole(role);
    }
}
