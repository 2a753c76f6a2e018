/*
 * Holds the header name and lowercase value prefix for reading HTTP Basic credentials from a
 * request's Authorization header.
 */
package com.lansadex.runner.authentication;

public class AuthConstants
{

    /**
     * Authorization header name used for Basic Auth. 
     */
    public static final String AUTHORIZATION_HEADER = "Authorization";
    
    
    /**
     * Prefix of the Authorization header value used for Basic Auth.
     */
    public static final String BASIC_AUTH_PREFIX = "basic ";
}
