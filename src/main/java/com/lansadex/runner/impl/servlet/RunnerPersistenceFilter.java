/*
 * Implements the two AbstractPersistenceFilter hooks: one starts the application if it is not yet
 * running, the other refreshes the application's persistence service.
 */
package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.persistence.IPersistenceService;

import oracle.webcenter.pageletproducer.core.persistence.AbstractPersistenceFilter;

/**
 * Servlet filter that initializes the application if necessary
 * and refreshes its persistence service.
 */
public class RunnerPersistenceFilter extends AbstractPersistenceFilter {

	public void initPersistence() {
		ApplicationService.initIfNecessary();
	}
	
	public void refreshPersistence() {
		// The persistence service is fetched from the application on every refresh rather than
		// cached.
		IRunnerApplication app = ApplicationService.getInstance();
		IPersistenceService persistence = app.getPersistenceService();
		persistence.refresh();
	}
}
