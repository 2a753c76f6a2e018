/*
 * Acts as an in-memory HttpServletRequest. Path, query, server and parameter values are read from
 * the PTEnsUrl in url, and headers, attributes, roles, method, body, encoding, locale and content
 * type are kept in fields. A subclass must assign url before any URL-based method is called, since
 * those methods dereference it directly. Session-id, cookie, auth and endpoint queries return
 * fixed empty or null values. Async, multipart, login, logout, dispatcher-type and servlet-context
 * calls throw UnsupportedOperationException.
 */
package com.oracle.ensemble.jaxrs.jerseybridge;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.ReadListener;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.apache.commons.collections4.iterators.IteratorEnumeration;

public class FakeServletRequest implements HttpServletRequest {
    /**
     * Null after the no-argument constructor, so the URL-based getters throw NullPointerException
     * until a subclass assigns it.
     */
    protected PTEnsUrl url;
    /**
     * Holds one value per header name; a repeated addHeader replaces the earlier value.
     */
    protected Map<String, String> headers;
    protected String method = "GET";
    /**
     * Used to encode the body for getInputStream and appended as the charset in getContentType.
     */
    protected String encoding = "UTF-8";
    protected String body = "";
    protected Map<String, Object> attributes;
    protected HttpSession session = null;
    protected Locale locale = Locale.ENGLISH;
    protected String contentType = "text/html";
    /**
     * Only the keys matter: a role is granted when its name is present, and every value is null.
     */
    protected Map<String, Object> userInRole;

    /**
     * Serves the body as bytes encoded when the stream is created. isReady always returns true,
     * isFinished returns true once every byte has been read, and setReadListener keeps no listener,
     * so a non-blocking reader sees all data as available at once.
     */
    private class FakeRequestInputStream extends ServletInputStream {
        private InputStream is;

        public FakeRequestInputStream(String body) {
            try {
                // Reads encoding at construction time, so setCharacterEncoding changes the bytes
                // of streams obtained afterwards but not of one already open.
                this.is = new ByteArrayInputStream(body.getBytes(FakeServletRequest.this.encoding));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default charset rather than
                // failing.
                this.is = new ByteArrayInputStream(body.getBytes());
            }
        }

        @Override // java.io.InputStream
        public int read() throws IOException {
            // Returns the next byte as 0 to 255, or -1 once the body is used up.
            return this.is.read();
        }

        @Override // javax.servlet.ServletInputStream
        public void setReadListener(ReadListener readListener) {
        }

        @Override // javax.servlet.ServletInputStream
        public boolean isReady() {
            return true;
        }

        @Override // javax.servlet.ServletInputStream
        public boolean isFinished() {
            return ((ByteArrayInputStream) this.is).available() == 0;
        }
    }

