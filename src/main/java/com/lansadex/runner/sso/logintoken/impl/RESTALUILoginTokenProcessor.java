package com.lansadex.runner.sso.logintoken.impl;

import com.oracle.ensemble.api.RestAPIConnection;
import com.oracle.ensemble.api.wci.User;
import com.oracle.ensemble.api.wci.WCIRestClient;
import com.lansadex.runner.sso.logintoken.LoginToken;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenCreationException;

import java.net.URL;

/** RESTALUILoginTokenProcessor is a LoginTokenProcessor that can 
 * create a token for a user given a login name.  It requires calls
 * to the ensemble REST API to translate the login name to a user ID.
 * 
 */
public class RESTALUILoginTokenProcessor extends ALUILoginTokenProcessor
{
	String m_restURL = null;
	long m_ttlInS = 0;

	/**
	 * Constructs a RESTALUILoginTokenProcessor to generate tokens 
	 * based on login names
	 * 
	 * @param restURL the base REST URL of the ensemble server.  This should be in 
	 * the format https://host:port/ensemble/api/ .  
	 */
	public RESTALUILoginTokenProcessor(String restURL, long ttlInSeconds, String macSeed) 
	{
		super(ttlInSeconds, macSeed);
		m_restURL = restURL;
		m_ttlInS = ttlInSeconds;
	}

	/** Create a token for the admin user as the new 
	 * token creator to use to get other tokens
	 */
	private LoginToken doCreateAdminToken() throws LoginTokenCreationException
	{
		String adminUser = "1";
		return doCreateLoginToken(adminUser, m_ttlInS);
	}

	/** Uses the ensemble REST API to create a LoginToken based on a 
	 * login name.  The login name should carry the auth source prefix
	 * used by the REST API.
	 *
	 */
	public LoginToken createLoginToken(String loginName) throws LoginTokenCreationException
	{
		int id = -1; 
		
		// get token for admin user to make REST call
		LoginToken adminToken = doCreateAdminToken();

		try
		{
			RestAPIConnection conn = new RestAPIConnection(new URL(m_restURL), adminToken.toString());
			WCIRestClient client = new WCIRestClient(conn);
			User user = client.getUser(loginName);
			id = user.getID();
		}
		catch (Exception e2)
		{
			throw new LoginTokenCreationException("Unable to create an ALI token. Exception caught when translating LDAP user '" +
					loginName + "' to WCI userID through REST call, exception is: " + e2.getMessage(), e2);
		}
		if (-1 == id)
		{
			throw new LoginTokenCreationException("Unable to create an ALI token. "
							+ " REST call to translate LDAP user '" + loginName + "' to WCI userID returned -1.  Check that this user " +
							"has been synced to the WCI database, and that the REST API uses the correct auth source prefix.");
		}

		// convert to string to pass to superclass that does the token creation
		String userID = new Integer(id).toString();

		return doCreateLoginToken(userID, m_ttlInS);
	}
}
