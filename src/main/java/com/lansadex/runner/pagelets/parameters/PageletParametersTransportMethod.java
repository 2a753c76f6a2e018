/*
 * Lists the two ways parameters travel: HTTP_QS_PARAM and HTTP_CSP_HEADER.
 */
package com.lansadex.runner.pagelets.parameters;

public enum PageletParametersTransportMethod
{
	HTTP_QS_PARAM("HTTP_QS_PARAM"),
	HTTP_CSP_HEADER("HTTP_CSP_HEADER");


	PageletParametersTransportMethod(String name)
	{
	}

}
