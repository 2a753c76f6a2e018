/*
 * Checked exception for HTTP client failures, carrying a message and optionally an underlying
 * cause.
 */
package com.lansadex.runner.retriever;

public class EnsembleHttpClientException extends Exception
{

	public EnsembleHttpClientException(final String message)
	{
		super(message);
	}
	
	public EnsembleHttpClientException(final String message, final Throwable cause)
	{
		super(message, cause);
	}

}
