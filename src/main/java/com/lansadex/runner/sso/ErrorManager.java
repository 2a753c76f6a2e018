package com.lansadex.runner.sso;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.impl.sso.ProxyUserSession;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;
import com.lansadex.runner.retriever.IPTWrappedRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpUtils;

/**
 * Handles errors by retrieving the error page of the current experience
 * definition, falling back to a generic error page when that is not possible.
 */
public class ErrorManager implements IErrorManager
{

  public static final String EXPERIENCE_ERROR_PREFIX = 
    "An additional error occurred while processing the experience definition " +
    "in order to display the original error. ";

  /**
   * Request attribute holding the original error while the error page is
   * being retrieved.
   */
  public static final String ORIGINAL_ERROR = "com.bea.runner.originalerror";
  
  protected II18NService m_i18nService;
  protected IPTMessageSet m_messages;
  
  
  /**
   * logger
   */
  protected IAppLogger
    logger = null;
  
  /**
   * experience utility
   */
  protected ExperienceUtility 
    experienceUtility = null;
    
  /**
   * Utility that knows how to build log messages
   */
  protected SSOLogUtility
    logUtility = null;  


  /**
   * Instantiates the ErrorManager.  
   * 
   * @param applicationParam
   *          Can't be null. 
   */
  public ErrorManager( IRunnerApplication applicationParam )
  {
    logger = applicationParam.getLogger( 
        AppLoggingComponent.LOGGER_SSO, this );
    
    experienceUtility = new ExperienceUtility();
    logUtility = new SSOLogUtility();
    
    m_i18nService = applicationParam.getI18NService();
    
    m_messages = m_i18nService.getMessageSet( I18NMessageSets.PROXY_STRINGS );
  }

  
  /**
   * Logs one of the warnings specific to error processing
   */
  protected void logWarn( Throwable cause, String message, 
      ISSORequestResponseParameter ssoParameter )
  {
    if( cause == null )
    {
      logger.Warn( EXPERIENCE_ERROR_PREFIX + message +
          "   " + ssoParameter.getRequest().getRequestURL() +
          logUtility.getLogMessageForHttpSessionID( ssoParameter ) );
    }
    else
    {
      logger.Warn( 
          cause, 
          EXPERIENCE_ERROR_PREFIX + message +
          "   " + ssoParameter.getRequest().getRequestURL() +
          logUtility.getLogMessageForHttpSessionID( ssoParameter ) );
    }
  }

  protected void logWarn( String message, 
      ISSORequestResponseParameter ssoParameter )
  {
    logWarn( null, message, ssoParameter );
  }
  
  /**
   * Processes an error for the given servlet request and response.
   */
  public PTModuleReturnCode processError( HttpServletRequest _request,
                                          HttpServletResponse _response,
                                          IIntermoduleData _intermoduleData )
  {
    ISSOHttpSession ssoSession = new SSOHttpSession( 
        ApplicationService.getInstance(), _request.getSession() );
    
    ISSORequestResponseParameter ssoParam = 
      new SSORequestResponseParameter( _request, _response, 
                                       ssoSession, 
                                       _intermoduleData);
    
    return processError(ssoParam);
  }


