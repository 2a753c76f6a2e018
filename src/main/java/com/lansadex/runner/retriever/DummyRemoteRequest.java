/*
 * An IRemoteRequest that never touches the network: it keeps only the URL passed to its
 * constructor and always reports GET. Every setter is ignored. Reads return empty maps, sets or
 * byte arrays, null, or zero, and both submit and getHttpConnection return null.
 */
package com.lansadex.runner.retriever;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;

/**
 * Placeholder remote request that performs no network access.
 */
public class DummyRemoteRequest implements IRemoteRequest {
    private URL m_url;

    public DummyRemoteRequest(URL url) {
        m_url = url;
    }

    /**
     * Always null, so callers get no connection to read from.
     */
    @Override public IHttpConnection getHttpConnection() {
        return null;
    }

    @Override public HttpConstants.Method getRequestMethod() {
        return HttpConstants.Method.GET;
    }

    public void setRequestMethod(String method) {
    }

    @Override public URL getURL() {
        return m_url;
    }

    @Override public void setRequestHeaders(Map<String, String> headers, boolean keepExisting) {
    }

    public void setRequestHeaders(Map<String, String> headers) {
    }

    public Map<String, String> getRequestHeaders() {
        return Collections.emptyMap();
    }

    public String getRequestProperty(String name) {
        return null;
    }

    public void setRequestProperty(String name, String value) {
    }

    @Override public void setBody(byte[] body) {
    }

    public byte[] getBody() {
        return new byte[0];
    }

    /**
     * Nothing is sent; the null response means callers must handle the absence of a reply.
     */
    @Override public IHttpResponse submit() {
        return null;
    }

    public String getResponseHeader(String name) {
        return null;
    }

    /**
     * Zero rather than a real HTTP status, since no request is ever made.
     */
    public int getResponseCode() {
        return 0;
    }

    public int getContentLength() {
        return 0;
    }

    public InputStream getInputStream() {
        return null;
    }

    public Set getResponseHeaderNames() {
        return Collections.emptySet();
    }
}
