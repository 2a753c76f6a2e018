/*
 * Decides whether a page needs polling by asking the pagelet request for its relay, which is read
 * from the proxy user session.
 */
package com.lansadex.runner.pagelets;

import javax.servlet.http.HttpServletRequest;

/**
 * Utility class for polling
 */
public class PollingUtils {
		
	/*
	 * Check if the page requires polling: a page needs polling when the
	 * user session holds a relay for it.
	 */
	public static boolean requiresPolling(PageletRequest pageletRequest, HttpServletRequest request) {

		if(pageletRequest.GetRelay(request) != null)
			return true;
		else
			return false;
	}

}
