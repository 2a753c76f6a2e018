/*
 * Runner module factory that builds the application's CSP processor (never null).
 */
package com.lansadex.runner.csp;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface ICSPProcessorFactory extends IRunnerModuleObjectFactory
{
	ICSPProcessor CreateCSPProcessor(IRunnerApplication application);
}
