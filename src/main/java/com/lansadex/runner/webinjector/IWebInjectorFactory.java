/*
 * Runner module factory that builds the application's web injector service.
 */
package com.lansadex.runner.webinjector;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IWebInjectorFactory extends IRunnerModuleObjectFactory
{
	IInjectorEvalService createWebInjectorService(IRunnerApplication app);
}
