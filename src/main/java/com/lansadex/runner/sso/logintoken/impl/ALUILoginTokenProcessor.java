/*
 * Issues and checks pipe-delimited tokens of the form userId|expirySeconds|signature, where the
 * signature is a Base64 MAC over "userId|expirySeconds|". Creation maps a login name to a user id,
 * adds a lifetime to the current time in whole seconds, signs the result and wraps it in a type 1
 * LoginToken whose expiry is in milliseconds. Validation splits the string, rejects bad or expired
 * fields, signs the same base again and compares the two signatures. Identity lookup validates
 * first and then maps the user id back to an identity. The inherited MAC generator is rebuilt by
 * refresh() whenever keysNeedRefresh() reports it stale.
 */
package com.lansadex.runner.sso.logintoken.impl;

import com.lansadex.openfoundation.security.XPMACGenerator;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.logintoken.IdentityHelper;
import com.lansadex.runner.sso.logintoken.LoginToken;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenCreationException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenExpiredException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenInvalidException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenNotSupportedException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenRefreshException;

import java.util.StringTokenizer;

/** ALI login tokens are strings with the following format 
 * 
 *  	[USERID][TOKEN_DELIMITER][EXPTIME][TOKEN_DELIMITER][MAC]
 * 
 * [USERID] 		is the string-encoded identifier of the authenticated user
 * [EXPTIME]		is the time in seconds, according to the issuer, at which the token will expire
 * [MAC]			is the Base64 MAC signature of the [USERID] and [EXPTIME] fields
 * [TOKEN_DELIMITER] 		is the string used to delimit fields in the token
 */
public class ALUILoginTokenProcessor extends ALoginTokenProcessor
{
	//this is always 3
	protected static final int numberOfTokens = 3;

	// the string delimiting the various fields in the MAC string
	protected static String STR_TOKEN_DELIMITER = "|";

	/**
	 * Default lifetime in seconds, set by the constructor and used by the identity overload that
	 * takes no TTL and by trusted tokens.
	 */
	protected long ttlInS = 0L;

