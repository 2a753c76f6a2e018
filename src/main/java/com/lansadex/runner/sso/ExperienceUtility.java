package com.lansadex.runner.sso;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IResourceMappingService;
import com.lansadex.runner.resource.IRunnerResource;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpService;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

/**
 * Utility class for getting the Experience Definition for an 
 * HttpServletRequest and building external URLs for its interactive pages.
 */
public class ExperienceUtility
{
  public enum InteractivePageEndpointType
  {
    PRE_INTERSTITIAL_PAGE,
    LOGIN_PAGE, 
    POST_INTERSTITIAL_PAGE,
    ERROR_PAGE
  }
  

  
  protected IRunnerApplication application = null;
  protected IAppLogger logger = null;
  
  
  /**
   * Instantiates the ExperienceUtility.  
   */
  public ExperienceUtility()
  {
    application = ApplicationService.getInstance();
    logger = application.getLogger( 
        AppLoggingComponent.LOGGER_SSO, this );
  }
  
  /**
   * If experience is null, throws a {@link RunnerException}.
   */
  public void checkExperienceNotNull( HttpServletRequest request,
      IExperienceDefinition experience )
  {
    if( experience == null )
    {
      throw new RunnerException( RunnerErrorCode.MISSING_EXPERIENCE_DEFINITION, 
            "No experience definition found on the HttpSession. " + 
            "Was it ever set after detecting the original resource?" +
            "Failed to redirect user to the login domain to perform "+
            "SSO login. Request URL was: " + 
            request.getRequestURL().toString() + application.getLogMessageForHttpSessionID(request) );
    }
  }
  
  
  
   /**
    * Gets the external URL for the 'pre-interstitial' page or an endpoint on 
    * the external login gateway.  The pre-interstitial page is used to prepare
    * the user for the login occuring following this page.
    *
    * If the external URL cannot be successfully obtained, logs the failure.
    */
  public IOKUrl getPreInterstitialPageExternalURL( 
          ISSORequestResponseParameter ssoParameter )
  {
    return getExternalURLFromExperience( ssoParameter, 
        InteractivePageEndpointType.PRE_INTERSTITIAL_PAGE );
  }
  
  
  
  /**
   * Gets the external URL for the 'login' page or an endpoint on 
   * the external login gateway.
   */
  public IOKUrl getLoginPageExternalURL( 
      ISSORequestResponseParameter ssoParameter )
  {
    return getExternalURLFromExperience( ssoParameter, 
        InteractivePageEndpointType.LOGIN_PAGE );
  }

  /**
   * Gets the external URL for the 'post-interstitial' page or an endpoint on 
   * the external login gateway.  The post-interstitial page is used to explain 
   * to the user what has happened while the user was logging in -- for example 
   * error explanations.
   */
  public IOKUrl getPostInterstitialPageExternalURL( 
        ISSORequestResponseParameter ssoParameter )
  {
    return getExternalURLFromExperience( ssoParameter, 
        InteractivePageEndpointType.POST_INTERSTITIAL_PAGE );
  }

  
  
  /**
   * Gets the external URL for the 'error' page or an endpoint on 
   * the external login gateway.
   */
  public IOKUrl getErrorPageExternalURL( 
      ISSORequestResponseParameter ssoParameter )
  {
    return getExternalURLFromExperience( ssoParameter,
        InteractivePageEndpointType.ERROR_PAGE );
  }  
  
  

