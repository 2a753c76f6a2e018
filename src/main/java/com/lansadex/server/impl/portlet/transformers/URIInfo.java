/*
 * Holds one URI, parsed once with URIParser, and exposes whether its scheme is HTTPS, its
 * lowercase authority and its directory path. The secure flag is computed in the constructor.
 * Authority and path are computed on first request and cached in their fields, where null means
 * not yet computed. Logging goes through the m_logger inherited from PTRunnerObject.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;

import oracle.webcenter.pageletproducer.core.httputil.URIParser;

public class URIInfo
    extends PTRunnerObject {

    /**
     * Null until Authority() first runs; the empty string when the URI has no authority.
     */
    String      m_UrlAuthority = null;
    String      m_UrlPath = null;
    boolean     m_bSecure = false;
    String      m_sURI;
    URIParser   m_pURIParser;

    public URIInfo(IRunnerApplication app, String sURI) {
        super(app, TransformerMap.LOG_COMPONENT_NAME);
        m_sURI = sURI;
        m_pURIParser = new URIParser(m_sURI);
        m_pURIParser.parse();
        InternalPopulateSecure();
    }
    
    public String Authority() {
        if (m_UrlAuthority == null) {
            m_logger.Debug("URIInfo.Authority() - first time getting authority, populating authority for URI: {0}", m_sURI);
            this.InternalPopulateAuthority();
        }
        m_logger.Debug("URIInfo.Info() - authority for URI '{0}' is '{1}'", m_sURI, m_UrlAuthority);
       return m_UrlAuthority;
    }
    
    private void InternalPopulateAuthority() {

        int         nAuthStart = m_pURIParser.getAuthStart();
        int         nAuthEnd = m_pURIParser.getAuthEnd();

        if (nAuthStart == -1) {
            m_UrlAuthority = "";
            return;
        }

        String strServer = m_sURI.substring(nAuthStart, nAuthEnd);

        // Remove colon when no port is specified. Server name
        // will be something like abc:
        if (strServer.endsWith(":")) {
            strServer = strServer.substring(0, strServer.length() -1);
        }

        // Host names are ALWAYS case-insensitive
        strServer = strServer.toLowerCase();
        m_UrlAuthority = strServer;

    }

    public String Path() {
        if (m_UrlPath == null) {
            m_logger.Debug("URIInfo.Path() - first time getting authority, populating path for URI: {0}", m_sURI);
            this.InternalPopulatePath();
        }
        m_logger.Info("URIInfo.Path() - path for URI '{0}' is '{1}'", m_sURI, m_UrlPath);
        return m_UrlPath;
    }

    private void InternalPopulatePath() {
        int         nPathStart = m_pURIParser.getPathStart();
        int         nPathEnd = m_pURIParser.getPathEnd();

        if (nPathStart == -1 || nPathStart == nPathEnd) {
            m_logger.Debug("URIInfo.InternalPopulatePath() - no explicit path found, using path '/' for URI: {0}", m_sURI);
            m_UrlPath = "/";
        } else {

            int nIndexLastSlash = m_sURI.lastIndexOf('/', nPathEnd - 1);
            if (nIndexLastSlash == nPathStart) {
                /* easy case - there is only one slash and it's in front */
                m_UrlPath = "/";
            } else {
                m_UrlPath = m_sURI.substring(nPathStart, nIndexLastSlash);
            }
        }
    }

    public boolean IsSecure() { return m_bSecure; }

    /**
     * Compares the trimmed text before the first colon to HTTPS, ignoring case. A URI with no
     * colon, or a host:port form such as h:8080, is not secure.
     */
    private void InternalPopulateSecure() {
        int nColon = m_sURI.indexOf(':');
        if (nColon == -1) {
            m_bSecure = false;
            return;
        }

        String strProtocol = m_sURI.substring(0, nColon);
        strProtocol = strProtocol.trim();
        
        if (0 == "HTTPS".compareToIgnoreCase(strProtocol)) {
            m_bSecure = true;
        } else {
            m_bSecure = false;
        }
    }

}
