/*
 * Sends a request through a Jersey WebComponent in the same process. callMethod wraps the method,
 * path and body in a JerseyBridgeRequest based on the original servlet request. The component then
 * services it against the servlet base URI, and statuses of 300 and above become RestApiException.
 * The component is created on the first call and reused for later calls on the same bridge. The
 * GET, POST and DELETE helpers all go through callMethod, which wraps servlet, I/O and URI errors
 * in JerseyBridgeException.
 */
package com.oracle.ensemble.jaxrs.jerseybridge;

import com.lansadex.runner.i18n.strings.ProxyStrings;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.glassfish.jersey.servlet.WebComponent;
import org.glassfish.jersey.servlet.WebConfig;
import org.w3c.dom.Document;

public class JerseyBridge {
    private HttpServletRequest origRequest = null;
    /**
     * Null until the first callMethod creates it from webConfig.
     */
    private WebComponent wc = null;
    private String baseUrl;
    private WebConfig webConfig;
    /**
     * Parsed once from the original request; it supplies the servlet base URI on every call.
     */
    private PTEnsUrl origUrl;

    public JerseyBridge(HttpServletRequest request, WebConfig webConfig) {
        this.webConfig = webConfig;
        this.origRequest = request;
        this.origUrl = new PTEnsUrl(this.origRequest);
        this.baseUrl = this.origUrl.getAppBaseURL();
    }

    protected void finalize() throws Throwable {
        try {
            if (this.wc != null) {
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * The new request copies the original request's URL, session and role checks but uses the
     * given method, path and body.
     */
    public JerseyBridgeResponse callMethod(String method, String url, String body) throws RestApiException, JerseyBridgeException {
        JerseyBridgeRequest request = new JerseyBridgeRequest(this.origRequest, method, url, body);
        return callMethod(request);
    }

    public JerseyBridgeResponse callMethod(JerseyBridgeRequest request) throws RestApiException, JerseyBridgeException {
        JerseyBridgeResponse response = new JerseyBridgeResponse();
        try {
            if (this.wc == null) {
                this.wc = new WebComponent(this.webConfig, null);
            }
            String baseURI = this.origUrl.getServletBaseURL();
            // A base URI without a trailing slash would lose its last segment when the request URI
            // is resolved against it. For example, a base ending in "api" becomes "api/".
            if (!baseURI.endsWith("/")) {
                baseURI = baseURI + "/";
            }
            // The fake request serves as the servlet request, and the response object collects the
            // status, message and body that processError checks.
            this.wc.service(new URI(baseURI), new URI(request.getRequestURL().toString()), request, response);
            processError(response);
            return response;
        } catch (ServletException e) {
            throw new JerseyBridgeException(ProxyStrings.REST_ERROR_JERSEY_BRIDGE, e);
        } catch (IOException e) {
            throw new JerseyBridgeException(ProxyStrings.REST_ERROR_JERSEY_BRIDGE, e);
        } catch (URISyntaxException e) {
            throw new JerseyBridgeException(ProxyStrings.REST_ERROR_JERSEY_BRIDGE, e);
        }
    }

    private void processError(JerseyBridgeResponse response) throws RestApiException {
        // Statuses below 300 pass, so redirects are raised as errors as well as 4xx and 5xx.
        if (response.getStatus() < 300) {
            return;
        }
        String message = response.getMessage();
        // Falls back to the body text when there is no status message. For example, a 404 with no
        // message reports whatever body the resource returned.
        if (message == null) {
            message = response.getBodyAsText();
        }
        throw new RestApiException(response.getStatus(), message);
    }

    public Document retrieveDocument(String url) throws RestApiException, JerseyBridgeException {
        JerseyBridgeResponse response = callMethod("GET", url, "");
        // Sends a GET with an empty body and returns the parsed body.
        return response.getBodyAsDocument();
    }

    public Object retrieveObject(String url, Class retClass) {
        return null;
    }

    public void createObject(String url, String body) throws RestApiException, JerseyBridgeException {
        // The response body is discarded; only an error status has an effect, through the
        // RestApiException.
        callMethod("POST", url, body);
    }

    public void deleteObject(String url) throws RestApiException, JerseyBridgeException {
        callMethod("DELETE", url, "");
    }
}
