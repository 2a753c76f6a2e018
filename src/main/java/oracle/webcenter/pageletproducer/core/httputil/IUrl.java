/*
 * A gateway request URL split into its parts: scheme, host and port, the application context,
 * the servlet path and the path below it, and the query. toString gives the whole URL.
 */
package oracle.webcenter.pageletproducer.core.httputil;

public interface IUrl
{
    /** The protocol (scheme) name, e.g. "http". */
    String getProtocol();

    String getHost();

    /** The port, the scheme's default when the URL names none. */
    int getPort();

    boolean isSecure();

    /** "host:port". */
    String getHostAndPort();

    /** "scheme://host", with ":port" when the port is not the scheme's default. */
    String getFullDomain();

    /** The application context, e.g. "/ctx", or an empty path at the root. */
    IUrlPath getAppContext();

    /** getFullDomain plus the application context, with no trailing slash. */
    String getAppBaseURL();

    /** The path below the application context and the servlet path. */
    IUrlPath getPath();

    /** The path below the application context (servlet path plus path). */
    IUrlPath getPathRelativeToApp();

    /** The whole path: context, servlet path and path. */
    IUrlPath getFullPath();

    /** The query; its toString is "" when there is none. */
    IUrlQuery getQuery();

    String toString();
}
