/*
 * One client connection. It declares connect, a send call that takes method, URL, headers and body
 * and returns an IHttpResponse, a timeout setter, and credential adders for the Negotiate and NTLM
 * schemes. Every network step reports failure as the checked EnsembleHttpClientException rather
 * than IOException, so callers catch one type.
 */
package com.lansadex.runner.retriever;

import java.net.URL;
import java.util.Map;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;

public interface IHttpConnection
{
	/**
	 * provide a connect interface.
	 * 
	 * @throws EnsembleHttpClientException
	 */
	public abstract void connect() throws EnsembleHttpClientException;

	/**
	 * send a http request and receive a response <br>
	 * </p> This method implements the request/response process of a http request.
	 * 
	 * @param httpMethod
	 *            HTTP Method of the request (GET, POST)
	 * @param toUrl
	 *            URL to send the request
	 * @param headers
	 *            Properties headers if any
	 * @param body
	 *            body of the request
	 * 
	 * @return the response
	 * 
	 * @throws EnsembleHttpClientException
	 */
	IHttpResponse send(final HttpConstants.Method httpMethod, final URL toUrl,
					   final Map<String, String> headers, final byte[] body)
	throws EnsembleHttpClientException;

	/**
	 * set the connection time out.
	 * 
	 * @param time
	 *            time out
	 */
	void setTimeout(int time);

	/**
	 * add a set of credentials using the Negotiation (SPNEGO/Kerberos) authentication scheme.
	 * 
	 * @param host
	 *            host for the credentials
	 * @param username
	 *            username for the credentials
	 * @param password
	 *            password for the credentials
	 */
	void addNegotiateAuthentication(String host, String username,
									String password);

	/**
	 * add a set of credentials using the NTLM authentication scheme.
	 * 
	 * @param username
	 *            username for the credentials
	 * @param password
	 *            password for the credentials
	 */
	void addNtlmAuthentication(String username, String password);

}
