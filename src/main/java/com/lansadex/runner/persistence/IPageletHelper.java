/*
 * Declares persistence operations for pagelets and their nested parts. Each group follows the same
 * pattern: a create factory, then validate, save, delete, a single lookup and a collection lookup.
 * The types nest through their parameters. Pagelets are addressed within a ResourceType,
 * parameters and clippers within a PageletType, and clip attributes within a ClipperType. A caller
 * must therefore hold the parent object before it can reach a child. Every method can throw
 * PersistenceException.
 */
package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.ClipAttributeType;
import com.oracle.technology.products.webcenter.ensemble.ClipTagType;
import com.oracle.technology.products.webcenter.ensemble.ClipperType;
import com.oracle.technology.products.webcenter.ensemble.PageletParameterType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;

import java.util.Collection;

public interface IPageletHelper
{
	// PageletType
	PageletType createPageletType() throws PersistenceException;
	/**
	 * Validate has the same signature as save, including the errorLocation object, so the same
	 * resource, pagelet and errorLocation can be passed to both.
	 */
	void validatePageletType( ResourceType resource, PageletType pagelet, Object errorLocation ) throws PersistenceException;
	void savePageletType( ResourceType resource, PageletType pagelet, Object errorLocation ) throws PersistenceException;
	void deletePageletType( ResourceType resource, PageletType pagelet ) throws PersistenceException;
	/**
	 * A single pagelet is looked up by both name and instance within its resource, while the other
	 * single lookups in this interface take one key.
	 */
	PageletType getPageletType( ResourceType resource, String name, String instance ) throws PersistenceException;
	Collection<PageletType> getPageletTypes( ResourceType resource ) throws PersistenceException;

	// PageletParameterType
	PageletParameterType createPageletParameterType() throws PersistenceException;
	void validatePageletParameterType( PageletType pagelet, PageletParameterType pageletParameter, Object errorLocation ) throws PersistenceException;
	void savePageletParameterType( PageletType pagelet, PageletParameterType pageletParameter, Object errorLocation ) throws PersistenceException;
	void deletePageletParameterType( PageletType pagelet, PageletParameterType pageletParameter ) throws PersistenceException;
	PageletParameterType getPageletParameterType( PageletType pagelet, String name ) throws PersistenceException;
	Collection<PageletParameterType> getPageletParameterTypes( PageletType pagelet ) throws PersistenceException;

	// ClipperType
	ClipperType createClipperType() throws PersistenceException;
	/**
	 * The clip tag factory sits with the clipper group but has no validate, save, delete or get
	 * methods of its own here.
	 */
	ClipTagType createClipperTagType() throws PersistenceException;
	void validateClipperType( PageletType pagelet, ClipperType clipper, Object errorLocation ) throws PersistenceException;
	void saveClipperType( PageletType pagelet, ClipperType clipper, Object errorLocation ) throws PersistenceException;
	void deleteClipperType( PageletType pagelet, ClipperType clipper ) throws PersistenceException;
	ClipperType getClipperType( PageletType pagelet, String name ) throws PersistenceException;
	Collection<ClipperType> getClipperTypes( PageletType pagelet ) throws PersistenceException;

	// ClipperAttributeType
	ClipAttributeType createClipperAttributeType() throws PersistenceException;
	void validateClipperAttributeType( ClipperType clipper, ClipAttributeType clipAttribute, Object errorLocation ) throws PersistenceException;
	void saveClipperAttributeType( ClipperType clipper, ClipAttributeType clipAttribute, Object errorLocation ) throws PersistenceException;
	void deleteClipperAttributeType( ClipperType clipper, ClipAttributeType clipAttribute ) throws PersistenceException;
	/**
	 * A clip attribute is looked up within its clipper by a regEx string rather than by a name.
	 */
	ClipAttributeType getClipperAttributeType( ClipperType clipper, String regEx ) throws PersistenceException;
	Collection<ClipAttributeType> getClipperAttributeTypes( ClipperType Clipper ) throws PersistenceException;
}
