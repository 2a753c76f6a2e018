/*
 * Presents a buffered request body, as an InputStream, as the servlet input stream of a wrapped
 * request.
 */
package com.lansadex.runner.impl.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

public class ServletInputStreamWrapper extends ServletInputStream
{
	private final InputStream m_stream;
	private boolean m_finished = false;

	public ServletInputStreamWrapper(InputStream stream)
	{
		m_stream = stream;
	}

	public int read() throws IOException
	{
		int b = m_stream.read();
		m_finished = (b < 0);
		return b;
	}

	public boolean isFinished()
	{
		return m_finished;
	}

	public boolean isReady()
	{
		return true;
	}

	public void setReadListener(ReadListener listener)
	{
		// The body is buffered, so it is all available at once.
		try
		{
			listener.onDataAvailable();
			listener.onAllDataRead();
		}
		catch (IOException e)
		{
			listener.onError(e);
		}
	}
}