  /**
   * @see IErrorManager#processError(ISSORequestResponseParameter)
   */
  @Override
  public PTModuleReturnCode processError( 
          ISSORequestResponseParameter ssoParameter )
  {
    IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
    
    IRunnerApplication application = ApplicationService.getInstance();
    application.getHttpService();

    PTModuleReturnCode rval = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
    
    try
    {
      IExperienceDefinition currentExperience = 
        experienceUtility.getExperienceDefinition(ssoParameter);
  
      if(currentExperience != null)
      {
        String ensembleUrl = 
          intermoduleData.getRequest().getAppBaseURL();
        
        String strErrorPageURL = currentExperience
          .getLoginResource().getInternalURLPrefix(ensembleUrl);

        String errorPageURL = HttpUtils.combineUrls(strErrorPageURL, 
          currentExperience.getErrorPage());
        
        if(errorPageURL != null)
        {
          if(intermoduleData.getUseDefaultExperienceDefinition())
          {
            // log this issue if we have failed the default experience def!
            // (i.e., the current experience def is the default)
            logger.Warn( "Error page from current and default Experience " +
                "Definitions failed.  Using generic error page. " +
                "Request was: " + 
                ssoParameter.getRequest().getRequestURL() + 
                logUtility.getLogMessageForHttpSessionID( ssoParameter ) );

            // write the generic error response
            writeGenericErrorResponse(ssoParameter);
            
            return PTModuleReturnCode.SKIP_TO_DONE;
            
          }
          else
          {
            // Set this attribute so we can log and report it to the user later
            ssoParameter.getRequest().setAttribute(ORIGINAL_ERROR, 
              ssoParameter.getIntermoduleData().getError());
           
            // if its not the default, set it for this case and trying 
            // to generate an error page using the default.  We're set
            // up this way so that we won't get stuck in an infinite loop!
            intermoduleData.setUseDefaultExperienceDefinition(true);
            
            // Fix-up request state so the error page occurs on a
            // proper resource, in a proper app cache for that resource,
            // so the behind-the-scenes stuff is happy.
            EnsureValidStateForErrorPage(ssoParameter, currentExperience);
            
          	IPTWrappedRequest wrappedRequest = 
              new PTWrappedRequest( application, ssoParameter.getRequest() );
          	wrappedRequest.ClearState();
          	wrappedRequest.SetURL(errorPageURL);
            intermoduleData.setInternalRequestURL(errorPageURL);
            if( logger.IsDebugEnabled() )
            {
              logger.Debug("Error page to retrieve: " + errorPageURL); 
            }
            rval = PTModuleReturnCode.goToStage
              (PTRunnerProcessingStageID.CONTENT_RETRIEVAL);
            
            return rval;
          }
        }
        else
        {
          logWarn( "Failed to get an error page endpoint URL " +
            "from the experience definition.", 
            ssoParameter );
          
          currentExperience = null;
            
          return rval;
        }
      }
      else
      {
        // log to warn level that we could not get any experience definition
        // and went to default error page 
        logger.Warn(
          "Failed to find or use an experience definition for this request. " +
          "Using default error page. " +
          "Request was: " + 
          ssoParameter.getRequest().getRequestURL() + 
          logUtility.getLogMessageForHttpSessionID( ssoParameter ) );        
        
        // write the generic error response
        writeGenericErrorResponse(ssoParameter);

        return PTModuleReturnCode.SKIP_TO_DONE;
      }
    }
    catch( Exception anyException )
    {
      // Any failure above falls back to the generic error page.
      logger.Warn(
          anyException,
          "Failed to process custom error page for this request. " +
          "Using default error page. " +
          "Request was: " + 
          ssoParameter.getRequest().getRequestURL() + 
          logUtility.getLogMessageForHttpSessionID( ssoParameter ) );        
      // write the generic error response
      writeGenericErrorResponse(ssoParameter);
      
      return PTModuleReturnCode.SKIP_TO_DONE;
    }
  }

