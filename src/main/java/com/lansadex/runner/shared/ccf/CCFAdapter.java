/*
 * Gives access to the producers registered with the portlet container. Construction initializes
 * ADFAdapter and only logs a warning if that fails. getRegisteredProducers queries the container,
 * and getProducersAsResources wraps the result in DynamicResourcesType to return it as a list of
 * ResourceType.
 */
package com.lansadex.runner.shared.ccf;

import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.EnsembleBaseObject;
import com.lansadex.runner.shared.ccf.dynamicobj.DynamicResourcesType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.PortletContainer;
import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.Producer;

/**
 * Wrapper class around the portlet container for access to the registered
 * producers.
 */
public class CCFAdapter extends EnsembleBaseObject {

	public CCFAdapter() {
		super(AppLoggingComponent.LOGGER_OTHER);
		try {
			ADFAdapter.init();
		} catch (PortletException e) {
			// Construction still succeeds, so later container calls run without that
			// initialization.
			logger.log(Level.WARNING, "ADFAdapter initialization failed, this could be due to the lack of a current servlet request.");
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<Producer> getRegisteredProducers() {
		PortletContainer pc = PortletContainerInstance.get();
		Collection<Producer> producers;
		try {
			producers = pc.getProducers();
		} catch (PortletException e) {
			e.printStackTrace();
			// A failed lookup prints the stack trace and yields an empty list instead of throwing.
			producers = new ArrayList<Producer>();
		}

		return producers;
	}

	/**
	 * Returns the registered producers as resources.
	 */
	public List<ResourceType> getProducersAsResources() {
		Collection<Producer> producers = getRegisteredProducers();
		DynamicResourcesType dynamicResources = new DynamicResourcesType(
				producers);
		return dynamicResources.getResource();
	}
}
