/*
 * Records where and how to reach the REST endpoint: a proxy URL plus either a username and
 * password or a login token. RestAPIClient reads these through the getters on every request,
 * sending basic credentials when both username and password are non-null and the token otherwise.
 * equals and hashCode cover all four fields, so two instances with the same settings compare
 * equal.
 */
package com.oracle.ensemble.api;

import java.net.URL;
import java.util.Objects;

/**
 * Class containing the RESTful API endpoint connection information.
 */
public class RestAPIConnection
{
  public static final String ENSEMBLE_PROXY_URL   = "ensemble.proxy.url";
  public static final String ENSEMBLE_ADMIN_USERNAME = "ensemble.admin.username";
  public static final String ENSEMBLE_ADMIN_PASSWORD = "ensemble.admin.password";
  

  private URL proxyUrl;
  private String username;
  private String password;
  private String logintoken;
  
  
  
  public RestAPIConnection()
  {
    this(null, null, null);
  }

  
  public RestAPIConnection(URL proxyUrl)
  {
    this(proxyUrl, null, null);
  }

  /**
   * Leaves the token null, so requests use basic auth once both username and password are
   * non-null.
   */
  public RestAPIConnection(URL proxyUrl, String username, String password)
  {
    this.proxyUrl = proxyUrl;
    this.username = username;
    this.password = password;
    this.logintoken = null;
  }


  /**
   * Leaves username and password null, so setupConnection falls through to the token header.
   */
  public RestAPIConnection(URL proxyUrl, String logintoken)
  {
    this.proxyUrl = proxyUrl;
    this.username = null;
    this.password = null;
    this.logintoken = logintoken;
  }


  /**
   * Prints only the proxy URL, never the credentials or token.
   */
  public String toString()
  {
    return "Ensemble Connection: " + proxyUrl;
  }


  /**
   * Compares all four fields null-safely; a null on both sides counts as equal.
   */
  public boolean equals(Object other)
  {
    if (other instanceof RestAPIConnection)
    {
      RestAPIConnection otherEnsembleConn = (RestAPIConnection) other;
      if (Objects.equals(otherEnsembleConn.proxyUrl, proxyUrl) &&
          Objects.equals(otherEnsembleConn.username, username) &&
          Objects.equals(otherEnsembleConn.password, password) &&
          Objects.equals(otherEnsembleConn.logintoken, logintoken) )
        return true;
    }

    return false;
  }


  /**
   * Combining the field hashes with bitwise OR still gives equal objects equal hashes, as equals
   * requires.
   */
  public int hashCode()
  {
    return Objects.hashCode(proxyUrl) |
            Objects.hashCode(username) |
            Objects.hashCode(password) |
            Objects.hashCode(logintoken); 
  }

  public URL getProxyUrl()
  {
    return proxyUrl;
  }
  
  
  public void setProxyUrl(URL url)
  {
    this.proxyUrl = url;
  }


  public String getUsername()
  {
    return username;
  }


  /**
   * A null argument is stored as an empty string, so after this call the username is never null
   * and basic auth is chosen whenever the password is also non-null.
   */
  public void setUsername(String username)
  {
    this.username = ((username != null) ? username : "");
  }


  public String getPassword()
  {
    return password;
  }


  public void setPassword(String password)
  {
    this.password = password;
  }


  public String getLogintoken()
  {
    return logintoken;
  }


  public void setLogintoken(String logintoken)
  {
    this.logintoken = logintoken;
  }
  
  
  
}
