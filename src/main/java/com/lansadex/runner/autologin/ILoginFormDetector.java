package com.lansadex.runner.autologin;

import com.lansadex.runner.resource.IResourceRemoteLoginInfo;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * Interface to provide a set of standard functions for determining 
 * if a remote resource's response is trying to login the user
 * 
 */
public interface ILoginFormDetector 
{
	/**
	 * Check to see if the page requested may be a login page
	 * @param resp - the page content
	 * @return true if the page should be parsed, false otherwise
	 */
	boolean CanBeLoginPage (IOKHttpResponse resp);
			
	/**
	 * Determine if the page content is a login form.
	 * @param resp - the page content
	 * @param loginFormInfo - login form information of the resource
	 * @return true if the page is a login page
	 */
	boolean IsLoginPage (IOKHttpResponse resp, IResourceRemoteLoginInfo loginFormInfo);
	
	/**
	 * Get the URL that this login form will accept as a POST target.
	 * @param resp - the page content
	 * @param resource - login form information of the resource
	 * @return String - URL that the login form will accept as a POST target
	 */
	 String GetLoginPageActionURL(IOKHttpResponse resp, IResourceRemoteLoginInfo resource);
	
	
	/**
	 * checks to see if this is a logout page
	 * @param resp - Page response object
	 * @param resource - login form information of the resource
	 * @return boolean - true if this is a logout page 
	 */
	boolean IsLogoutPage (IOKHttpResponse resp, IResourceRemoteLoginInfo resource) ;
	
	/**
	 * check to see if this looks like a page that can't support a login form
	 * @param resp - Page response object
	 * @param resource - login form information of the resource
	 * @return boolean - true if this is an error page, false otherwise
	 */
	boolean IsErrorPage (IOKHttpResponse resp,IResourceRemoteLoginInfo resource) ;

}
