/*
 * Rewrites URL strings into a canonical form. It lowercases the scheme and authority, drops an
 * explicit default port, decodes path escapes that need no escaping, escapes unsafe characters and
 * collapses "." and ".." segments. canonicalizeUrl parses once with URIParser, which reports index
 * ranges. Each canonicalize helper returns null when its part needs no change, so an already
 * canonical input is returned unchanged. A path is first decoded, when it holds an unsafe
 * character, and then normalized by normalizeURIPath. The only shared state is immutable static
 * lookup tables.
 */
package com.lansadex.runner.impl.httputil;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.webcenter.pageletproducer.core.httputil.URIParser;

public class URLNormalizer {
	private static final String STR_SAMEDIR      = "./";
	private static final String STR_UPDIR        = "../";
	private static final String STR_SAMEDIR_TAIL = "/.";
	private static final String STR_UPDIR_TAIL   = "/..";
	
	public static String normalizeURIPath(String strURIPath)
	{
		return normalizeURIPath(strURIPath, true);
	}
	
	/**
	 * Cheap precheck: true when the range starts with '.' or holds "/." before its last character.
	 * "/a/b" gives false; "/a/./b" and "/a/.x" give true.
	 */
	private static boolean shouldNormalizeURIPath(String strURIPath, int iStart, int iEnd) {
		if (-1 == iStart || iStart >=strURIPath.length()) {
			return false;
		}
		
		if(strURIPath.charAt(iStart) == '.') {
			return true;
		}
		
		int i = strURIPath.indexOf(STR_SAMEDIR_TAIL, iStart);
		return -1 != i && i < iEnd - 1;
	}
	
	/**
	 * Passing doTheCheck false skips a precheck the caller has already run.
	 */
	private static String normalizeURIPath(String strURIPath, boolean doTheCheck)
	{
		if (doTheCheck && !shouldNormalizeURIPath(strURIPath, 0, strURIPath.length())) {
			return strURIPath;
		}
	
		int i = strURIPath.indexOf("/"); // Start at first '/'
		if(-1 == i) {
			return strURIPath;
		}
		
		ArrayList<String> parts = new ArrayList<String> ();
		
		// Keep whatever precedes the first "/" as the first part
		if (0 != i) {
			parts.add(strURIPath.substring(0, i));
		}
			
		// At the top of each pass i sits on a "/". The pass skips "./", pops the previous part for
		// "../", or appends the segment with its leading slash. Trace for "/a/b/../c": add "/a",
		// add "/b", pop "/b" at "/../", then add "/c", giving "/a/c".
		while(true) {
			// A path ending in "/" keeps that trailing slash.
			if (i + 1 >= strURIPath.length()) {
				parts.add("/");
				break;
			}
			
			if (strURIPath.startsWith(STR_SAMEDIR, i + 1)) {
				i+=STR_SAMEDIR.length();
				continue;
			}
				
			// A ".." with nothing before it, or following an unresolved "..", cannot pop and is
			// kept literally. For example, "/../a" stays as is.
			if (strURIPath.startsWith(STR_UPDIR, i + 1) && parts.size() > 0 && !(parts.get(parts.size()-1).equals(STR_UPDIR_TAIL)) && !(parts.get(parts.size()-1).equals(".."))) {
				parts.remove(parts.size()-1);
				i+=STR_UPDIR.length();
				continue;
			}
			
			int nextSlash = strURIPath.indexOf("/", i + 1);
			if(-1 != nextSlash) {
				parts.add(strURIPath.substring(i, nextSlash));
				i=nextSlash;
			}
			else {
				String tail = strURIPath.substring(i);
				// A final "/." becomes "/", so "/a/." gives "/a/".
				if (STR_SAMEDIR_TAIL.equals(tail)) {
					parts.add("/");
				}
				else if(STR_UPDIR_TAIL.equals(tail) && parts.size() > 0 && !(parts.get(parts.size()-1).equals(STR_UPDIR_TAIL))) {
					// A final "/.." replaces the last part with "/", so "/a/b/.." gives "/a/".
					parts.set(parts.size()-1, "/");
				}
				else {
					parts.add(strURIPath.substring(i));
				}
				
				break;
			}
		}
		
		// Each part carries its own leading slash, so plain concatenation rebuilds the path.
		StringBuilder sb = new StringBuilder(strURIPath.length());
		for(String part : parts) {
			sb.append(part);
		}
		
		return sb.toString();
	}
	
