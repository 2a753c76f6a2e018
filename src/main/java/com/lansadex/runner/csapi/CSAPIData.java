/*
 * The values of one client-side API (CSAPI) pagelet constructor: instance id, pagelet name, the
 * id of the element holding the pagelet, the backend server and document URLs, the gateway URL
 * prefix, the refresh URL and interval. PageletUtils fills it and turns it into the
 * ensemble.csapiconstructor tag; the calling application is not known there and stays null.
 */
package com.lansadex.runner.csapi;

public class CSAPIData
{
	public String m_ID;
	public String m_name;
	public String m_containerElement;
	public String m_internalURL;
	public String m_baseURL;
	public String m_gatewayURL;
	public String m_refreshURL;
	public String m_refreshInterval;
	public String m_callingApplication;

	public CSAPIData(String id, String name, String containerElement, String baseURL, String internalURL,
			String gatewayURL, String refreshURL, String refreshInterval)
	{
		m_ID = id;
		m_name = name;
		m_containerElement = containerElement;
		m_baseURL = baseURL;
		m_internalURL = internalURL;
		m_gatewayURL = gatewayURL;
		m_refreshURL = refreshURL;
		m_refreshInterval = refreshInterval;
	}
}
