/*
 * Implements the lookups by passing each call unchanged to a persistence service taken from the
 * runner application at construction. The application is either the shared one from
 * ApplicationService or one the caller supplies. The service is read once and cached, so later
 * lookups never fetch it again.
 */
package com.oracle.ensemble.remediation;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.Collection;

public class ResourceHelper implements IResourceHelper {

	private IRunnerApplication m_app;
	/**
	 * Only the constructors set this field, and every lookup reuses it.
	 */
	private IPersistenceService m_persistenceSvc;

	// Constructors
	public ResourceHelper() {
		this.m_app = ApplicationService.getInstance();
		this.m_persistenceSvc = m_app.getPersistenceService();
	}

	/**
	 * Uses the given application instead of the shared one, and a null argument throws
	 * NullPointerException here because the service is read at once.
	 */
	public ResourceHelper(IRunnerApplication _app) {
		this.m_app = _app;
		this.m_persistenceSvc = m_app.getPersistenceService();
	}

	@Override
	public Collection<IPersistentPagelet> getAllPagelets() {

		return m_persistenceSvc.getAllPagelets();
	}

	@Override
	public Collection<IPersistentPagelet> getAllPagelets(String library) {
		return m_persistenceSvc.getAllPagelets(library);
	}

	@Override
	public IPersistentPagelet getPageletByName(String library, String name) {
		// The parameter is called name here while the interface calls it path, and both arguments
		// are passed on in the same order.
		return m_persistenceSvc.getPageletByName(library, name);
	}

	@Override
	public IPersistentPagelet getPageletByID(int id) {
		return m_persistenceSvc.getPagelet(id);
	}

	@Override
	public Collection<IRunnerResource> getAllResources() {
		return m_persistenceSvc.getAllResources();
	}

	@Override
	public IRunnerResource getResourceByName(String name) {
		return m_persistenceSvc.getResourceByName(name);
	}

	@Override
	public IRunnerResource getResourceForDestinationPath(String path) {

		return m_persistenceSvc.getResourceForDestinationPath(path);
	}

	@Override
	public IRunnerResource getResourceForSourcePath(String path) {

		return m_persistenceSvc.getResourceForSourcePath(path);
	}

}