    /**
     * Creates the three maps; url and session stay null, and method, encoding, body, locale and
     * content type keep their field defaults.
     */
    public FakeServletRequest() {
        this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.attributes = new HashMap<>();
        this.userInRole = new HashMap<>();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) throws IOException, ServletException {
        return null;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getContextPath() {
        return this.url.getAppContext().toString();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getPathInfo() {
        return this.url.getPath().toString();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getPathTranslated() {
        return null;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getQueryString() {
        return this.url.getQuery().toString();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getRequestURI() {
        return this.url.getFullPath().toString();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public StringBuffer getRequestURL() {
        // Joins getFullDomain and the full path with no separator added between them.
        return new StringBuffer(this.url.getFullDomain() + this.url.getFullPath().toString());
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getServletPath() {
        // The servlet path is always empty, so getPathInfo carries the whole path below the
        // context.
        return "";
    }

    @Override // javax.servlet.ServletRequest
    public String getProtocol() {
        return this.url.getProtocol();
    }

    @Override // javax.servlet.ServletRequest
    public String getScheme() {
        // Returns the same value as getProtocol.
        return this.url.getProtocol();
    }

    @Override // javax.servlet.ServletRequest
    public String getServerName() {
        return this.url.getHost();
    }

    @Override // javax.servlet.ServletRequest
    public int getServerPort() {
        return this.url.getPort();
    }

    @Override // javax.servlet.ServletRequest
    public boolean isSecure() {
        return this.url.isSecure();
    }

    /**
     * Names are compared ignoring case, as HTTP header names are.
     */
    public void addHeader(String header, String value) {
        this.headers.put(header, value);
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getHeader(String header) {
        return this.headers.get(header);
    }

    @Override // javax.servlet.http.HttpServletRequest
    public Enumeration getHeaderNames() {
        // Enumerates in case-insensitive name order.
        return new IteratorEnumeration(this.headers.keySet().iterator());
    }

    @Override // javax.servlet.http.HttpServletRequest
    public Enumeration getHeaders(String header) {
        // Yields zero or one value, since only one value per name is stored.
        Vector<String> values = new Vector<>();
        String value = this.headers.get(header);
        if (value != null) {
            values.add(value);
        }
        return values.elements();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public int getIntHeader(String name) {
        // Always -1, the servlet API's value for an absent header, whatever headers were added;
        // getDateHeader does the same.
        return -1;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public long getDateHeader(String name) {
        return -1L;
    }

    @Override // javax.servlet.ServletRequest
    public ServletInputStream getInputStream() throws IOException {
        // Builds a fresh stream on each call, so every call starts again at the first byte of the
        // body.
        return new FakeRequestInputStream(this.body);
    }

    @Override // javax.servlet.ServletRequest
    public BufferedReader getReader() throws IOException {
        // Encodes and decodes with the platform default charset, independent of the encoding
        // field.
        InputStream is = new ByteArrayInputStream(this.body.getBytes());
        return new BufferedReader(new InputStreamReader(is));
    }

    @Override // javax.servlet.ServletRequest
    public Object getAttribute(String name) {
        return this.attributes.get(name);
    }

    @Override // javax.servlet.ServletRequest
    public Enumeration getAttributeNames() {
        return new IteratorEnumeration(this.attributes.keySet().iterator());
    }

    @Override // javax.servlet.ServletRequest
    public void removeAttribute(String name) {
        this.attributes.remove(name);
    }

    @Override // javax.servlet.ServletRequest
    public void setAttribute(String name, Object value) {
        this.attributes.put(name, value);
    }

    @Override // javax.servlet.http.HttpServletRequest
    public HttpSession getSession() {
        return this.session;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public HttpSession getSession(boolean create) {
        // The create flag is ignored and no session is made, so the result is whatever session was
        // assigned, possibly null.
        return getSession();
    }

    @Override // javax.servlet.ServletRequest
    public Locale getLocale() {
        return this.locale;
    }

    @Override // javax.servlet.ServletRequest
    public Enumeration getLocales() {
        // A one-element enumeration holding the single locale.
        Vector<Object> values = new Vector<>();
        values.add(this.locale);
        return values.elements();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getAuthType() {
        return null;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public Cookie[] getCookies() {
        return new Cookie[0];
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getRemoteUser() {
        return null;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public boolean isUserInRole(String role) {
        return this.userInRole.containsKey(role);
    }

    /**
     * Passing true adds the role and false removes it; isUserInRole only checks for the key.
     */
    public void setUserInRole(String role, boolean set) {
        if (set) {
            this.userInRole.put(role, null);
        } else {
            this.userInRole.remove(role);
        }
    }

    @Override // javax.servlet.http.HttpServletRequest
    public Principal getUserPrincipal() {
        return null;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String getRequestedSessionId() {
        return null;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public boolean isRequestedSessionIdValid() {
        return false;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    @Override // javax.servlet.ServletRequest
    public int getContentLength() {
        // Counts the bytes of the body encoded as the input stream encodes it.
        try {
            return this.body.getBytes(this.encoding).length;
        } catch (UnsupportedEncodingException e) {
            return this.body.getBytes().length;
        }
    }

    @Override // javax.servlet.ServletRequest
    public String getContentType() {
        // Example: the defaults "text/html" and "UTF-8" give "text/html; charset=UTF-8".
        return this.contentType + "; charset=" + this.encoding;
    }

    @Override // javax.servlet.ServletRequest
    public String getRemoteAddr() {
        // The same fixed literal is returned for every request.
        return "100.100.100.100";
    }

    @Override // javax.servlet.ServletRequest
    public String getRemoteHost() {
        return null;
    }

    @Override // javax.servlet.ServletRequest
    public RequestDispatcher getRequestDispatcher(String path) {
        return null;
    }

    @Override // javax.servlet.ServletRequest
    public String getRealPath(String path) {
        return null;
    }

    @Override // javax.servlet.ServletRequest
    public int getRemotePort() {
        return 0;
    }

    @Override // javax.servlet.ServletRequest
    public String getLocalName() {
        return null;
    }

    @Override // javax.servlet.ServletRequest
    public String getLocalAddr() {
        return null;
    }

    @Override // javax.servlet.ServletRequest
    public int getLocalPort() {
        return 0;
    }

    @Override // javax.servlet.ServletRequest
    public Map getParameterMap() {
        // Parameters come only from the URL query, and the body is not parsed for form fields; the
        // three methods below read the same source.
        return this.url.getQuery().getParametersMap();
    }

    @Override // javax.servlet.ServletRequest
    public Enumeration getParameterNames() {
        return this.url.getQuery().getParameterNames();
    }

    @Override // javax.servlet.ServletRequest
    public String[] getParameterValues(String name) {
        return this.url.getQuery().getParameterValues(name);
    }

    @Override // javax.servlet.ServletRequest
    public String getParameter(String name) {
        return this.url.getQuery().getParamValue(name);
    }

    @Override // javax.servlet.ServletRequest
    public String getCharacterEncoding() {
        return this.encoding;
    }

    @Override // javax.servlet.ServletRequest
    public void setCharacterEncoding(String charset) throws UnsupportedEncodingException {
        // Stores the name without checking it. An unknown name shows up only later, as the
        // default-charset fallback in the input stream and as text in getContentType.
        this.encoding = charset;
    }

    @Override // javax.servlet.http.HttpServletRequest
    public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
        // This and every method below except getContentLengthLong throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public void login(String username, String password) throws ServletException {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public void logout() throws ServletException {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public Collection<Part> getParts() throws IOException, ServletException {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public Part getPart(String name) throws IOException, ServletException {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public ServletContext getServletContext() {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public AsyncContext startAsync() throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse) throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public boolean isAsyncStarted() {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public boolean isAsyncSupported() {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public AsyncContext getAsyncContext() {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public DispatcherType getDispatcherType() {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.http.HttpServletRequest
    public String changeSessionId() {
        throw new UnsupportedOperationException();
    }

    @Override // javax.servlet.ServletRequest
    public long getContentLengthLong() {
        return getContentLength();
    }
}