  /*
   * Helper method to build the external URL for an interactive page of the
   * experience definition from the login resource's external URL prefixes.
   * For the login page, falls back to the login resource's external prefix
   * when no interactive external URL can be built.
   *
   * @param ssoParameter    SSO parameter holding request, intermodule data, HTTP session access, etc
   * @param endpointType    Type of page to get the external URL for from an experience definition.  
   *                        For example, a 'login' page, or an 'error' page. 
   * @return                External URL for the corresponding page; null on failure to get the 
   *                        external URL. 
   */
  protected IOKUrl getExternalURLFromExperience( 
      ISSORequestResponseParameter ssoParameter,
      InteractivePageEndpointType endpointType )
  {
    IOKUrl externalURL = null;
    
    IExperienceDefinition experience = 
      getExperienceDefinition(ssoParameter);
    
    checkExperienceNotNull(ssoParameter.getRequest(), experience);

    String endpointSuffix = null;
    
    if( endpointType == InteractivePageEndpointType.PRE_INTERSTITIAL_PAGE )
    {
      endpointSuffix = experience.getInterstitialPagePreLogin();
    }
    else if( endpointType == InteractivePageEndpointType.LOGIN_PAGE )
    {
      endpointSuffix = experience.getLoginPage();
    }
    else if( endpointType == InteractivePageEndpointType.POST_INTERSTITIAL_PAGE )
    {
      endpointSuffix = experience.getInterstitialPagePostLogin();
    }
    else if( endpointType == InteractivePageEndpointType.ERROR_PAGE )
    {
      endpointSuffix = experience.getErrorPage();
    }
    else
    {
      throw new RunnerException( RunnerErrorCode.ILLEGAL_ARGUMENT, 
          "While attempting to create an external URL from the experience definition, " +
          "encountered an unknown experience definition endpoint type: " + 
           endpointType );
    }
    
    if( endpointSuffix != null )
    {
      endpointSuffix = endpointSuffix.trim();
      if( endpointSuffix != null && endpointSuffix.length() > 0 )
      {
        IRunnerResource loginResource = experience.getLoginResource();
        
        RunnerAssert.assertNotNull( 
          "The login resource was null on the experience definition named: " +
          experience.getName(), loginResource ); 
        
        String interactiveExternalURL = 
          getInteractiveExternalURL( ssoParameter, loginResource, endpointSuffix );
       
        if( interactiveExternalURL != null )
        {
          logger.Debug( 
              "Constructed external URL: " + interactiveExternalURL + " from " +
              "the original requested resource's experience definition: " + 
              experience.getName() );
          
          IOKHttpService httpService = application.getHttpService();
          
          try
          {
            externalURL = httpService.CreateUrl( interactiveExternalURL );
          }
          catch( Exception anyException )
          {
            IRunnerResource originalRequestedResource = 
              ssoParameter.getSSOHttpSession().getOriginalRequestedResource();

            String originalResourceName = null;
            if( originalRequestedResource != null )
            {
              originalResourceName = originalRequestedResource.getName();
            }
            
              
            logger.Warn( anyException,
              "Failed to parse external URL from experience definition endpoint: " + 
                endpointType + "  for resource: " + originalResourceName + 
                "  with experience definition: " + experience.getName() + 
                "  and login resource: " + loginResource.getName() + "  with " + 
                "interstitial endpoint suffix: " + endpointSuffix);
          }
        }
        else
        {
        	if (InteractivePageEndpointType.LOGIN_PAGE == endpointType){
                // Fall back to the login resource's external prefix
                // followed by the endpoint suffix.
                try
                {
                	String finalLoginPageRedirect = null;
                	String gatewayFrag = loginResource.getExternalURLPrefix();
                	finalLoginPageRedirect = getExternalLoginEndpointURL( loginResource, endpointSuffix );
                	externalURL = ApplicationService.getInstance().createURL( finalLoginPageRedirect );
                }
                catch( Exception ex )
                {
                	logger.Error("Could not calculate log in URL.", ex);
                }
            }
        }
        
        // If we are here and it's still null, we didn't get the login page. Log an error.
        if( externalURL == null ){
        	logger.Error("Could not calculate log in URL.");

        }
      }
    }
    
    return externalURL;
  }
  
  
  
