/*
 * Extends the schema service with lifecycle calls, runner-level access to resources, pagelets and
 * preferences, and file streaming. Resources and pagelets come back as runner interfaces rather
 * than stored types. Preferences come in three scopes, each with create, get, list, set and
 * remove.
 */
package com.lansadex.runner.persistence;

import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.preferences.IPageletPreference;
import com.lansadex.runner.pagelets.preferences.ISharedPreference;
import com.lansadex.runner.pagelets.preferences.IUserPreference;
import com.lansadex.runner.resource.IRunnerResource;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * The interface to the persistence layer. The interface includes all the
 * wrappers necessary to construct POJO objects around the persistent objects.
 */
public interface IPersistenceService
	extends IPersistenceSchemaService {
	
	/**
	 * Only init declares a checked Exception; refresh and close declare none.
	 */
	void init() throws Exception;

	void refresh();
	
	void close();
	
	//
	// RESOURCE
	//
	
	IRunnerResource createResource();
	/**
	 * Resources can be fetched by name, source path or destination path, and the has methods test
	 * a path without returning the resource.
	 */
	IRunnerResource createResourceWithName( String name );
	IRunnerResource getResourceByName(String name);
	IRunnerResource getResourceForSourcePath(String sourcePath);
	IRunnerResource getResourceForDestinationPath(String destinationPath);
	boolean hasResourceForSourcePath(String sourcePath);
	boolean hasResourceForDestinationPath(String destinationPath);
	Collection<IRunnerResource> getAllResources();
	
	//
	// PRODUCER
	//
	
	String getProducerNameById(String id);
	/**
	 * Producer names and IDs convert in both directions; pagelet lookups below take the producer
	 * ID.
	 */
	String getProducerIdByName(String name);
	
	//
	// PAGELET
	//
	
	IPersistentPagelet createPagelet();
    IPersistentPagelet createPagelet(String source);
	IPersistentPagelet getPagelet(int id);
	/**
	 * Pagelets are found by int ID or by a producer ID with a source ID, and can be listed for all
	 * producers or for one.
	 */
	IPersistentPagelet getPagelet(String producerId, String sourceId);
	IPersistentPagelet getPageletByName(String producerId, String sourceId);
	Collection<IPersistentPagelet> getAllPagelets();
	Collection<IPersistentPagelet> getAllPagelets(String producerId);
	
	//
	// PREFERENCE
	//
	
	ISharedPreference createSharedPreference(String pageletId, String resourceName, String contextName, String name, String value);
	
	/**
	 * Shared preferences are keyed by pagelet, resource and context names, then by the preference
	 * name.
	 */
	ISharedPreference getSharedPreference(String pageletId, String resourceName, String contextName, String name);
	
	Collection<ISharedPreference> getSharedPreferences(String pageletId, String resourceName, String contextName);
	
	void setSharedPreference(ISharedPreference pref);
	
	void removeSharedPreference(ISharedPreference pref);
	
	/**
	 * Pagelet preferences add realm and user names to that key, while user preferences take only
	 * the pagelet ID and the name.
	 */
	IPageletPreference createPageletPreference(String pageletId, String resourceName, String realmName, String userName, String name, String value);
	
	IPageletPreference getPageletPreference(String pageletId, String resourceName, String realmName, String userName, String name);
	
	Collection<IPageletPreference> getPageletPreferences(String pageletId, String resourceName, String realmName, String userName);
	
	void setPageletPreference(IPageletPreference pref);
	
	void removePageletPreference(IPageletPreference pref);
	
	IUserPreference createUserPreference(String pageletId, String name, String value);
	
	IUserPreference getUserPreference(String pageletId, String name);
	
	Collection<IUserPreference> getUserPreferences(String pageletId);
	
	void setUserPreference(IUserPreference pref);
	
	void removeUserPreference(IUserPreference pref);
	
	//
	// FILE
	//
	
	void streamFile(String path, OutputStream stream, int size);
	
	/**
	 * streamFile writes into a caller-supplied stream with a given size, while getFileStream
	 * returns an InputStream for the caller to read.
	 */
	InputStream getFileStream(String path);
}
