/*
 * Factory the application loads by name (RunnerFactory.TRANSFORMER) to build its transformer
 * service.
 */
package com.lansadex.runner.transformers;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface ITransformerFactory extends IRunnerModuleObjectFactory
{
	ITransformerService CreateTransformerService(IRunnerApplication application);
}
