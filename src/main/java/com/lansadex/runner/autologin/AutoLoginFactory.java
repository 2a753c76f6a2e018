/*
 * Builds the auto-login helpers for a runner application, returning a new instance on every call,
 * so no two callers share an object. The basic-auth utility, the form utility and the login-form
 * detector all receive the application.
 */
package com.lansadex.runner.autologin;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.credentialmapper.IVendorCredentialMapperService;
import com.lansadex.runner.credentialmapper.VendorCredentialMapperService;
import com.lansadex.runner.formpicker.PTLoginFormDetector;

/**
 * This class implements an Auto Login Factory.
 *
 */
public class AutoLoginFactory implements IAutoLoginFactory {

    /* (non-Javadoc)
     * @see com.lansadex.runner.autologin.IAutoLoginFactory#createBasicAuthAutoLogin(com.lansadex.runner.IRunnerApplication)
     */
    public IBasicAuthAutoLoginUtility createBasicAuthAutoLogin(IRunnerApplication _application) {
        return new BasicAuthAutoLoginUtility(_application);
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.runner.autologin.IAutoLoginFactory#createLoginFormDetector(com.lansadex.runner.IRunnerApplication)
     */
    public ILoginFormDetector createLoginFormDetector(IRunnerApplication _application) {
        return new PTLoginFormDetector(_application); 
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.runner.autologin.IAutoLoginFactory#createFormAutoLogin(com.lansadex.runner.IRunnerApplication)
     */
    public IFormAutoLoginUtility createFormAutoLogin(IRunnerApplication _application) {
        return new FormAutoLoginUtility(_application); 
    }

    
	public IVendorCredentialMapperService createCredentialMapperService(IRunnerApplication _application) {
		// The application argument is ignored, because the service is built with no arguments.
		// Each call yields a separate VendorCredentialMapperService.
		return new VendorCredentialMapperService();
	}
	
}