  /**
   * Fixes up the state of the request for the purposes of the 
   * intermodule data so we can more usefully error out to any
   * and all experiences - including using the default one. 
   * 
   * @param ssoParameter  Request 
   */
  protected void EnsureValidStateForErrorPage( 
    ISSORequestResponseParameter ssoParameter, 
    IExperienceDefinition currentExperience )
  {
	  IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
	  IRunnerApplication application = ApplicationService.getInstance();
	  application.getHttpService();
	  
    // Without a requested resource, use the experience's login resource
    if( intermoduleData.getCurrentRequestedResource() == null )
    {
      intermoduleData.setCurrentRequestedResource(currentExperience.getLoginResource());
      intermoduleData.setOriginalRequestedResource(currentExperience.getLoginResource());
      
      if(null == intermoduleData.getMatchedExternalUrlPrefix() )
      {
        intermoduleData.setMatchedExternalUrlPrefix(
          HttpUtils.combineUrls( 
              intermoduleData.getRequest().getFullDomain(), 
              intermoduleData.getRequest().getAppContext() +
              currentExperience.getLoginResource().getExternalURLPrefix() ) ); 
      }
    }

    // A user session should always be available
    // Create dummy anonymous session so there will be something available.
    if( ssoParameter.getSSOHttpSession().getUserSession() == null )
    {
      IAuthenticationService authenticationService = 
        application.getAuthenticationService();
      
      
      IRunnerIdentity identity = 
        authenticationService.createAnonymousRunnerIdentity();
      
      String remoteIPAddress = 
        ssoParameter.getRequest().getRemoteAddr();
      
      IProxyUserSession userSession = new ProxyUserSession( 
            identity, 
            remoteIPAddress,
            /*remotePort*/ 0, 
            /*loginTime*/ 0L );
      
      intermoduleData.setProxyUserSession(userSession, 
          ssoParameter.getRequest() );
      
      // no app cache is assigned here for the dummy anonymous session.
    }
  }



	public void writeGenericErrorResponse( ISSORequestResponseParameter ssoParameter )
  {
    try
    {
      Exception cause = (Exception)ssoParameter.getRequest().getAttribute(ORIGINAL_ERROR);
      Exception currentError = ssoParameter.getIntermoduleData().getError();
      if (cause == null) {
    	  // then currentError is really the original error
    	  cause = currentError;
    	  currentError = null;
      }

      String i18nErrorMessage="";
      if ( cause != null && cause instanceof RunnerException){
    	  RunnerException runnerExceptionCause = (RunnerException)cause;
    	  i18nErrorMessage=runnerExceptionCause.getDisplayMessage();
    	  if(runnerExceptionCause.getCause()!=null && runnerExceptionCause.getCause() instanceof RunnerException){
    		  // Write message to log as a Warning, not an exception!
        	  RunnerException nestedCause = (RunnerException)runnerExceptionCause.getCause();
        	  if(nestedCause.getMessage()!=null && nestedCause.getMessage().length()>0){
        	      logger.Warn( nestedCause,"Nested exception.");
        	  }
          }
    	  
      }else{
    	i18nErrorMessage=m_messages.getString(ProxyStrings.GENERIC);
      }


	    String strOutput = null;
	    try{
	    	// localize error failure page
	    	strOutput =  "<html><body><b>" + 
	    	         m_messages.getString(ProxyStrings.ERROR_PAGE_HEADER) +
	    	         "</b><br>" + 
	    	         m_messages.getString(ProxyStrings.ERROR_PAGE_FAILURE) +
	    	         "<br><br>" +
	    	         "<b>" + m_messages.getString(ProxyStrings.ORIGINAL_ERROR) + "</b><br> " + i18nErrorMessage + "<br><br>" +
					 "<!--" + cause + "-->";
	    	
		    if(currentError!=null){
		    	strOutput += "<!-- Current error: " + currentError + "-->";
		    }
		    
	    	ssoParameter.getResponse().setContentType( "text/html;charset=utf-8" );
	    	
	    }
	    catch (Exception e){
	    	logger.Error(e, "Unable to generate localized fallback page.  Defaulting to english.");
	    	strOutput =  "<html><body><b>An error occurred. Please check your server logs.</b><br>" + 
	    	"Failed to display a custom error page. This is not the original cause of the error." + 
	    	"<br><br>" +
	    	"<b>Original error:</b><br> " + i18nErrorMessage + "<br><br>" +
			 "<!--" + cause + "-->";
	    	
			 if(currentError!=null){
			    	strOutput += "<!-- Current error: " + currentError + "-->";
			 }
	    }

	    ssoParameter.getResponse().getWriter().println( strOutput );
    }
    catch( Exception anyException )
    {
      throw new RunnerException( 
        RunnerErrorCode.UNEXPECTED_EXCEPTION, anyException );     
    }
  }



}
