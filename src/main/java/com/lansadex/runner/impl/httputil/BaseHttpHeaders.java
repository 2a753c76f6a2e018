/*
 * Holds HTTP headers, but only response headers are ever stored. A response instance keeps an
 * in-memory name-to-value map. SetHeader writes to it, and GetHeader, GetHeaderNames and
 * GetMimeType read from it. A request instance has no map, so its writes are dropped and its reads
 * give null or nothing. Every other interface method is a fixed stub returning false, null, zero
 * or an empty array.
 */
package com.lansadex.runner.impl.httputil;

import com.lansadex.openfoundation.util.IXPDictionaryEnumerator;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPCalendar;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.logging.AppLoggingComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpCookie;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

public abstract class BaseHttpHeaders extends PTRunnerObject implements IOKHttpHeaders {
	
	private boolean m_areRequestHeaders;
	/**
	 * Created only for response headers and left null for request headers; each null check below
	 * tests for that case.
	 */
	private Map<String,String> m_modifiedRespHdrs;
	
	public BaseHttpHeaders(boolean requestHeaders) {
		super(ApplicationService.getInstance(),AppLoggingComponent.LOGGER_HTTP);
		m_areRequestHeaders = requestHeaders;
		if (!requestHeaders) {
			m_modifiedRespHdrs = new HashMap<String,String>();
		}
	}

	public boolean RequestHeaders() {
		return m_areRequestHeaders;
	}

	public boolean SetHeader(String key, String value) {
		// Always reports success, even for request headers, where the value is silently discarded;
		// a repeated key replaces the earlier value.
		if (m_modifiedRespHdrs!=null) m_modifiedRespHdrs.put(key, value);
		return true;
	}

	/**
	 * preserveOnRedirects has no effect; this behaves exactly like the two-argument form.
	 */
	public boolean SetHeader(String key, String value, boolean preserveOnRedirects) {
		return SetHeader(key,value);
	}

	public boolean SetRawHeader(String rawHeader) {
		return false;
	}

	public String GetHeader(String key) {
		if (m_modifiedRespHdrs!=null) return m_modifiedRespHdrs.get(key);
		return null;
	}

	public String GetHeaderAttribute(String headerName, String attributeName) {
		return null;
	}

	public XPCalendar GetHeaderAsCalendar(String headerName) {
		return null;
	}

	public XPDateTime GetHeaderAsDate(String headerName) {
		return null;
	}

	public boolean RemoveHeader(String key) {
		// Nothing is ever removed from the map; the result only says whether these are request
		// headers (true) or response headers (false).
		if (this.m_areRequestHeaders) return true;
		return false;
	}

	public boolean SetMethod(String method) {
		return false;
	}

	public boolean SetPath(String path) {
		return false;
	}

	public boolean SetProtocolVersion(String version) {
		return false;
	}

	public boolean SetStatusCode(String statusCode) {
		return false;
	}

	public boolean SetStatusCode(int statusCode) {
		return false;
	}

	public boolean SetStatusString(String statusString) {
		return false;
	}

	public String GetMethod() {
		return null;
	}

	public String GetPath() {
		return null;
	}

	public String GetProtocolVersion() {
		return null;
	}

	public String GetStatusString() {
		return null;
	}

	public boolean IsChunked() {
		return false;
	}

	public String TOString() {
		return null;
	}

	public byte[] ToByteArray() {
		return new byte[0];
	}

	public Iterator GetHeaderNames() {
		Set headerSet = null;
		// keySet is a live view, so the iterator reflects the map and must not be used across a
		// concurrent SetHeader; request headers get an empty iterator rather than null.
		if (m_modifiedRespHdrs!=null) headerSet = m_modifiedRespHdrs.keySet();
		else headerSet = new HashSet();
		
		return headerSet.iterator();
	}

	public IXPDictionaryEnumerator GetAttributeNames(String headerName) {
		return null;
	}

	public boolean SetURL(IOKUrl url) {
		return false;
	}

	public IXPEnumerator GetCookies() {
		return null;
	}

	public boolean SetCookie(IOKHttpCookie cookie) {
		return false;
	}

	public int SetCookies(IOKHttpCookie[] cookies) {
		return 0;
	}

	public boolean ClearCookies() {
		return false;
	}
	
	private String normalizeMimeType(String rawHeader) {
		
		String mimeType = rawHeader;

		if (mimeType!=null) {
			int delimIdx = rawHeader.indexOf(";");
			// Cuts at the first ';' only when it is past index 0, so "text/html; charset=UTF-8"
			// becomes "text/html", while ";x" is returned whole; no trimming is done.
			if (delimIdx > 0) {
				mimeType = rawHeader.substring(0, delimIdx);
			}
		}

		return mimeType;
		
	}

	public String GetMimeType() {
		
		// The HashMap lookup is exact and case-sensitive, so a header stored as "content-type" is
		// not found here and the result is null.
		String mimeType = this.GetHeader("Content-Type");
		if (mimeType!=null) {
			mimeType = normalizeMimeType(mimeType);
		}
		
		return mimeType;
	}


}
