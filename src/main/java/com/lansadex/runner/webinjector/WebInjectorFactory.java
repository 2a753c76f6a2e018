/*
 * Default web injector factory, loaded by name through RunnerFactory.WEBINJECTOR: builds an
 * InjectorEvalService, initialises it (logger) and gives it the basic locator evaluator.
 */
package com.lansadex.runner.webinjector;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.webinjector.eval.InjectorEvalService;
import com.lansadex.runner.webinjector.eval.InjectorLocatorBasicEvaluator;

public class WebInjectorFactory implements IWebInjectorFactory
{
	public IInjectorEvalService createWebInjectorService(IRunnerApplication app)
	{
		InjectorEvalService service = new InjectorEvalService();
		service.init(app);
		service.setInjectorLocatorBasicEvaluator(new InjectorLocatorBasicEvaluator());
		return service;
	}
}
