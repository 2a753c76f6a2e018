/*
 * Serves the producers known to the CCF adapter as read-only ResourceType objects, loaded lazily
 * on the first lookup that needs them. One load fills two caches: the converted resource list,
 * which the name lookup scans, and the raw Producer list, which the id and name mapping methods
 * scan. Create, validate, save and delete do nothing, and create returns null. If loading throws,
 * both caches are left null, so every later lookup tries the load again.
 */
package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.EnsembleBaseObject;
import com.lansadex.runner.shared.ccf.CCFAdapter;
import com.lansadex.runner.xsdadapter.IdGenerator;

import java.util.logging.Level;

import oracle.portlet.client.container.Producer;

/**
 * Implementation of IDynamicResourceHelper which can be used to dynamically list/fetch CCF/WSRP producers
 * as ResourceType objects.
 * 
 * Limitations are:
 * <br/>- Does not support create/save/delete - those operations are no-ops.
 *          
 * @see ResourceType
 * @see IDynamicResourceHelper
 */
public class DynamicResourceHelper extends EnsembleBaseObject implements IDynamicResourceHelper {

    /**
     * Binds the inherited logger to the persistence logging component; loadDynamicResources writes
     * its progress and failures to it.
     */
    public DynamicResourceHelper() {
        super(AppLoggingComponent.LOGGER_PERSISTENCE);
    }


    /**
     * Producers converted to resource types; null means either not loaded yet or the last load
     * failed, and both cases make the next lookup call loadDynamicResources again.
     */
    private java.util.Collection<ResourceType> dynamicResources = null;
    /**
     * Raw producers from the same load, used only for id and name mapping; it is non-null only
     * when the whole load succeeded.
     */
    private java.util.Collection<Producer> producers = null;

    /**
     * Creating resource types is not supported.
     * @return always null
     */
    public ResourceType createResourceType() {
        //Not supported:
        return null;
    }

    /**
     * Validating resource types is not supported.
     * @param resourceType to validate
     * @param updateKey the key to be used to validate the object.
     */
    public void validateResourceType(ResourceType resourceType, Object updateKey) {

        //Not supported, no-op
    }

    /**
     * Saving resource types is not supported.
     * @param resourceType to save
     * @param updateKey the key to be used to update the object.
     */
    public void saveResourceType(ResourceType resourceType, Object updateKey){

        //Not supported, no-op
    }

    /**
     * Deleting resource types is not supported.
     * @param resourceType to delete
     */
    public void deleteResourceType(ResourceType resourceType) {
        //Not supported, no-op
    }

    /**
     * Get a dynamic resource type by its name
     * @param name of the resource type you want to fetch
     * @param getKey passed on to {@link #getResourceTypes(boolean)}
     * @return ResourceType object, or null if no such resourceType is found.
     * @throws PersistenceException if the name is null
     */
    public ResourceType getResourceType(String name, boolean getKey) throws PersistenceException {

        // A null name is rejected before any load happens, so this check never triggers producer
        // loading.
        if (name == null) {
            throw new PersistenceException("Trying to fetch resource with incomplete name, please check name");
        }

        ResourceType ret = null;
        // May trigger the lazy load; a null result means loading failed and the method returns
        // null.
        java.util.Collection<ResourceType> resourceTypes = getResourceTypes(getKey);

        if (resourceTypes != null) {
            for (ResourceType resourceType : resourceTypes) {
                // Null entries are skipped, and the comparison is exact and case-sensitive, so
                // "Foo" does not match "foo"; the first match wins.
                if (resourceType != null) {
                    if (resourceType.getName().equals(name)) {
                        ret = resourceType;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Get a dynamic resource type by its name
     * @param name of the resource type you want to fetch
     * @return ResourceType object, or null if no such resourceType is found.
     * @throws PersistenceException if the name is null
     */
    public ResourceType getResourceType(String name) throws PersistenceException {
        // Same lookup with getKey false; the key flag has no effect on the result here.
        return getResourceType(name, false);
    }

    /**
     * Get all dynamic resource types, loading them on first use
     * @param getKey not used
     * @return collection of ResourceType objects, or null if the producers could not be loaded
     */
    public java.util.Collection<ResourceType> getResourceTypes(boolean getKey) throws PersistenceException {

        // A successful load is reused by every later call because only a null cache triggers
        // loading.
        if (dynamicResources == null) {
            loadDynamicResources();
        }

        return dynamicResources;
    }

    /**
     * Get all dynamic resource types
     *
     * @return collection of ResourceType objects, or null if the producers could not be loaded
     */
    public java.util.Collection<ResourceType> getResourceTypes() throws PersistenceException {
        return getResourceTypes(false);
    }

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IDynamicResourceHelper#getProducerNameById(java.lang.String)
	 */
	public String getProducerNameById(String id) {

        // Tests dynamicResources rather than producers, so if resources loaded but the producer
        // list came back null, no reload happens and the lookups below return null.
        if (dynamicResources == null) {
            loadDynamicResources();
        }

        // Null id or a missing producer list both give null rather than an exception.
        if ((producers == null) || (id == null)) {
        	return null;
        }

        /*But can we possibly be sure that all producers are configured as a producer of resources?*/

        for (Producer producer : producers) {
        	// Exact, case-sensitive id match; the first producer found wins.
        	if (producer.getId().equals(id)) {
        		return producer.getName();
        	}
        }
        return null;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IDynamicResourceHelper#getProducerIdByName(java.lang.String)
	 */
	public String getProducerIdByName(String name) {

        if (dynamicResources == null) {
            loadDynamicResources();
        }

        if ((producers == null) || (name == null)) {
        	return null;
        }

        /*But can we possibly be sure that all producers are configured as a producer of resources?*/

        for (Producer producer : producers) {
        	// Exact, case-sensitive name match; the first producer found wins.
        	if (producer.getName().equals(name)) {
        		return producer.getId();
        	}
        }
        return null;
	}

	/**
	 * Fetches converted resources first and raw producers second from one CCFAdapter, logging each
	 * resource found.
	 */
	protected void loadDynamicResources() {
		logger.log(Level.INFO,"Loading CCF/WSRP producers as dynamic resources.");
        // Both caches are reset first, so a reload never leaves values from an earlier load mixed
        // with new ones.
        dynamicResources = null;
        producers = null;

        try {
            CCFAdapter ccf = new CCFAdapter();
            // The converted list may be null, in which case nothing is logged and the lookups
            // treat it as not loaded.
            dynamicResources = ccf.getProducersAsResources();
            if (dynamicResources != null) {
                for (ResourceType found : dynamicResources) {
                    logger.info("Found a resource: " + found.getName()+" ["+IdGenerator.getId(found)+"]["+found.getDescription()+"]");
                }
            }
            // If this second call throws, the catch also discards the resources already fetched,
            // keeping the two caches consistent.
            producers = ccf.getRegisteredProducers();
        }
        catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions end here; callers only ever see
            // null results, never the failure.
            logger.log(Level.WARNING,"Could not load configured producers, as the ADFAdapter/PortletContainerInstance failed to initialize or find any configured producers, this could be due to the lack of a current servlet request.");
            dynamicResources = null;
            producers = null;
        }
	}

}
