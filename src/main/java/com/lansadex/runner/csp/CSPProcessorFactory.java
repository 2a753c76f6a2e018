/*
 * Default CSP processor factory, loaded by name through RunnerFactory.CSPPROCESSOR.
 */
package com.lansadex.runner.csp;

import com.lansadex.runner.IRunnerApplication;

public class CSPProcessorFactory implements ICSPProcessorFactory
{
	public ICSPProcessor CreateCSPProcessor(IRunnerApplication application)
	{
		return new CSPProcessor(application);
	}
}
