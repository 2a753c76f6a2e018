/*
 * Exposes the headers of an IRemoteRequest through IOKHttpHeaders in one of two modes, fixed at
 * construction. In request mode, reads and writes go straight to the request properties. In
 * response mode, values set through the base class come first and the remote response headers are
 * the fallback. The constructor that takes a PTResponse always uses response mode and keeps the
 * response so GetMimeType can sniff the body. Failures are logged and become null or -1 instead of
 * being thrown.
 */
package com.lansadex.runner.impl.httputil;

import HTTPClient.HttpURLConnection;

import com.lansadex.runner.retriever.IRemoteRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;

public class PTHttpHeaders extends BaseHttpHeaders implements IOKHttpHeaders {
	private IRemoteRequest m_req;
	/**
	 * Null unless the PTResponse constructor was used; only GetMimeType reads it.
	 */
	private PTResponse m_response;

	/**
	 * Constructor
	 *
	 * @param conn remote request
	 */
	public PTHttpHeaders(IRemoteRequest conn, boolean requestHeaders) {
		super(requestHeaders);
		m_req = conn;
	}

	public PTHttpHeaders(IRemoteRequest req, PTResponse response) {
		super(false);
		m_req = req;
		m_response = response;

	}

	public boolean SetHeader(String key, String value) {
		if (RequestHeaders()) {
			m_req.setRequestProperty(key, value);
			return true;
		} else {
			// In response mode the value is kept by the base class, and GetHeader later returns it
			// ahead of the remote header.
			return super.SetHeader(key, value);
		}
	}

	/**
	 * Retrieve a raw http header.
	 *
	 * @param key http response or request header name
	 * @return http header value or null if not found
	 */
	public String GetHeader(String key) {
		if (RequestHeaders()) {
			return m_req.getRequestProperty(key);
		} else {
			String modifiedHdr = super.GetHeader(key);
			if (modifiedHdr != null)
				return modifiedHdr;
			try {
				return m_req.getResponseHeader(key);
			} catch (Exception e) {
				m_logger.Error(e,
						"Error getting response header from " + m_req);
				return null;
			}
		}
	}

	/**
	 * @return the http status code from the server
	 */
	public int GetStatusCode() {
		try {
			return m_req.getResponseCode();
		} catch (Exception e) {
			// Any exception is reported as status -1, and unlike the other getters it is not
			// logged.
			return -1;
		}
	}

	/**
	 * @return length of the input stream
	 */
	public int GetContentLength() {
		int length = -1;
		try {
			length = m_req.getContentLength();
		} catch (Exception e) {
			m_logger
					.Error(e, "Error getting content length from " + m_req);
		}
		return length;
	}


	/**
	 * Create an iterator for the headers
	 *
	 * @return iterator for all the headers
	 */
	public Iterator GetHeaderNames() {
		// This initial empty set is replaced in both branches.
		Set headerSet = new HashSet();
		if (RequestHeaders()) {
			headerSet = m_req.getRequestHeaders().keySet();
		} else {
			try {
				headerSet = m_req.getResponseHeaderNames();
			} catch (Exception e) {
				m_logger
				.Error(e,
				"Error getting response header names from " + m_req);
				// A failure returns null rather than an empty iterator, so callers must check for
				// it.
				return null;
			}
		}

		return headerSet.iterator();
	}

    @Override
    public String GetMimeType() {
        String mimeType = super.GetMimeType();

        // if octet-stream and a response is available, guess the type
        // from the data of the response body
        if (mimeType != null &&
                mimeType.equalsIgnoreCase("application/octet-stream") && m_response != null) {
            try {
                mimeType =
                        HttpURLConnection.guessContentTypeFromStream(new ByteArrayInputStream(m_response.GetBodyAsBinary()));
            } catch (IOException e) {
                m_logger.Warn(e, "Error guessing content type from response contents");
            }
            // A null guess falls back to the generic type; after an IOException, mimeType still
            // holds the declared type because it was never reassigned.
            if (mimeType == null)
                mimeType = "application/octet-stream";
        }
        return mimeType;
    }


}
