/*
 * Declares the helpers a servlet uses during SSO redirection. They find the return URL, write one
 * of three outcomes (a harmless no-op, a fatal SSO error or a redirect), build a login URL, and
 * append query parameters. PageProtectedByContainerDelegatedAuthentication calls
 * getEnsembleRedirectURL with fromContainer set to true, and then ends each request with exactly
 * one of the write methods.
 */
package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.logging.IAppLogger;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility methods that deal with SSO redirection
 */
public interface ISSORedirectionServletUtility {
	/**
	 * Get the redirection URL
	 * 
	 * @param request
	 * @param fromContainer
	 * 
	 * @return the redirection URL
	 */	
	public String getEnsembleRedirectURL(HttpServletRequest request, boolean fromContainer);
	/**
	 * Non-fatal, and to user: do nothing.
	 * 
	 * @param response
	 * @throws IOException
	 */
	public void writeResponseNonFatalDoNothing(HttpServletResponse response) throws IOException;
	/**
	 * A fatal SSO error.
	 * 
	 * @param response
	 * @param s
	 * @param logger
	 */
	public void writeResponseFatalSSOError(HttpServletResponse response,String s,IAppLogger logger);
	/**
	 * Redirect back to the producer.
	 * 
	 * @param response
	 * @param s
	 * @throws IOException
	 */
	public void writeResponseRedirect(HttpServletResponse response,String s) throws IOException;
	
	/**
	 * Generates a URL to the appropriate SSO login page
	 * 
	 * @param ensembleIdentPropsPrefix
	 * @param hostname
	 * @param loginParam
	 * 
	 * @return the SSO login URL
	 */	
	public String generateProperRedirectLoginURL(String ensembleIdentPropsPrefix,String hostname,String loginParam);
	/**
	 * Appends the name/value pair to the existing query string
	 */
	public String appendQSParam(String urlString,String name,String value);
	public String constructRequestUrl(HttpServletRequest hsRequest);	
}
