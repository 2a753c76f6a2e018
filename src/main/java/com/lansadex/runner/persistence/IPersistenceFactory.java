/*
 * Builds the application's persistence service (RunnerFactory.PERSISTENCE) and runs its
 * initialization as a separate step.
 */
package com.lansadex.runner.persistence;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IPersistenceFactory extends IRunnerModuleObjectFactory
{
	public IPersistenceService createPersistenceService(IRunnerApplication parent);

	public void initPersistenceService(IPersistenceService persistence);
}
