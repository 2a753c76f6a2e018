/*
 * Factory contract that a runner application calls, through createSecurityService, to get its
 * security service proxy.
 */
package com.lansadex.runner.securityservice;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface ISecurityServiceFactory extends IRunnerModuleObjectFactory
{
	ISecurityServiceProxy2 createSecurityService(IRunnerApplication app);
}
