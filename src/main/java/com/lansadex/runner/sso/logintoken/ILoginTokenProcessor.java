package com.lansadex.runner.sso.logintoken;

import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenCreationException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenExpiredException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenInvalidException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenNotSupportedException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenRefreshException;

/** 
 * 
 * ILoginTokenProcessor defines the interface of a component that can 
 * validate, create and extract identity from a login token.
*/
public interface ILoginTokenProcessor
{
	/** Create a new login token using identity information
	 * 
	 * @param identity contains information about a valid user
	 * 
	 * @param is_secure indicates whether a secure token is needed or not
	 * 
	 * @return the created LoginToken
	 * 
	 * @throws LoginTokenCreationException if a non-recoverable error occurs when 
	 * creating the login token. 
	 */
	LoginToken createLoginToken(IRunnerIdentity identity, boolean is_secure)
		throws LoginTokenCreationException;	
	
	/** Create a new login token using identity information
	 * 
	 * @param identity contains information about a valid user
	 * 
	 * @param ttl_in_seconds is a time value in seconds after which this token will no longer be considered valid
	 * 
	 * @param is_secure indicates whether a secure token is needed or not
	 * 
	 * @return the created LoginToken
	 * 
	 * @throws LoginTokenCreationException if a non-recoverable error occurs when 
	 * creating the login token. 
	 */
	LoginToken createLoginToken(IRunnerIdentity identity, 
			long ttl_in_seconds, 
			boolean is_secure)
		throws LoginTokenCreationException;		
	
	/** Create a new LoginToken object based on a login token string value
	 * 
	 * @param token_string - a string representation of a login token
	 * 
	 * @param is_secure indicates whether a secure token is needed or not
     * 
	 * @return the created LoginToken
	 * 
	 * @throws LoginTokenCreationException if a non-recoverable error occurs when 
	 * creating the login token. 
	 * 
	 * @throws  LoginTokenInvalidException if token is null or invalid
	 */
	LoginToken createLoginToken(String token_string, boolean is_secure)
		throws LoginTokenCreationException, LoginTokenInvalidException;	

	/** Create a new trusted LoginToken object based on a login name and sharedKey
	 * 
	 * @param loginName - a string representation of a login name
	 * 
	 * @param sharedKey - a string representation of a shared key given from
	 * Agent side, it should be same with MAC key configured here.
     * 
	 * @return the created LoginToken
	 * 
	 * @throws LoginTokenCreationException if the supplied parameters contain invalid values
	 */
	LoginToken createTrustedLoginToken(String loginName, String sharedKey)
		throws LoginTokenCreationException;	
	
	
	/** Create a new trusted LoginToken object based on identity and sharedKey
	 * 
	 * @param identity contains information about a valid user
	 * 
	 * @param sharedKey - a string representation of a shared key given from
	 * Agent side, it should be same with MAC key configured here.
     * 
	 * @return the created LoginToken
	 * 
	 * @throws LoginTokenCreationException if the supplied parameters contain invalid values
	 */
	LoginToken createTrustedLoginToken(IRunnerIdentity identity, String sharedKey)
		throws LoginTokenCreationException;	

	
	 
	/** Validate a login token object. Upon successful completion of this method, it is guaranteed 
	 * that this token was valid and not expired at the time of validation. However this does not mean
	 * something about its status in the future. 
	 * 
	 * @param token - the token that should be validated
	 *  
	 * @throws  LoginTokenNotSupportedException if the type of the token is not supported by this implementation  
	 * 
	 * @throws  LoginTokenInvalidException if token is null or invalid
	 *   
	 * @throws  LoginTokenExpiredException if token has expired
	 * 
	 * @throws  LoginTokenRefreshException if a refresh operation fails while trying to validate the user's token
	 */
	void validateLoginToken(LoginToken token)
		throws LoginTokenNotSupportedException, LoginTokenInvalidException, LoginTokenExpiredException, LoginTokenRefreshException;
	
	/** Validate a login token string. Upon successful completion of this method, it is guaranteed 
	 * that this token was valid and not expired at the time of validation. However this does not mean
	 * something about its status in the future. 
	 * 
	 *  
	 * @param token_string - the string that contains the token value to be validated
	 * 
	 * @throws  LoginTokenNotSupportedException if the type of the token is not supported by this implementation  
	 * 
	 * @throws  LoginTokenInvalidException if token is null or invalid
	 *   
	 * @throws  LoginTokenExpiredException if token has expired
	 * 
	 * @throws  LoginTokenRefreshException if a refresh operation fails while trying to validate the user's token 
	 */	
	void validateLoginToken(String token_string)
		throws LoginTokenNotSupportedException, LoginTokenInvalidException, LoginTokenExpiredException, LoginTokenRefreshException;		
	
	/** Returns the identity of the user with the given token
	 *
	 *  
	 * @param token - the login token containing the identity of a user
	 * 
	 * @throws  LoginTokenNotSupportedException if the type of the token is not supported by this implementation  
	 * 
	 * @throws  LoginTokenInvalidException if token is null or invalid
	 *   
	 * @throws  LoginTokenExpiredException if token has expired
	 * 
	 * @return the identity represented by the supplied token
	 */		
	IRunnerIdentity getIdentityFromToken(LoginToken token)
		throws LoginTokenNotSupportedException, LoginTokenInvalidException, LoginTokenExpiredException;
	
	/** Returns the identity of the user with the given token string
	 *  
	 * @param token_string - a string object containing the value of the login token that
	 * contains the identity of the user
	 * 
	 * @throws  LoginTokenNotSupportedException if the type of the token is not supported by this implementation  
	 * 
	 * @throws  LoginTokenInvalidException if token is null or invalid
	 *   
	 * @throws  LoginTokenExpiredException if token has expired
	 * 
	 * @return the identity represented by the supplied token
	 */ 	
	IRunnerIdentity getIdentityFromToken(String token_string)
		throws LoginTokenNotSupportedException, LoginTokenInvalidException, LoginTokenExpiredException;
}
