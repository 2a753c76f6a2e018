/*
 * Exposes a fetched HTTP response: its status code, URLs, headers, charset and body, which can be
 * read as a stream, bytes, a string or written to a file. Callers can also attach keyed objects to
 * the response, optionally with a lifetime.
 */
package oracle.webcenter.pageletproducer.legacy.openkernel.http;

import java.net.URL;

public interface IOKHttpResponse
{
    public int     GetResponseCode();
    public URL     GetUrl();
    public String  getCanonicalUrl();
    public IOKHttpHeaders  GetResponseHeaders();
    public String  GetRawResponseHeaders();
    public IOKHttpInputStream GetResponseStream();
    public byte[]  GetBodyAsBinary();
    public String  GetBodyAsString();
    public void    WriteBodyToFile(String sPath);

    public void    SetAttachment(Object key, Object object);
    public void    SetAttachment(Object key, Object object, int lifetime);
    public Object  GetAttachment(Object key);
    public String  GetCharset();
}