	public static String canonicalizeUrl(String strURI) {
		URIParser parsedURI = new URIParser(strURI);
		
		parsedURI.parse();
		
		// With no scheme, a reference that has an authority is returned untouched. Otherwise only
		// the path is rewritten.
		if (-1 == parsedURI.getSchemeStart()) {
			if (-1 != parsedURI.getAuthStart()) {
				return strURI;
			}
			
			String newPath = canonicalizePath(parsedURI);
			if (null == newPath) {
				return strURI;
			}

			return newPath + parsedURI.getEverythingAfterPath();
		}
		
		String newScheme = canonicalizeScheme(parsedURI);
		String newAuthority = canonicalizeAuthority(parsedURI);
		String newPath = canonicalizePath(parsedURI);
		
		// When no part changed, the original string itself is returned.
		if (null == newScheme && null == newAuthority && null == newPath) {
			return strURI;
		}
		
		if (null == newScheme) {
			newScheme = parsedURI.getScheme();
		}
		
		if (null == newAuthority) {
			newAuthority = parsedURI.getAuthority();
		}
		
		if (null == newPath) {
			newPath = parsedURI.getPath();
		}
		
		String queryAndFragment = parsedURI.getEverythingAfterPath();
		if(-1 == parsedURI.getPathEnd() && !queryAndFragment.isEmpty()) {
			queryAndFragment = "/" + queryAndFragment;
		}
		
		// An empty authority produces the "scheme:path" form without "//".
		if ("".equals(newAuthority)) {
			return newScheme + ":" + newPath + queryAndFragment;
		}
		else {
			return newScheme + "://" + newAuthority + newPath + queryAndFragment;
		}
	}
	
	private static boolean shouldCanonicalizeScheme(URIParser parsedURI) {
		// Any character that is not lowercase triggers the rewrite, including digits, '+', '-' and
		// '.'.
		for (int i = parsedURI.getSchemeStart(); i < parsedURI.getSchemeEnd(); ++i) {
			if (!Character.isLowerCase(parsedURI.getURI().charAt(i))) {
				return true;
			}
		}
		
		return false;
	}
	
	private static String canonicalizeScheme(URIParser parsedURI) {
		if(!shouldCanonicalizeScheme(parsedURI)) {
			return null;
		}
		
		return parsedURI.getScheme().toLowerCase();
	}
	
