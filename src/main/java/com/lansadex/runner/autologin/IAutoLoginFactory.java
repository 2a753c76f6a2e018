/*
 * Factory of the auto-login helpers and the credential mapper service, loaded by RunnerFactoryService
 * under RunnerFactory.AUTO_LOGIN.
 */
package com.lansadex.runner.autologin;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.credentialmapper.IVendorCredentialMapperService;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IAutoLoginFactory extends IRunnerModuleObjectFactory {

	IBasicAuthAutoLoginUtility createBasicAuthAutoLogin(IRunnerApplication application);

	ILoginFormDetector createLoginFormDetector(IRunnerApplication application);

	IFormAutoLoginUtility createFormAutoLogin(IRunnerApplication application);

	IVendorCredentialMapperService createCredentialMapperService(IRunnerApplication application);
}
