package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.ResourceType;

/**
 * Interface for managing dynamically detected Resources.
 * Simple methods are declared for creating, validating, saving, deleting, listing and searching for
 * resources, and for mapping producer ids and names.
 *
 * @see ResourceType
 */
public interface IDynamicResourceHelper {

    /**
     * Create a new ResourceType
     * @return the newly created ResourceType
     */
    ResourceType createResourceType() throws PersistenceException;

    /**
     * Validate the given ResourceType
     * @param resourceType to validate
     * @param updateKey the key to be used to validate the object.
     * @throws PersistenceException in the event of validation errors
     */
    void validateResourceType(ResourceType resourceType, Object updateKey) throws PersistenceException;

    /**
     * Save the given ResourceType
     * @param resourceType to save
     * @param updateKey the key to be used to update the object.
     * @throws PersistenceException in the event of errors
     */
    void saveResourceType(ResourceType resourceType, Object updateKey) throws PersistenceException;

    /**
     * Delete the given ResourceType
     * @param resourceType to delete
     * @throws PersistenceException if errors occur while deleting the specified resource type
     */
    void deleteResourceType(ResourceType resourceType) throws PersistenceException;

    /**
     * Get a resource type by its name
     * @param name of the resource type you want to fetch
     * @param getKey boolean value to indicate whether you want to fetch a key of the object fetched
     * @return ResourceType object, or null if no such resourceType is found.
     * @throws PersistenceException if unable to retrieve
     */
    ResourceType getResourceType(String name, boolean getKey) throws PersistenceException;

    /**
     * Get a resource type by its name
     * @param name of the resource type you want to fetch
     * @return ResourceType object, or null if no such resourceType is found.
     * @throws PersistenceException if unable to retrieve
     */
    ResourceType getResourceType(String name) throws PersistenceException;


    /**
     * Get all resource types
     * @param getKey boolean value to indicate whether you want to fetch a key of the object fetched
     * @return collection of ResourceType objects
     * @throws PersistenceException if unable to retrieve
     */
    java.util.Collection<ResourceType> getResourceTypes(boolean getKey) throws PersistenceException;

    /**
     * Get all resource types
     *
     * @return collection of ResourceType objects
     * @throws PersistenceException if unable to retrieve
     */
    java.util.Collection<ResourceType> getResourceTypes() throws PersistenceException;
    
    /**
     * Return the name of the producer corresponding to the id provided.
     * @param id of the producer
     * @return the producer name, or null if not found
     */
    public String getProducerNameById(String id);
    
    /**
     * Return the id of the producer corresponding to the name provided.
     * @param name of the producer
     * @return the producer id, or null if not found
     */
    public String getProducerIdByName(String name);
}
