/*
 * Decides whether a response is gzip-compressed: compression can be switched off (the content is
 * already encoded, or the page asked for none), and the content type is reported as it is set.
 */
package com.lansadex.uiinfrastructure.util;

public interface IHttpCompressionUtil
{
    void DisableCompression();

    void SetContentType(String _strContentType);

    /** Read when the first byte is written: true to send the body gzip-encoded. */
    boolean ShouldCompress();
}
