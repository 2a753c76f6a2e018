/*
 * Lists the transport types a pagelet parameter can have, each with a fixed int ID, a display
 * name, the PageletParametersTransportMethod that carries it and three scope flags. Parameters
 * store only the int, so GetType turns it back into a constant by scanning TYPES. When no ID
 * matches, GetType throws a RunnerException with ILLEGAL_ARGUMENT.
 */
package com.lansadex.runner.pagelets.parameters;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;

public enum PageletParametersTransportType
{
	/**
	 * The three trailing booleans set m_bAllResources, m_bAllUsers and m_bAllPagelets, in that
	 * order; only ID 0 uses HTTP_QS_PARAM, and IDs 1 to 5 use HTTP_CSP_HEADER.
	 */
	REQUEST_QS_PARAM			( 0, "pagelet parameter", PageletParametersTransportMethod.HTTP_QS_PARAM, false, true , false),
	CSP_HEADER_GLOBAL			( 1, "portal admin prefs", PageletParametersTransportMethod.HTTP_CSP_HEADER, true, true , false),
	CSP_HEADER_REALM			( 2, "community prefs", PageletParametersTransportMethod.HTTP_CSP_HEADER, true, false , true),
    CSP_HEADER_PAGELET_REALM	( 3, "community portlet prefs", PageletParametersTransportMethod.HTTP_CSP_HEADER, true, false , false),
    CSP_HEADER_USER			    ( 4, "user prefs", PageletParametersTransportMethod.HTTP_CSP_HEADER, true, false , true),
    CSP_HEADER_PAGELET_REALM_USER( 5, "user portlet prefs", PageletParametersTransportMethod.HTTP_CSP_HEADER, false, false , false);

	private int				                        m_nID;
	private String			                        m_sName                 = null;
	private PageletParametersTransportMethod        m_transportMethod       = null;
    private boolean                                 m_bAllResources         = false;
    private boolean                                 m_bAllUsers             = false;
    private boolean                                 m_bAllPagelets          = false;

	/**
	 * GetType searches only this array, so a new constant left out of it can never be found by its
	 * ID.
	 */
	private static final PageletParametersTransportType[] TYPES = { REQUEST_QS_PARAM, CSP_HEADER_GLOBAL, CSP_HEADER_REALM, CSP_HEADER_PAGELET_REALM, CSP_HEADER_USER, CSP_HEADER_PAGELET_REALM_USER };
	/**
	 * This default is ID 3; TagPageletParameter does not use it and starts from ID 0 instead.
	 */
	public static final PageletParametersTransportType DEFAULT_TRANSPORT_TYPE = CSP_HEADER_PAGELET_REALM;


	PageletParametersTransportType(int _nID, String _sName, PageletParametersTransportMethod _transportMethod, boolean _bAllResources, boolean _bAllUsers, boolean _bAllPagelets)
	{
		m_nID = _nID;
		m_sName = _sName;
		m_transportMethod = _transportMethod;
        m_bAllResources = _bAllResources;
        m_bAllUsers = _bAllUsers;
        m_bAllPagelets = _bAllPagelets;
	}

	public int GetTypeID()
	{
		return m_nID;
	}

	/**
	 * Linear scan of TYPES. Example: GetType(2) returns CSP_HEADER_REALM, while GetType(6) or any
	 * negative ID throws.
	 */
	public static final PageletParametersTransportType GetType(int _nID)
	{
		for( PageletParametersTransportType type : TYPES ) {
			if( type.GetTypeID() == _nID )
			{
				return type;
			}
		}
		throw new RunnerException( RunnerErrorCode.ILLEGAL_ARGUMENT, "Unable to convert ID " + _nID + " to a Pagelet Parameter Transport Type." );
	}

    public PageletParametersTransportMethod getTransportMethod(){
    	return m_transportMethod;
    }
}
