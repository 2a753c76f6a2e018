/*
 * Holds the header block of an HTTP message. It covers the request line (method, path and protocol
 * version), the status line (code and text), named headers and their attributes, chunking, content
 * length and cookies. The block can be serialized to bytes or to a string. Most mutators report
 * their outcome as a boolean, while SetCookies returns an int.
 */
package oracle.webcenter.pageletproducer.legacy.openkernel.http;

import java.util.Iterator;

public interface IOKHttpHeaders
{
    public boolean RequestHeaders();
	public boolean SetHeader(String name, String value);
	public boolean SetHeader(String name, String value,	boolean replace);
	public boolean SetRawHeader(String headerLine);
	public String GetHeader(String nameString);
	public String GetHeaderAttribute(String nameString, String attribute);
	public boolean RemoveHeader(String nameString);
	public boolean SetMethod(String method);
	public boolean SetPath(String path);
	public boolean SetProtocolVersion(String protVer);
	public boolean SetStatusCode(String scode);
	public boolean SetStatusCode(int value);
	public boolean SetStatusString(String sstring);
	public String GetMethod();
	public String GetPath();
	public String GetProtocolVersion();
	public int GetStatusCode();
	public String GetStatusString();
	public boolean IsChunked();
	public int GetContentLength();
	public byte[] ToByteArray();
	public String TOString();
	public Iterator GetHeaderNames();
	public boolean SetURL(IOKUrl url);
	public String GetMimeType();
	public boolean SetCookie(IOKHttpCookie cookie);
	public int SetCookies(IOKHttpCookie[] cookies);
	public boolean ClearCookies();
}
