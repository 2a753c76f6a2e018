/*
 * Wraps a parsed HTTPClient URI and exposes its scheme, host, port, path, query and fragment
 * through the IOKUrl accessors. Each constructor leaves the held URI null when its input is null,
 * and every accessor then returns null, false or 0 instead of failing. Derived accessors build on
 * one another: the extension comes from the file name, the file name from the full path, and the
 * authority from the host and GetPort. GetPort fills in the scheme's default port when none is
 * given. Parse errors from the URI constructors propagate as ParseException.
 */
package com.lansadex.runner.impl.httputil;

import HTTPClient.ParseException;
import HTTPClient.URI;

import com.lansadex.openfoundation.util.XPStringUtility;

import java.net.URL;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

public class PTUrl implements IOKUrl {
	public PTUrl(String uri) throws ParseException {
		if(null != uri) {
			m_uri = new URI(uri);
		}
	}
	
	/**
	 * Resolves relativeUri against base. With only base, it parses base alone. With a null base,
	 * the URI stays null even when relativeUri is given.
	 */
	public PTUrl(String base, String relativeUri) throws ParseException {
		if(null != base && null != relativeUri)
		{
			m_uri = new URI(new URI(base), relativeUri);
		}
		else if(null != base)
		{
			m_uri = new URI(base);
		}
	}

	public PTUrl(URL url) throws ParseException {
		if(null != url) {
			m_uri = new URI(url);
		}
	}

	public String GetAuthority() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getHost() + ":" + GetPort();
	}

	public String GetAuthorityWithoutPort() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getHost();
	}

	public String GetCanonicalForm() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.toExternalForm();
	}

	public String GetFileExtension() {
		if(null == m_uri) {
			return null;
		}

		// For path "/a/b.tar.gz" the file name is "b.tar.gz" and the last period gives "gz". A
		// name without a period yields "".
		String strFileName = GetFileName();
		int nPeriodPos = XPStringUtility.LastIndexOf(
		    strFileName,
		    ".");

		if(nPeriodPos < 0) {
			return "";
		}

		return XPStringUtility.Substring(
		    strFileName,
		    nPeriodPos + 1);
	}

	public String GetFileName() {
		if(null == m_uri) {
			return null;
		}

		String strFullPath = GetFullPath();
		int nSlashPos = XPStringUtility.LastIndexOf(
		    strFullPath,
		    "/");

		// A path with no "/" yields "" rather than the whole path.
		if(nSlashPos < 0) {
			return "";
		}

		return XPStringUtility.Substring(strFullPath, nSlashPos + 1);
	}

	public String GetFragment() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getFragment();
	}

	public String GetFullPath() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getPath();
	}

	public String GetPath() {
		if(null == m_uri) {
			return null;
		}

		String strResultPath = GetFullPath();
		// The directory part of the path ends at the last "/".
		int nPos = XPStringUtility.LastIndexOf(
		    strResultPath,
		    "/");

		// A root-level path such as "/index.html" gives "/".
		if(0 == nPos) {
			return "/";
		}

		// Cut the path after the last "/", unless the character
		// before it is also "/", in which case the path is left untouched.
		if(
		    -1 != nPos &&
		    '/' != XPStringUtility.CharAt(strResultPath, nPos-1))
		{
			// Keeps the trailing slash: "/a/b/c.html" becomes "/a/b/".
			strResultPath = XPStringUtility.Substring(strResultPath, 0, nPos+1);
		}

		return strResultPath;
	}

	public int GetPort() {
		//A negative port id signifies the port number has not been explicitly specified and should be used to select the default port.
		if(null == m_uri) {
			return 0;
		}

		int port = m_uri.getPort();
		if (-1 == port)
		{
			port = URI.defaultPort(m_uri.getScheme());
		}

		return port;
	}

	public String GetProtocol() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getScheme();
	}

	public String GetProtocolAndAuthority() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getScheme() + "://" + GetAuthority();
	}

	public String GetQueryString() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getQueryString();
	}

	public String GetUrlPath() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.getPathAndQuery();
	}

	public boolean IsHttpUrl() {
		if(null == m_uri) {
			return false;
		}

		String strProtocol = GetProtocol();
		// The comparison ignores case, so "HTTPS" also counts.
		if(!XPStringUtility.EqualsIgnoreCase(strProtocol, "http") &&
			!XPStringUtility.EqualsIgnoreCase(strProtocol, "https")) {
			return false;
		}

		return true;
	}

	public boolean IsSecure() {
		if(null == m_uri) {
			return false;
		}

		String strProtocol = GetProtocol();
		if(XPStringUtility.EqualsIgnoreCase(strProtocol, "https")) {
			return true;
		}

		return false;
	}

	public String toString() {
		if(null == m_uri) {
			return null;
		}

		return m_uri.toString();
	}

	public boolean startsWith(PTUrl other) {
		if(null == m_uri || null == other || null == other.m_uri) {
			return false;
		}

		return m_uri.toString().startsWith(other.toString());
	}

	/**
	 * Null only when the constructor input was null; every accessor checks it first.
	 */
	private URI m_uri;
}