	private static boolean shouldCanonicalizeAuthority(URIParser parsedURI) {
		if (parsedURI.isDefaultPortExplicit()) {
			return true;
		}
		
		// Scanning stops at the first ':', so nothing after it is inspected.
		for (int i = parsedURI.getAuthStart(); i < parsedURI.getAuthEnd(); ++i) {
			char c = parsedURI.getURI().charAt(i);
			if (Character.isLetter(c) && !Character.isLowerCase(c)) {
				return true;
			}
			else if (c == ":".charAt(0)) {
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Cuts at the last ':', so "host:80" gives "host".
	 */
	private static String stripPort(String auth) {
		int i = auth.lastIndexOf(":");
		if (-1 != i) {
			return auth.substring(0, i);
		}
		
		return auth;
	}
	
	private static String canonicalizeAuthority(URIParser parsedURI) {
		if(!shouldCanonicalizeAuthority(parsedURI)) {
			return null;
		}
		
		String authority = parsedURI.getAuthority();
		if (parsedURI.isDefaultPortExplicit())
		{
			authority = stripPort(authority);
		}
		
		// The whole authority is lowercased, including any user info.
		return authority.toLowerCase();
	}
	
	private static boolean shouldCanonicalizePath(String url, int iStart, int iEnd) {
		for(int i= iStart; i < iEnd; ++i) {
			char c = url.charAt(i);
			if(isCharUnSafe(c))
			{
				return true;
			}
		}
		
		return false;
	}
	
	private static String canonicalizePath(URIParser parsedURI)
	{
		String decodedPath = null;
		// '%' counts as unsafe, so any escaped path is decoded here.
		if (shouldCanonicalizePath(parsedURI.getURI(), parsedURI.getPathStart(), parsedURI.getPathEnd())) {
			//canonicalize in here
			decodedPath = decodePath(parsedURI.getURI(), parsedURI.getPathStart(), parsedURI.getPathEnd());
		}
		
		if(null == decodedPath) {
			if (shouldNormalizeURIPath(parsedURI.getURI(), parsedURI.getPathStart(), parsedURI.getPathEnd())) {
				decodedPath = normalizeURIPath(parsedURI.getPath(), false);
			}
		}
		else if (shouldNormalizeURIPath(decodedPath, 0, decodedPath.length())) {
			decodedPath = normalizeURIPath(decodedPath, false);
		}
		
		// Null means neither decoding nor normalization applied.
		return decodedPath;
	}
	
	private static boolean isCharReserved(char ch) {
		return (';' == ch) || ('/' == ch) || ('?' == ch) ||
				 (':' == ch) || ('@' == ch) || ('&' == ch) ||
				 ('=' == ch) || ('+' == ch);
	}
	
	private static boolean isCharUnSafe(char ch) {
		return ((ch >= 0) && (ch <= 31)) || ((127) == ch) ||
				(' ' == ch) || ('"' == ch) || ('#' == ch) ||
				('%' == ch) || ('<' == ch) || ('>' == ch);
	}
	
	/**
	 * Appends two lowercase hex digits: a space (32) becomes "%20". It is only called with unsafe
	 * characters, all below 128, so both indices fall in 0–15.
	 */
	private static void asciiToHex(char c, StringBuilder sb) {
		sb.append('%');
		
		sb.append(HEX_TABLE_REV[c >> 4]);
		sb.append(HEX_TABLE_REV[c % 16]);
	}
	
	/**
	 * Charset.decode substitutes the replacement character for malformed byte sequences.
	 */
	private static final Charset UTF_8_CHARSET = Charset.forName("UTF-8");
	
	private static String decodePath(String url, int iStart, int iEnd)
	{
		StringBuilder sb = new StringBuilder(iEnd - iStart);
		
		ByteBuffer bb = null;
		for (int i = iStart; i < iEnd;) {
			char c = url.charAt(i++);
			// Requires two characters after '%'. An ASCII octet that decodes to an unsafe or
			// reserved character stays escaped in lowercase ("%2F" becomes "%2f"). Any other ASCII
			// octet becomes literal ("%41" becomes "A").
			if (c == '%' && i <= iEnd - 2 ) {
				int iChar = decodeASCIIOctet(url, i);
				if (-1 != iChar) {
					if (isCharUnSafe((char)iChar) || isCharReserved((char)iChar))
					{
						sb.append('%');
						sb.append(Character.toLowerCase(url.charAt(i)));
						sb.append(Character.toLowerCase(url.charAt(i + 1)));
					}
					else {
						sb.append((char)iChar);						
					}
					
					i +=2;
					continue;
				}
				
				// A non-ASCII run is gathered as bytes and decoded as UTF-8. An empty result means
				// the digits after '%' were not hex, and the '%' is escaped as "%25".
				bb = decodePercentEncodedOctets(url, i, iEnd, bb);
				if (0 == bb.limit()) {
					asciiToHex('%', sb);
				}
				else {
					CharBuffer cb = UTF_8_CHARSET.decode(bb);
					sb.append(cb.toString());
					
					// Each byte used three characters and i is one past the first '%', hence the
					// minus one. For "%C3%A9", two bytes give "é" and i advances 5 to the end.
					i += bb.limit() * 3 - 1;
				}
				
				continue;
			}
			
			if (isCharUnSafe(c)) {
				asciiToHex(c, sb);
			}
			else {
				sb.append(c);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Decodes s[i] and s[i+1] to 0–255, or returns -1 if either is not hex.
	 */
	private static int decodeHexOctet(String s, int i) {
		int i1 = decodeHex(s.charAt(i));
		if (-1 == i1) {
			return -1;
		}
		
		++i;
		int i2 = decodeHex(s.charAt(i));
		if (-1 == i2) {
			return -1;
		}
		
		return (i1 << 4) | i2;
	}
	
	private static int decodeASCIIOctet(String s, int i)
	{
		char c1 = s.charAt(i);
		// A first digit above '7', which includes all hex letters, means a byte of 0x80 or more.
		// That case is left to the UTF-8 path.
		if (c1 > '7') {
			return -1;
		}
		
		return decodeHexOctet(s, i);
	}	
	
	/**
	 * The buffer is reused across calls and cleared. It collects consecutive non-ASCII "%xx"
	 * octets and returns flipped, with limit 0 when the first pair is not hex.
	 */
	private static ByteBuffer decodePercentEncodedOctets(String s, int i, int iEnd, ByteBuffer bb) {
		if (null == bb) {
			bb = ByteBuffer.allocate(1);
		}
		else {
			bb.clear();
		}
		
		while (true) {
			int iChar = decodeHexOctet(s, i);
			if (-1 == iChar) {
				break;
			}
			
			bb.put((byte)iChar);

			i += 2;
			if (i < (iEnd - 2) && s.charAt(i) == '%' && s.charAt(++i) > '7') {
				if (bb.position() == bb.capacity()) {
					bb.flip();
					
					// Grows by the number of "%xx" triples that could still fit in the remaining
					// characters.
					ByteBuffer bb_new = ByteBuffer.allocate(bb.capacity() + (iEnd - i + 1) / 3);
					bb_new.put(bb);
					bb = bb_new;
				}
			}
			else
			{
				break;
			}
		}
		
		bb.flip();
		
		return bb;
	}
	
	/**
	 * Maps ASCII hex digits of either case to 0–15 and everything else to -1. It covers only 128
	 * entries, hence the guard in decodeHex.
	 */
	private static int[] createHexTable() {
		int[] table = new int[128];
		Arrays.fill(table, -1);
		
		for (char c = '0'; c <= '9'; c++) {
			table[c] = c - '0';
		}
	
		for (char c = 'A'; c <= 'F'; c++) {
			table[c] = c - 'A' + 10;
		}
		
		for (char c = 'a'; c <= 'f'; c++) {
			table[c] = c - 'a' + 10;
		}
		
		return table;
	}
	
	private static char[] createHexTableRev() {
		char[] table = new char[16];
		
		for (char c = '0'; c <= '9'; c++) {
			table[c - '0'] = c;
		}
	
		for (char c = 'a'; c <= 'f'; c++) {
			table[c - 'a' + 10] = c;
		}
		
		return table;
	}
	
	private static final int[] HEX_TABLE = createHexTable();
	private static final char[] HEX_TABLE_REV = createHexTableRev();
	
	/**
	 * Non-ASCII characters never count as hex.
	 */
	private static int decodeHex(char c) {
		return (c < 128) ? HEX_TABLE[c] : -1;
 	}
	
	private static boolean isHexCharacter(char c) {
		return (c < 128) && (HEX_TABLE[c] != -1);
	}
}