  /**
   * Gets the external URL matching the original request's server name from the
   * resource mapping service.  If none could be obtained, uses the first relative
   * prefix of the login resource with the request's host header.
   *
   * @param ssoParameter                  Logged-in experience parameter.
   * @param loginResource                 Login resource whose external URL prefixes are used.
   * @param interactiveEndpointURISuffix  The suffix to be connected to the prefix to make an 
   *                                      external URL from. 
   * @return                              External URL for a servlet request endpoint serving an 
   *                                      interactive, sign-on or logged-in page. 
   */
  protected String getInteractiveExternalURL( 
      ISSORequestResponseParameter ssoParameter, 
      IRunnerResource loginResource, 
      String interactiveEndpointURISuffix )
  {
    HttpServletRequest request = ssoParameter.getRequest();
    
    // Find the matching external URL prefix for the original request.
    boolean requestIsSecure = request.isSecure();
    String serverName = request.getServerName();

    checkExternalPrefixIntegrity( loginResource );
    
    IResourceMappingService resourceMappingService = 
      application.getResourceMappingService();
    
    String interactiveExternalURL = 
      resourceMappingService.getExternalPrefixMatchingServerName( 
          serverName, requestIsSecure, loginResource );

    if( interactiveExternalURL == null )
    {
      String loginPrefix = getFirstRelativePrefix( loginResource );
      if( loginPrefix != null )
      {
        RunnerAssert.assertTrue( "Relative login prefix must " +
            "begin with '/': " + loginPrefix + " Resource name: " + loginResource.getName(),
            loginPrefix.startsWith("/") ); 
        
        HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility(); 

        String hostnameAndPort = headerUtil.getHostHeader( request );

        interactiveExternalURL = 
          hostnameAndPort + loginPrefix;
      }
    }

    // prepend "http[s]://" if needed 
    
    if( interactiveExternalURL != null &&
            ! interactiveExternalURL.startsWith("http://") && 
            ! interactiveExternalURL.startsWith("https://") )
    {
      // note that we already determined whether the protocol to be used is 
      // secure or not. 
      
      String protocol = "http://";
      if( requestIsSecure )
      {
        protocol = "https://";
      }
      
      interactiveExternalURL = protocol + interactiveExternalURL;
    }
    
    // Make sure what we are left with ends with a '/'.  The data in
    // the external prefixes is untyped, so nothing else checks this.

    if( interactiveExternalURL != null && 
            ! interactiveExternalURL.endsWith("/") )
    {
      logger.Warn("Interactive external URL created by a login resource's " +
          "external URL prefixes had a prefix that did not end in '/'.  Resource was: " + 
          loginResource.getName() +
          " External URL created (not the prefix itself) was: " + interactiveExternalURL);
      
      interactiveExternalURL = interactiveExternalURL + "/"; 
    }

    if( interactiveExternalURL != null )
    {
      interactiveExternalURL = interactiveExternalURL + interactiveEndpointURISuffix;
    }
    
    return interactiveExternalURL;
  }
  
  
  

  

  
  
  
  /**
   * Gets the external URL prefix of the resource if it is relative, i.e.
   * begins with '/'.
   *
   * @return the relative external URL prefix, or null if the prefix is absolute
   */
  protected String getFirstRelativePrefix( IRunnerResource resourceToSearch )
  {
    checkExternalPrefixIntegrity( resourceToSearch );
    
    String externalPrefix = null;
    externalPrefix = resourceToSearch.getExternalURLPrefix();
    
    // if the external URL prefix begins with a "/" then it is valid
    if( externalPrefix.indexOf("/") == 0 )
    {
      return externalPrefix;
    }
    
    // otherwise it's external URL--that won't get used
    return null;
  }  
  


  /**
   * Asserts the resource is valid and has an external URL prefix 
   * associated with it.
   */
  protected void checkExternalPrefixIntegrity( IRunnerResource resource )
  {
    RunnerAssert.assertNotNull( 
      "Resource cannot be null when searching for external URL prefixes. ", resource );
    
    RunnerAssert.assertNotNull( 
      "An external prefix on the resource was null: " + resource.getName(),
      resource.getExternalURLPrefix() );
  }
  



  
  
  
  /**
   * Gets the external URL for the 'login' page or an endpoint on 
   * the external login gateway from the login resource's external URL prefix. 
   * <p>
   * Returns null if the endpoint suffix or the login resource is null.
   * If neither the prefix ends with '/' nor the suffix begins with '/',
   * logs a warning and joins them with a '/'.
   */
  public String getExternalLoginEndpointURL( IRunnerResource loginResource, 
                                             String endpointSuffix )
  {
    // no endpoint or resource -> result is null
    if( endpointSuffix == null ){
        return null;
    }    
    if( loginResource == null ){
        return null;
    }

    checkExternalPrefixIntegrity(loginResource);
    
    String externalPrefix = loginResource.getExternalURLPrefix();
    
    RunnerAssert.assertNotNull( 
      "Login resource had no valid prefixes: " + loginResource.getName(), externalPrefix );

    if( ! externalPrefix.endsWith("/") 
        && ! endpointSuffix.startsWith("/") )
    {
      logger.Warn( "External URL prefix must end with '/' and login page " +
          "suffix must not begin with '/'. External prefix: " + externalPrefix +
          "  Login page suffix: " + endpointSuffix + "   Resource: " + 
          loginResource.getName() );
      
      // both wrong, so add a '/' in between; it might work.
      
      return externalPrefix + "/" + endpointSuffix;
    }
    else
    {
      return externalPrefix + endpointSuffix; 
    }
  }
  
  
 /**
   * Gets an experience definition for a given request.
   *
   * @param _ssoParam  SSO Request/Response parameter.
   *
   * @return ExperienceDefinition or null if it fails.
   */
  public IExperienceDefinition getExperienceDefinition( ISSORequestResponseParameter _ssoParam )
  {
    return getExperienceDefinition( _ssoParam.getRequest(), _ssoParam.getIntermoduleData() );
  }
  
  /**
   * Gets the application's dummy experience definition.
   */
  public IExperienceDefinition getExperienceDefinition( HttpServletRequest _request, 
						      IIntermoduleData _intermoduleData )
  {
    return application.getDummyExperience();
  }
  
}
