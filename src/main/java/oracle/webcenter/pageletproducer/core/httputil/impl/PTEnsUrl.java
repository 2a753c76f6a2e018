/*
 * IUrl built from a servlet request or from URL text. The URL is kept as parts: scheme, host,
 * port, application context, servlet path, path (PTEnsUrlPath) and query (PTEnsUrlQuery); the
 * full path and the URL text are derived from them, so setPath, setQuery and copyAppContext show
 * in every later answer. A URL given as text has no context until copyAppContext supplies one.
 */
package oracle.webcenter.pageletproducer.core.httputil.impl;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;
import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.IUrlPath;
import oracle.webcenter.pageletproducer.core.httputil.IUrlQuery;

public class PTEnsUrl implements IUrl
{
    private String protocol;
    private String host;
    private int port;
    private IUrlPath appContext;
    private IUrlPath servletPath;
    private IUrlPath path;
    private PTEnsUrlQuery query = new PTEnsUrlQuery();

    public PTEnsUrl(HttpServletRequest request)
    {
        protocol = request.getScheme();
        host = request.getServerName();
        port = request.getServerPort();
        appContext = new PTEnsUrlPath(request.getContextPath());
        String pathInfo = request.getPathInfo();
        // A servlet mapped to "/" gets the whole path as its servlet path and no path info.
        if (pathInfo == null) {
            servletPath = new PTEnsUrlPath();
            path = new PTEnsUrlPath(request.getServletPath());
        } else {
            servletPath = new PTEnsUrlPath(request.getServletPath());
            path = new PTEnsUrlPath(pathInfo);
        }
        setQuery(request.getQueryString());
    }

    /**
     * Parses an absolute URL; text that is not one, or holds characters a URL may not, throws.
     */
    public PTEnsUrl(String url) throws MalformedURLException
    {
        if (url == null || !PTEnsUrlValidator.getInstance().validateUrl(url))
            throw new MalformedURLException("Invalid URL: " + url);
        URL u = new URL(url);
        if (u.getHost() == null || u.getHost().isEmpty())
            throw new MalformedURLException("No host in URL: " + url);
        protocol = u.getProtocol();
        host = u.getHost();
        port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
        appContext = new PTEnsUrlPath();
        servletPath = new PTEnsUrlPath();
        path = new PTEnsUrlPath(u.getPath());
        setQuery(u.getQuery());
    }

    /**
     * A URL below an application base URL ("scheme://host:port/ctx"): the base's path is the
     * application context.
     */
    public PTEnsUrl(String appBaseUrl, String path, String query) throws MalformedURLException
    {
        this(appBaseUrl);
        appContext = this.path;
        this.path = new PTEnsUrlPath(path);
        setQuery(query);
    }

    public String getProtocol() { return protocol; }

    public String getHost() { return host; }

    public int getPort() { return port; }

    public boolean isSecure() { return "https".equalsIgnoreCase(protocol); }

    public String getHostAndPort() { return host + ":" + port; }

    public String getFullDomain() { return getFullDomain(false); }

    /**
     * The scheme and host, and the port when it is not the scheme's default or when
     * bIncludeDefaultPort asks for it.
     */
    public String getFullDomain(boolean bIncludeDefaultPort)
    {
        boolean defaultPort = (port == HttpConstants.HTTP_PORT_INT && "http".equalsIgnoreCase(protocol))
                || (port == HttpConstants.HTTPS_PORT_INT && "https".equalsIgnoreCase(protocol)) || port <= 0;
        return protocol + "://" + host + (defaultPort && !bIncludeDefaultPort ? "" : ":" + port);
    }

    public IUrlPath getAppContext() { return appContext; }

    public String getAppBaseURL() { return getFullDomain() + appContext.toString(); }

    /** The application base URL plus the servlet path. */
    public String getServletBaseURL() { return getAppBaseURL() + servletPath.toString(); }

    public IUrlPath getPath() { return path; }

    public void setPath(IUrlPath path) { this.path = path; }

    public IUrlPath getPathRelativeToApp()
    {
        return new PTEnsUrlPath(servletPath.toString() + path.toString());
    }

    public IUrlPath getFullPath()
    {
        return new PTEnsUrlPath(appContext.toString() + servletPath.toString() + path.toString());
    }

    public IUrlQuery getQuery() { return query; }

    public void setQuery(String queryString) { query.setQueryString(queryString == null ? "" : queryString); }

    /** True when nothing is asked for below the application context. */
    public boolean isRootRequest()
    {
        return getPathRelativeToApp().size() == 0;
    }

    /**
     * Takes the other URL's application context and, when this path starts with it, drops it
     * from the path, so the path becomes relative to the application as in a request URL.
     */
    public void copyAppContext(IUrl other)
    {
        IUrlPath full = getFullPath();
        appContext = new PTEnsUrlPath(other.getAppContext());
        servletPath = new PTEnsUrlPath();
        String ctx = appContext.toString();
        String p = full.toString();
        if (!ctx.isEmpty() && (p.equals(ctx) || p.startsWith(ctx + "/")))
            path = new PTEnsUrlPath(p.substring(ctx.length()));
        else {
            appContext = new PTEnsUrlPath();
            path = full;
        }
    }

    public String toString()
    {
        String q = query.toString();
        return getFullDomain() + getFullPath().toString() + (q.isEmpty() ? "" : "?" + q);
    }
}
