/*
 * Passes every byte on to the wrapped servlet stream and keeps a copy in memory, so the response
 * wrapper can log the body as text; every flush logs the whole response.
 */
package com.lansadex.runner.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

public class DebugServletOutputStream extends ServletOutputStream {
	private ServletOutputStream output;
	private ByteArrayOutputStream body = new ByteArrayOutputStream();
	private DebugHttpServletResponseWrapper response;

	public DebugServletOutputStream(final DebugHttpServletResponseWrapper response, final ServletOutputStream output) {
		//set the servlet output stream
		this.output = output;
		//set the response
		this.response = response;
	}
	
	@Override
	public void write(final int b) throws IOException {
		// write to the real stream and keep a copy for logging
		output.write(b);
		// Only the single-byte write is overridden, and OutputStream's array writes call it once
		// per byte, so the buffer holds the whole body.
		body.write(b);
	}
	
	@Override
	public void flush() throws IOException {
		super.flush();
		output.flush();
		// Each flush logs everything written so far, so a response flushed several times is logged
		// several times.
		response.log();
		
	}
	
	protected String getText(final String charsetName) {
		try {
			return body.toString(charsetName);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name gives "" instead of an exception.
			return "";
		}
	}

	@Override
	public void setWriteListener(WriteListener writeListener) {

	}

	@Override
	public boolean isReady() {
		return true;
	}
}
