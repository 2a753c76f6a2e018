/*
 * Base for proxy pipeline modules: init stores the application, loggers and message set, and
 * invokeProcessingStage maps a stage ID to the matching handler and turns the handler's return
 * code into the stage the caller should run next. Any exception raised while handling a stage goes
 * through processError, which logs it, records it on the request's IIntermoduleData and sends
 * processing to ERROR_REPORTING. init must run before invokeProcessingStage, because the
 * application and module logger it sets are used there and in processError. FINE-level tracing
 * uses reflection to report only the handlers a concrete subclass declares itself.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.modules.IPTProcessingModule;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;
import com.lansadex.runner.retriever.IPTWrappedRequest;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Convenience base class for modules that implement the IPTProcessingModule interface.
 * 
 * A PTProcessingModule has access to the IRunnerApplication with which it is associated.
 * Every stage handler returns CONTINUE_TO_NEXT_MODULE by default; subclasses override
 * the stages they handle.
 */
public class PTProcessingModule implements IPTProcessingModule
	{
	/**
	 * Key for request processing data.
	 */
	public static final String REQUEST_PROCESSING_DATA = "com.lansadex.constants.REQUEST_PROCESSING_DATA";
    /**
     * These four fields are set only by init and stay null before it runs.
     */
    protected IRunnerApplication m_application;
    protected IAppLogger m_logger;
    protected Logger applicationLogger;
    protected IPTMessageSet m_messages;
    
    /**
     * Initialize the module
     * 
     * Gets the loggers and the message set used by the module.
     * 
     *  @param application The application that controls this module
     *
     *  @return true
     */
    public boolean init(IRunnerApplication application)
    	{
    	m_application = application;
    	// getLogComponent is called during init, so a subclass that overrides it gets its own
    	// logging component from the start.
    	m_logger = application.getLogger(this.getLogComponent(), this);
		m_messages = application.getI18NService().getMessageSet(I18NMessageSets.PROXY_STRINGS);
		// A java.util.logging logger named after the application component, used only for the FINE
		// stage trace in logProcessingStage.
		this.applicationLogger = Logger.getLogger(AppLoggingComponent.LOGGER_APPLICATION.getComponentName());
		
    	return true;
    	}
    
	/**
	 * Answers the logging component this module logs under.
	 * 
	 * The standard ones are defined in com.lansadex.runner.logging.AppLoggingComponent.
	 *  
	 * @return the appropriate AppLoggingComponent constant which represents the logging type of this module.
	 */
	public IAppLoggingComponent getLogComponent()
		{
		return AppLoggingComponent.LOGGER_MODULES;
		}

	/**
	 * An instance of the IIntermoduleData for this request
	 */
	public IIntermoduleData getIntermoduleData(HttpServletRequest request)
		{
		// The application resolves the intermodule data for the given request, so each request
		// gets its own state.
		return  m_application.getIntermoduleData(request);
		}
    
  	/**
  	 * Logs the code path that will be taken in dealing with the specified stage.
  	 * If a method has not been overridden, nothing is logged.
  	 *
  	 * @param _stage The stage that will be processed
  	 * @param _method The name of the method that may be overridden.
  	 */
  	private void logProcessingStage (PTRunnerProcessingStageID _stage, String _method)
  		{
  		// If there is no chance that the log entry will be seen, bail out now.
  		if (!applicationLogger.isLoggable(Level.FINE)) 
  			{
  			return;
  			}

  		// Reflection runs only when FINE is enabled; the handler is looked up by name with the
  		// (HttpServletRequest, HttpServletResponse) signature.
  		Class[] oArgClasses = new Class[] {HttpServletRequest.class,HttpServletResponse.class};
  		try 
  			{
  			// Only log when the concrete class declares the method itself.
  			Method m = getClass().getDeclaredMethod(_method, oArgClasses);

  			// getDeclaredMethod finds only methods declared by the concrete class, so if module B
  			// extends A and only A overrides onRetrieveContent, B is not traced for that stage.
  			if ( (null == m)  ||  (m.getDeclaringClass() != getClass()) ) 
  				{
  				return;
  				}
  			} 
  		catch (NoSuchMethodException ignore) 
  			{
  			// The concrete class does not declare the method - nothing to report.
  			return;
  			}

			// Reached only when FINE is on and the concrete class declares the handler.
			applicationLogger.fine("Calling module " + getClass().getName() + " to process state " +_stage);
  		}

	/**
	 * Runs the handler for the given processing stage and answers the stage to continue with.
	 * Any exception is logged, stored on the intermodule data and leads to the error reporting stage.
	 */
	public PTRunnerProcessingStageID invokeProcessingStage(PTRunnerProcessingStageID _stage,
		   HttpServletRequest request,
		   HttpServletResponse response)
		{
		// Stays CONTINUE_TO_NEXT_MODULE unless a handler below assigns a different code.
		PTModuleReturnCode returncode = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		
		try
			{
			// Each known stage logs its trace and then calls its handler; the order of the checks
			// has no effect because each stage ID matches exactly one branch.
			if (PTRunnerProcessingStageID.RESOURCE_MAPPING == _stage)
				{
				logProcessingStage(_stage, "onMapResource");
				returncode = onMapResource(request, response);
				}
			else if (PTRunnerProcessingStageID.USER_AUTHENTICATION == _stage)
				{
				logProcessingStage(_stage, "onAuthenticateUser");
				returncode = onAuthenticateUser(request, response);
				}
			else if (PTRunnerProcessingStageID.SECURITY_CHECK == _stage)
				{
				logProcessingStage(_stage, "onCheckSecurity");
				returncode = onCheckSecurity(request, response);
				}
			else if (PTRunnerProcessingStageID.CONTENT_RETRIEVAL == _stage)
				{
				logProcessingStage(_stage, "onRetrieveContent");
				returncode = onRetrieveContent(request, response);
				}
			else if (PTRunnerProcessingStageID.CONTENT_TRANSFORMATION == _stage)
				{
				logProcessingStage(_stage, "onTransformContent");
				returncode = onTransformContent(request, response);
				}
			else if (PTRunnerProcessingStageID.POST_PROCESSING_CONTENT == _stage)
				{
				logProcessingStage(_stage, "onPostProcessContent");
				returncode = onPostProcessContent(request, response);

				}
			else if (PTRunnerProcessingStageID.ERROR_REPORTING == _stage)
				{
				logProcessingStage(_stage, "onError");
				returncode = onError(request, response);
				}
			else if (_stage.IsFinalStage())
				{
				// A final stage reaching a module is treated as an error; the exception is caught
				// below and turns into ERROR_REPORTING.
				throw new RunnerException(RunnerErrorCode.UNEXPECTED_PROCESSING_STAGE, "Processing stage was unexpectedly final " +_stage.Name());
				}
			else
				{
				returncode = onUnkownStage(request, response);
				}
				
			// An overriding handler that answers null is turned into an error here rather than
			// being treated as continue.
			if (null == returncode)
				{
				throw new RunnerException(RunnerErrorCode.NULL_MODULE_STAGE_RETURN_CODE, "NULL was returned from stage: " + _stage + " for module: "+this.getClass().toString());
				}
		
			// Just continue in the pipeline without do anything
			if (returncode == PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE) 
				{
				return _stage;
				}
			// Ignore module and stage and go to next stage
			else if (returncode == PTModuleReturnCode.SKIP_TO_NEXT_STAGE)
				{
				// SKIP_TO_NEXT_STAGE answers the stage after the current one, e.g.
				// CONTENT_RETRIEVAL moves to whatever its NextStage is.
				return _stage.NextStage();
				}
			// Ignore module and skip to processing the final stage (no matter where you are)
			else if (returncode == PTModuleReturnCode.SKIP_TO_DONE) 
				{
				return PTRunnerProcessingStageID.DONE;
				}
			// Other return code carrying a stage: continue with that stage
			else if (returncode.getNextStage() != null) 
				{
				// Any other return code that carries a target stage sends processing straight to
				// that stage.
				return returncode.getNextStage();
				}
			else
				{
				// A return code with no target stage is unknown and becomes an error through the
				// catch below.
				throw new RunnerException(RunnerErrorCode.UNKNOWN_MODULE_STAGE_RETURN_CODE, "Return code: "+returncode);
				}
			}
		catch (RunnerException runnerEx)
			{
			// RunnerExceptions thrown inside the try, for a final stage or a null or unknown
			// return code, land here along with those from handlers.
			String message = "Error during InvokeProcessingStage for " + request.getRequestURI();
			return processError(runnerEx, message, request);			
			}
		catch (Exception e)
			{
			// Every other handler exception is handled the same way, with the request URI in the
			// logged message.
			String message = "Error during InvokeProcessingStage for " + request.getRequestURI();
			return processError(e, message, request);
			}
			
		}
		
		protected PTRunnerProcessingStageID processError(Exception _e, String _message, HttpServletRequest request)
			{
			// The error is logged before the intermodule lookup, so it is recorded even if that
			// lookup fails.
			m_logger.Error(_e, _message);
			try
				{
				// Store the error so error-display module can determine what to display
				IIntermoduleData intermoduleData = this.getIntermoduleData(request);
				intermoduleData.setError(_e);
				}
			catch (Exception anyException)
				{
				// A failure to store the error is only logged at debug level and does not stop the
				// move to error reporting.
				m_logger.Debug(anyException, "Failed to set error message on intermodule data.");
				}
			// Always answers ERROR_REPORTING, including when the exception came from the onError
			// handler itself.
			return PTRunnerProcessingStageID.ERROR_REPORTING;
			}
		
	/**
	 * Module is permitted to map the user-requested resource to an internal runner resource.
	 */
	public PTModuleReturnCode onMapResource(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
		
	/**
	 * If the module has an opportunity to determine user authentication, it should implement this method.
	 */
	public PTModuleReturnCode onAuthenticateUser(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
	
	/**
	 * Module gets a chance to check security right before content is retrieved.
	 */
	public PTModuleReturnCode onCheckSecurity(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
	
	/**
	 * Module can retrieve content for the request.
	 */
	public PTModuleReturnCode onRetrieveContent(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
	
	/**
	 * Module can transform the retrieved content, e.g. rewrite links.
	 */
	public PTModuleReturnCode onTransformContent(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
	
	/**
	 * Module can use current intermoduleData transformed content and manipulate it some more.
	 */
	public PTModuleReturnCode onPostProcessContent(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}

	/**
	 * Module can create an error message from the error stored in IIntermoduleData
	 * to show to the user.
	 */
	public PTModuleReturnCode onError(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
	
	/**
	 * Called for a processing stage that is not otherwise handled.
	 * 
	 * A module cannot receive this for final stages.
	 */
	public PTModuleReturnCode onUnkownStage(HttpServletRequest request,
											HttpServletResponse response) 
		throws Exception
		{
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		}
	
	protected IRunnerApplication getApplication()
		{
		return m_application;
		}
		
	
	/**
	 * Method to encapsulate a request to give it additional functionality
	 * 
	 * @param request The request to encapsulate
	 * @return The encapsulated request, or null if it could not be created
	 */
	protected IPTWrappedRequest wrapRequest(HttpServletRequest request)
		{
		IPTWrappedRequest result = null;
		try
			{
			// Callers get null instead of an exception when the wrapper cannot be built, so they
			// must check the result.
			result = new PTWrappedRequest(m_application, request);
			return result;
			}
		catch (Exception ex)
			{
			m_logger.Warn(ex,"Got exception while creating a PTWrappedRequest.");
			return null;
			}
		}
	
	/**
	 * Logs an error through the module logger, or to standard error when no logger is set.
	 */
	protected void safeLogMessage(Throwable cause, String message)
		{
		// Uses the module logger when init has set it, with or without a cause.
		if (m_logger != null)
			{
			if (cause != null)
				{
				m_logger.Error(cause, message);
				}
			else
				{
				m_logger.Error(message);
				}
			}
		else
			{
			// Before init there is no module logger, so the message and the cause are joined into
			// one line on standard error.
			System.err.println(""+message+cause);
			}
		}
	}