	/**
	 * SSO logger, fetched when the instance is constructed; it records expiry and MAC-mismatch
	 * warnings and parse or refresh errors.
	 */
	private IAppLogger logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_SSO, this);

	public ALUILoginTokenProcessor(long ttlInSeconds, String macSeed)
	{
		// init stores the seed and sets the last key time to zero, so the first create or validate
		// call finds the keys stale and builds the MAC generator then.
		super.init(macSeed);
		this.ttlInS = ttlInSeconds;
	}

	@Override
	public LoginToken createLoginToken(IRunnerIdentity identity, boolean is_secure) throws LoginTokenCreationException
	{
		return createLoginToken(identity, this.ttlInS, is_secure);
	}

	@Override
	public LoginToken createLoginToken(IRunnerIdentity identity, long ttl_in_seconds, boolean is_secure) throws LoginTokenCreationException
	{
		String loginName = identity.getUsername();
		if (loginName == null)
		{
			throw new LoginTokenCreationException("Cannot create token with a NULL login name value");
		}
		// The login name is mapped to the user id that goes into the token; a null name or an
		// unmapped name throws before any signing happens.
		String _userId = IdentityHelper.getUserIdFromLoginName(loginName);
		if(_userId == null)
		{
			throw new LoginTokenCreationException("getUserIdFromLoginName() returned NULL for login name " + loginName);
		}
		return doCreateLoginToken(_userId, ttl_in_seconds);
	}

	@Override
	public LoginToken createLoginToken(String token_string, boolean is_secure) throws LoginTokenCreationException, LoginTokenInvalidException
	{
		LoginToken _token = null;
		try
		{
			// Only splits the string and reads the expiry field; neither the signature nor the
			// expiry is checked here, so the token must still go through validateLoginToken. The
			// seconds become milliseconds, e.g. 1700000060 becomes 1700000060000.
			long _expTime = Long.parseLong(parseToken(token_string)[1]);
			long expTimeInMilliseconds = _expTime * 1000;
			_token = new LoginToken(1, token_string, expTimeInMilliseconds);
		}
		catch(LoginTokenInvalidException e)
		{
			throw new LoginTokenInvalidException(e.getMessage(), e);
		}
		catch(NumberFormatException e)
		{
			throw new LoginTokenInvalidException(e.getMessage(), e);
		}
		return _token;
	}
    /**
	 * Create trusted login token from IRunnerIdentity
	 */
    @Override
	public LoginToken createTrustedLoginToken(IRunnerIdentity identity, String sharedKey) throws LoginTokenCreationException
	{
		// Trusted tokens are keyed by login name, so the identity is reduced to its username; a
		// null identity throws NullPointerException here.
		return createTrustedLoginToken(identity.getUsername(), sharedKey);
	} 
    
    /** Create trust login token from login name
     * 
     */
    @Override
	public LoginToken createTrustedLoginToken(String loginName, String sharedKey)
			throws LoginTokenCreationException
	{
		XPDateTime _dtNow = new XPDateTime();
		try {
			// A failed refresh is logged and turned into LoginTokenCreationException.
			if (keysNeedRefresh(_dtNow)) {
				refresh();
			}
		} catch (LoginTokenRefreshException e) {
			logger.Error(e, "Unable to create a trusted ALI token. Refresh operation on MACGenerator failed.");
			throw new LoginTokenCreationException(e.getMessage());
		}
		// The caller must present the same key string as the configured seed; a nonzero Compare
		// result means they differ, and the warning does not include the key.
		if (0 != XPStringUtility.Compare(this.macSeed, sharedKey)) {
			String sMsg = "Unable to create a trusted ALI token. The supplied sharedKey does not match the configured MAC signature.";
			logger.Warn(sMsg);
			throw new LoginTokenCreationException("sharedKey does not match");
		}
		XPMACGenerator _macGen = new XPMACGenerator();
		if (null == _macGen) {
			logger.Error("Unable to create an ALI token. Creation of a MACGenerator failed.");
			throw new LoginTokenCreationException(
					"Unable to create XPMACGenerator object");
		}
		// This generator is seeded from the same string as the inherited one, so
		// validateLoginToken checks tokens signed here against the same key.
		_macGen.InitializeMACGenerator(sharedKey);
		String _userId = IdentityHelper.getUserIdFromLoginName(loginName);

		if (_userId == null) {
			String sMsg = "NULL userId retrieved for user with login name " + loginName
					+ ".\n"
					+ "Please note that in order to generate ALI token, your LDAP Server MUST be ALUI Directory. "
					+ "Make sure your ALUI Directory instance is runnning and the LDAP settings are correct.";
			logger.Error(sMsg);
			throw new LoginTokenCreationException(sMsg);
		}
		
		// Expiry uses the instance TTL in whole seconds: with 60 seconds and a clock of
		// 1700000000500 ms, integer division gives 1700000000 and the expiry is 1700000060.
		long _lCurrentTimeSeconds = _dtNow.GetTimeInMilliSeconds() / 1000;
		long _expTime = _lCurrentTimeSeconds + ttlInS;
		if (_expTime <= 0L) {
			throw new LoginTokenCreationException(
					"XPDateTime.GetTimeInMilliSeconds() returned a non-positive value :"
							+ _expTime);
		}
        
        // The base keeps its trailing delimiter and the signature is appended, e.g.
        // "42|1700000060|" plus the MAC; validation rebuilds the base in exactly this form.
        String _tokenBase = _userId + ALUILoginTokenProcessor.STR_TOKEN_DELIMITER + _expTime
		+ ALUILoginTokenProcessor.STR_TOKEN_DELIMITER;

		if (null == _tokenBase) {
			throw new LoginTokenCreationException(
					"NULL value returned when trying to construct MAC token base");
		}
		
		String _signature = _macGen.GenerateMACBase64(_tokenBase);
		if (null == _signature) {
			throw new LoginTokenCreationException(
					"NULL value returned when trying to generate MAC signature");
		}

		String _value = _tokenBase + _signature;
		if (null == _value) {
			throw new LoginTokenCreationException(
					"NULL value returned when constructing login token string value");
		}

		long _expTimeInMilliseconds = _expTime * 1000;
		// Type 1 is the only type this processor's validate and identity methods accept.
		return new LoginToken(1, _value, _expTimeInMilliseconds);

	}

	@Override
	public IRunnerIdentity getIdentityFromToken(LoginToken token) throws LoginTokenNotSupportedException,
			LoginTokenInvalidException, LoginTokenExpiredException
	{
		// Tokens of any other type are rejected before the value is read.
		if (token.getType() != 1)
		{
			throw new LoginTokenNotSupportedException(
					"Token type not supported, please check the configuration");
		}

		return getIdentityFromToken(token.getValue());
	}

	@Override
	public IRunnerIdentity getIdentityFromToken(String token_string) throws LoginTokenNotSupportedException,
			LoginTokenInvalidException, LoginTokenExpiredException
	{
		try
		{
			// Full validation (refresh, parse, expiry and MAC) runs first, so an identity comes
			// only from an unexpired, correctly signed token. A refresh failure is reported as an
			// invalid token because this method does not declare the refresh exception.
			validateLoginToken(token_string);
		}
		catch(LoginTokenRefreshException e)
		{
			throw new LoginTokenInvalidException("ALUILoginTokenProcessor.getIdentityFromToken(): " + e.getMessage());
		}

		// extract the user id from the token

		String _userId = parseToken(token_string)[0];
		if(_userId == null)
		{
			throw new LoginTokenInvalidException("ALUILoginTokenProcessor.getIdentityFromToken(): null value for userId");
		}

		// Reverses the name-to-id mapping used at creation; a user id with no login name makes the
		// token invalid.
		String _loginName = IdentityHelper.getLoginNameFromUserId(_userId);
		if(_loginName == null)
		{
			throw new LoginTokenInvalidException("ALUILoginTokenProcessor.getIdentityFromToken(): getLoginNameFromUserId returned a null value for loginName");
		}

		// now get the identity
		return IdentityHelper.getALUIIdentityFromUsername(_loginName);
	}

	@Override
	public void validateLoginToken(LoginToken token) throws LoginTokenNotSupportedException,
			LoginTokenInvalidException, LoginTokenExpiredException
	{
		if (token.getType() != 1)
		{
			throw new LoginTokenNotSupportedException(
					"Token type not supported, please check the configuration");
		}
		try
		{
			validateLoginToken(token.getValue());
		}
		catch(LoginTokenRefreshException e)
		{
			// Refresh failures become invalid-token errors because this overload does not declare
			// LoginTokenRefreshException.
			throw new LoginTokenInvalidException("ALUILoginTokenProcessor.validateLoginToken(): " + e.getMessage());
		}
	}

	@Override
	public void validateLoginToken(String token_string) throws LoginTokenNotSupportedException,
			LoginTokenInvalidException, LoginTokenExpiredException, LoginTokenRefreshException
	{
		// The time is read once, before the lock, so the staleness check and the expiry check use
		// the same instant.
		XPDateTime _dtNow = new XPDateTime();
		// refresh() replaces the inherited generator and key timestamp, so holding the lock keeps
		// another thread from swapping them between the staleness check and signing.
		synchronized(this)
		{
			if (this.keysNeedRefresh(_dtNow))
			{
				this.refresh();
			}

			String[] tokens = parseToken(token_string);
			String _userId = tokens[0];
			long _expTime;
			try
			{
				// A non-numeric expiry, including one too large for a long, is reported as an
				// invalid token with the parse error as its cause.
				_expTime = Long.parseLong(tokens[1]);
			}
			catch(NumberFormatException e)
			{
				throw new LoginTokenInvalidException("ALUILoginTokenProcessor.validateLoginToken(): invalid EXPTIME value in login token", e);
			}
			String _signature = tokens[2];

			// sanity check
			if (("" == _userId) || (0L >= _expTime) ||(0 == _signature.length()))
			{
				// Expiry values of zero or below stop here, before the time comparison.
				throw new LoginTokenInvalidException("ALUILoginTokenProcessor.validateLoginToken(): invalid value in login token - USERID = " + _userId + ", EXPTIME = " + _expTime + ", MAC = " + _signature);
			}

			// check token expiration time against current time
			if (_dtNow.GetTimeInMilliSeconds() > _expTime * 1000)
			{
				// Reached only when the time in milliseconds is strictly greater than expiry*1000:
				// for expiry 1700000060, a clock of 1700000060000 still passes and 1700000060001
				// lands here.
				XPDateTime _expDate = new XPDateTime(_expTime * 1000);
				String sMsg = "Validation of an ALI Login token failed. The current system time is " + _dtNow + " and the token had expired at " + _expDate;
				logger.Warn(sMsg);
				throw new LoginTokenExpiredException(sMsg);
			}

			// The base is rebuilt from the parsed long, so an expiry written as 01700000060 yields
			// the base "42|1700000060|", not the text that was signed, and the signatures will not
			// match.
			String _signatureBase = _userId + ALUILoginTokenProcessor.STR_TOKEN_DELIMITER + _expTime + ALUILoginTokenProcessor.STR_TOKEN_DELIMITER;
			String _signatureLoc = m_MACGen.GenerateMACBase64(_signatureBase);
			// Any difference between the signatures, such as one made under another seed, is
			// logged as a warning and rejected.
			if (0 != XPStringUtility.Compare(_signatureLoc, _signature))
			{
				String sMsg = "Validation of an ALI Login token failed. The MAC keys do not match.";
				logger.Warn(sMsg);
				throw new LoginTokenInvalidException(sMsg);
			}
		}
	}

	/**
	 * Requires exactly three fields. With fewer, the count check throws; a fourth field overruns
	 * the three-slot array and is caught by the same handler. StringTokenizer skips empty fields,
	 * so "42||sig" counts as two fields, not as an empty expiry.
	 */
	private String[] parseToken(String strToken)
    throws LoginTokenInvalidException
	{
		String[] retVal = new String[numberOfTokens];
		StringTokenizer tokz = new StringTokenizer(strToken,STR_TOKEN_DELIMITER);
		int nCount = 0;

		try
		{
			while (tokz.hasMoreTokens())
			{
				retVal[nCount++] = tokz.nextToken();
			}

			if (nCount < numberOfTokens)
			{
				throw new Exception();
			}

			return retVal;
		}
		catch (Exception ie)
		{
			// The count is the number of fields read before the failure; with four or more fields
			// it shows 4, because the increment runs before the failing array store.
			String sMsg = "Unable to parae a supplied ALI token: Incorrect number of tokens. Expected " + numberOfTokens +
			" but the supplied string contained " + nCount + " tokens.";
			logger.Error(sMsg);
			throw new LoginTokenInvalidException(sMsg);
		}
	}

	/**
	 * Signing path shared by the identity overloads and RESTALUILoginTokenProcessor, which passes
	 * a ready user id. The lock spans the staleness check, refresh and signing, so the generator
	 * used is the one just checked.
	 */
	protected LoginToken doCreateLoginToken(String userId,long ttl_in_seconds) throws LoginTokenCreationException
	{
		XPDateTime _dtNow = new XPDateTime();
		LoginToken _token = null;
		synchronized(this)
		{
			if (keysNeedRefresh(_dtNow))
			{
				try
				{
					this.refresh();
				}
				catch (LoginTokenRefreshException e)
				{
					logger.Error("Unable to create an ALI token. Refresh operation on MACGenerator failed: " + e.getMessage(), e);
					throw new LoginTokenCreationException(e.getMessage(), e);
				}
			}
			long _lCurrentTimeSeconds = _dtNow.GetTimeInMilliSeconds() / 1000;
			// A zero TTL gives a token that expires within the current second. A sum of zero or
			// below, including a long overflow from a very large TTL, is rejected.
			long _expTime = _lCurrentTimeSeconds + ttl_in_seconds;
			if (_expTime <= 0)
			{
				throw new LoginTokenCreationException("Invalid expiration time created");
			}
			String _tokenBase = userId + ALUILoginTokenProcessor.STR_TOKEN_DELIMITER + _expTime + ALUILoginTokenProcessor.STR_TOKEN_DELIMITER;
			if (_tokenBase == null)
			{
				throw new LoginTokenCreationException("Unable to create valid login token base");
			}
			if (m_MACGen == null)
			{
				throw new LoginTokenCreationException("Unable to retrieve MAC generator object");
			}
			String _signature = m_MACGen.GenerateMACBase64(_tokenBase);
			if (_signature == null)
			{
				throw new LoginTokenCreationException("Unable to create MAC signature");
			}

			String _value = _tokenBase + _signature;
			if(_value == null)
			{
				throw new LoginTokenCreationException();
			}

			long expTimeInMilliseconds = _expTime * 1000;
			// Type 1 and a millisecond expiry match what createLoginToken(String, boolean)
			// rebuilds from the same string.
			_token = new LoginToken(1, _value, expTimeInMilliseconds);

			logger.Info("Successfully created an ALI token, which is set to expire at " + new XPDateTime(expTimeInMilliseconds));
		}
		return _token;
	}

}
