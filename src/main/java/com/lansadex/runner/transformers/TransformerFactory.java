/*
 * Builds the transformer service: a TransformerMap reading the parserconfig resource.
 */
package com.lansadex.runner.transformers;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.server.impl.portlet.transformers.TransformerMap;

public class TransformerFactory implements ITransformerFactory
{
	public ITransformerService CreateTransformerService(IRunnerApplication application)
	{
		return new TransformerMap(application);
	}
}
