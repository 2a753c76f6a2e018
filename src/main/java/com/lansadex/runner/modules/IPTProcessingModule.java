package com.lansadex.runner.modules;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.logging.IAppLoggingComponent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Runner PT plug-in interface
 *
 */
public interface IPTProcessingModule {
    
	/**
	 * Init a processing module
	 * @param application the runner app
	 * @return true if successful
	 */
    public boolean init (IRunnerApplication application);
	
    /**
     * Handle these processing stages
     *
     * @param stageID the processing module stageID to execute
     * @param requestData user request data
     * @param responseForUser response data to be sent to user
     * @return the next processing stage
     */
	public PTRunnerProcessingStageID invokeProcessingStage (PTRunnerProcessingStageID stageID,HttpServletRequest requestData,HttpServletResponse responseForUser);

	/**
	 * Returns the log component used by the module for logging
	 */
	public IAppLoggingComponent getLogComponent();
    
}
