/*
 * Wraps a servlet response so that the response still goes to the container unchanged, while a
 * copy of its status, reason, headers and body is kept for FINEST logging. Each header and status
 * override calls the wrapped response first and only then updates the local record, so a call that
 * throws leaves the record as it was. Body bytes are copied by one DebugServletOutputStream,
 * created on first use. sendError, each stream flush and sendRedirect pass this record to
 * DebugUtils, which formats and writes it.
 */
package com.lansadex.runner.logging;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class DebugHttpServletResponseWrapper extends HttpServletResponseWrapper implements HttpServletResponse {
	/**
	 * Logging copy with one entry per header name: set calls replace the entry, and add calls join
	 * the new value to the old one with ";".
	 */
	private Map<String,String> headers;
	private int status;
	private String message;
	private DebugServletOutputStream outputStream;
	private PrintWriter writer;
	private String originalURL;

	public DebugHttpServletResponseWrapper(HttpServletResponse httpServletResponse, String originalURL) {
		super(httpServletResponse);
		headers = new HashMap<String, String>();
		// The recorded status starts at 200 and changes only through the setStatus and sendError
		// overrides below.
		status = HttpServletResponse.SC_OK;
		message = "";
		outputStream = null;
		writer = null;
		this.originalURL = originalURL;
	}

	private void setHeaderInt(final String name, final String value) {
		headers.put(name, value);
	}

	private void addHeaderInt(final String name, final String value) {
		// For now just append value to key
		String oldVal = headers.get(name);
		// Example: addHeader("Vary","A") and then addHeader("Vary","B") stores "A;B"; a later
		// setHeader("Vary","C") replaces that with "C".
		if (oldVal != null) {
			headers.put(name, oldVal + ";" + value);
		} else {
			setHeaderInt(name, value);
		}
	}

	@Override
	public void setHeader(final String name, final String value) {
		super.setHeader(name, value);
		setHeaderInt(name, value);
	}

	@Override
	public void addHeader(final String name, final String value) {
		super.addHeader(name, value);
		addHeaderInt(name, value);
	}

	@Override
	public void addIntHeader(final String name, final int value) {
		super.addIntHeader(name,value);
		addHeaderInt(name, Integer.toString(value));
	}	

	@Override
	public void addDateHeader(final String name, final long date) {
		super.addDateHeader(name,date);
		// Date headers are recorded as Date.toString text in the JVM default time zone, not in the
		// format the container writes.
		Date dt = new Date(date);
		addHeaderInt(name, dt.toString());
	}	

	@Override
	public void setDateHeader(final String name, final long date) {
		super.setDateHeader(name,date);
		Date dt = new Date(date);
		setHeaderInt(name, dt.toString());
	}	

	@Override
	public void setIntHeader(final String name, final int value) {
		super.setIntHeader(name,value);
		setHeaderInt(name, Integer.toString(value));
	}	

	@Override
	public void setStatus(final int statusCode, final String message) {
		super.setStatus(statusCode, message);
		this.status = statusCode;
		this.message = message;
	}

	@Override
	public void setStatus(final int statusCode) {
		super.setStatus(statusCode);
		this.status = statusCode;
		this.message = "";
	}

	@Override
	public void sendError(final int statusCode) throws IOException {
		super.sendError(statusCode);
		this.status = statusCode;
		this.message = "";
		// Logged here because sendError commits the response; this overload records "" as the
		// reason.
		log();
	}

	@Override
	public void sendError(final int statusCode, final String message) throws IOException {
		super.sendError(statusCode,message);
		this.status = statusCode;
		this.message = message;
		log();
	}
	
	protected void log() {
		DebugUtils.logReturnedHTTPResponse(this);
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException  {
		// Created once and then reused, so bytes written through getOutputStream and through
		// getWriter all land in one copy buffer.
		if (outputStream == null) {
			this.outputStream = new DebugServletOutputStream(this, super.getOutputStream());
		}
		return this.outputStream;
	}

	public int getStatus() {
		return status;
	}

	protected String getMessage() {
		return message;
	}

	protected Map<String,String> getHeaders() {
		return headers;
	}

	protected String getText() {
		// Without a stream nothing was written through this wrapper, so the logged body is empty.
		if (outputStream == null) {
			return "";
		} else {
			// This only works for text characters!
			return outputStream.getText(this.getCharacterEncoding());
		}		
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			// Built with the response charset and flushed after each write: each flush also writes
			// a log entry.
			this.writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()), true) {
				@Override
				public void write(int c) { super.write(c); flush(); }
				@Override
				public void write(char[] buf, int off, int len) { super.write(buf, off, len); flush(); }
				@Override
				public void write(String s, int off, int len) { super.write(s, off, len); flush(); }
			};
		}
		return writer;
	}

	@Override
	public void sendRedirect(final String location) throws IOException {
		super.sendRedirect(location);
		// The redirect is logged with the last recorded status, because sendRedirect does not
		// change status here.
		DebugUtils.logRedirect(this, location);
	}

	public String getOriginalURL() {
		return originalURL;
	}
}
