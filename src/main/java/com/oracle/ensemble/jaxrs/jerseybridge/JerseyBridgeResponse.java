/*
 * The response an in-process Jersey call writes into: status and message (setStatus, sendError),
 * headers, and the body, buffered from the output stream or the writer. The body is read back as
 * text (in the response's character encoding, UTF-8 by default) or as an XML document.
 */
package com.oracle.ensemble.jaxrs.jerseybridge;

import com.lansadex.runner.i18n.strings.ProxyStrings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class JerseyBridgeResponse implements HttpServletResponse {
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private int status = SC_OK;
    private String message;
    private String contentType;
    private String encoding = "UTF-8";
    private Locale locale = Locale.getDefault();
    private PrintWriter writer;
    private int bufferSize;
    private final ServletOutputStream out = new ServletOutputStream() {
        public void write(int b) { body.write(b); }
        public boolean isReady() { return true; }
        public void setWriteListener(WriteListener listener) { }
    };

    public int getStatus() { return status; }
    public String getMessage() { return message; }

    public String getBodyAsText() {
        flushBuffer();
        return new String(body.toByteArray(), Charset.forName(encoding));
    }

    public Document getBodyAsDocument() throws JerseyBridgeException {
        flushBuffer();
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body.toByteArray()));
        } catch (Exception e) {
            throw new JerseyBridgeException(ProxyStrings.REST_ERROR_JERSEY_BRIDGE_PARSING, e);
        }
    }

    public void setStatus(int sc) { status = sc; }
    public void setStatus(int sc, String sm) { status = sc; message = sm; }
    public void sendError(int sc, String msg) { status = sc; message = msg; }
    public void sendError(int sc) { status = sc; }
    public void sendRedirect(String location) { status = SC_FOUND; setHeader("Location", location); }

    public void addHeader(String name, String value) { headers.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new ArrayList<String>()).add(value); }
    public void setHeader(String name, String value) { headers.remove(name.toLowerCase(Locale.ROOT)); addHeader(name, value); }
    public void addDateHeader(String name, long date) { addHeader(name, String.valueOf(date)); }
    public void setDateHeader(String name, long date) { setHeader(name, String.valueOf(date)); }
    public void addIntHeader(String name, int value) { addHeader(name, String.valueOf(value)); }
    public void setIntHeader(String name, int value) { setHeader(name, String.valueOf(value)); }
    public boolean containsHeader(String name) { return headers.containsKey(name.toLowerCase(Locale.ROOT)); }
    public String getHeader(String name) { List<String> v = headers.get(name.toLowerCase(Locale.ROOT)); return v == null ? null : v.get(0); }
    public Collection<String> getHeaders(String name) { List<String> v = headers.get(name.toLowerCase(Locale.ROOT)); return v == null ? new ArrayList<String>() : v; }
    public Collection<String> getHeaderNames() { return headers.keySet(); }
    public void addCookie(Cookie cookie) { }
    public String encodeURL(String url) { return url; }
    public String encodeRedirectURL(String url) { return url; }
    @Deprecated public String encodeUrl(String url) { return url; }
    @Deprecated public String encodeRedirectUrl(String url) { return url; }

    public ServletOutputStream getOutputStream() { return out; }
    public PrintWriter getWriter() {
        if (writer == null)
            writer = new PrintWriter(new OutputStreamWriter(body, Charset.forName(encoding)));
        return writer;
    }
    public String getCharacterEncoding() { return encoding; }
    public void setCharacterEncoding(String charset) { if (charset != null) encoding = charset; }
    public String getContentType() { return contentType; }
    public void setContentType(String type) {
        contentType = type;
        int i = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
        if (i >= 0)
            encoding = type.substring(i + 8).trim();
    }
    public void setContentLength(int len) { }
    public void setContentLengthLong(long len) { }
    public void setBufferSize(int size) { bufferSize = size; }
    public int getBufferSize() { return bufferSize; }
    public void flushBuffer() { if (writer != null) writer.flush(); }
    public void resetBuffer() { flushBuffer(); body.reset(); }
    public boolean isCommitted() { return false; }
    public void reset() { resetBuffer(); headers.clear(); status = SC_OK; message = null; }
    public void setLocale(Locale loc) { locale = loc; }
    public Locale getLocale() { return locale; }
}
