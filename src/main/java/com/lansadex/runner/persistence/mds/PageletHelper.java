/*
 * Creates, checks, stores, removes and finds pagelet definitions in the resources document, along
 * with their parameters, clippers and clip-tag attributes. It does no session work itself. Every
 * factory, managed-object, exception and flush call goes through the IResourceHelper it was built
 * with, cast to BasePersistenceHelper, so that helper must extend it. Save and delete methods
 * change the in-memory lists and flush at once, so each edit is either committed or, on failure,
 * the whole session is cancelled. Lookups scan a list from the start, return the first match, and
 * give null when a container is missing.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.ClipAttributeType;
import com.oracle.technology.products.webcenter.ensemble.ClipTagType;
import com.oracle.technology.products.webcenter.ensemble.ClipperType;
import com.oracle.technology.products.webcenter.ensemble.ObjectFactory;
import com.oracle.technology.products.webcenter.ensemble.PageletIdentifierType;
import com.oracle.technology.products.webcenter.ensemble.PageletParameterType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.PrefEditorType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.ResourcesMO;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.persistence.IPageletHelper;
import com.lansadex.runner.persistence.IResourceHelper;
import com.lansadex.runner.persistence.PersistenceConflictException;
import com.lansadex.runner.persistence.PersistenceException;

import java.util.Collection;

/**
 * Contains pagelet related mds utility functions
 */
public class PageletHelper implements IPageletHelper
{
	/**
	 * Supplies the resource types for the conflict check in validatePageletType, and handles all
	 * session work through the delegating methods below.
	 */
	protected IResourceHelper resourceHelper;
	
	/**
	 * Constructor
	 * @param resourceHelper ResourceHelper instance
	 */
	public PageletHelper(IResourceHelper resourceHelper)
	{
		this.resourceHelper = resourceHelper;
	}
    
    /**
     * Retrieve the MDS java object factory
     * @return ObjectFactory instance
     * @throws PersistenceException
     */
    protected ObjectFactory getObjectFactory() throws PersistenceException
    {
        // The cast throws ClassCastException if the helper passed in is not a
        // BasePersistenceHelper. The protected call compiles because both classes are in the same
        // package.
        return ((BasePersistenceHelper)resourceHelper).getObjectFactory();
    }
    
    /**
     * Retrieve the managed object of the Resources document
     * The document cannot be modified
     * @return ResourcesMO instance
     * @throws PersistenceException
     */
    protected ResourcesMO getImmutableMO() throws PersistenceException
    {
        // Delegates unchanged under the same cast rule. Returns the read-only view of the
        // document.
        return ((BasePersistenceHelper)resourceHelper).getImmutableMO();
    }
    
    /**
     * Retrieve the managed object of the Resources document
     * The document can be modified and changes will need to be saved
     * @return ResourcesMO instance
     * @throws PersistenceException
     */
    protected ResourcesMO getMutableMO() throws PersistenceException
    {
        // Edits to the returned object are committed only by a later flush, which the save and
        // delete methods here run right away.
        return ((BasePersistenceHelper)resourceHelper).getMutableMO();
    }
    
    /**
     * Rethrows an exception as the appropriate persistence exception type
     * @param e Exception to process
     * @throws PersistenceException
     */
    protected void processException(Exception e) throws PersistenceException
    {
        ((BasePersistenceHelper)resourceHelper).processException(e);
    }
    
    /**
     * Flush any changes to the session through the resource helper
     * @throws PersistenceException
     */
    protected void flush() throws PersistenceException
    {
        ((BasePersistenceHelper)resourceHelper).flush();
    }
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#createPageletType()
	 */
	@Override
	public PageletType createPageletType() throws PersistenceException
	{
		PageletType pagelet;
        // Each create method asks the session for the factory again, so no factory is cached in
        // this helper.
        ObjectFactory resourcesObjectFactory = getObjectFactory();
		pagelet = resourcesObjectFactory.createPageletType();
        // Create the identifier and preference editor elements up front
        PageletIdentifierType indentifier = resourcesObjectFactory.createPageletIdentifierType();
        // The identifier and preference editor are attached at once, so callers can set the
        // library and name on getIdentifier() without a null check.
        pagelet.setIdentifier(indentifier);
        PrefEditorType editor = resourcesObjectFactory.createPrefEditorType();
        pagelet.setPrefeditor(editor);
        // We default to false for inline refresh
        pagelet.setInlinerefresh(false);
		return pagelet;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#validatePageletType(com.oracle.technology.products.webcenter.ensemble.ResourceType, com.oracle.technology.products.webcenter.ensemble.PageletType, java.lang.Object)
	 */
	@Override
	public void validatePageletType(ResourceType resource, PageletType pagelet, Object updateKey) throws PersistenceException
	{
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to validate nonexisting pagelet");
		}
		if (   (pagelet.getIdentifier() == null)
		    || (pagelet.getIdentifier().getName() == null)
		    || (pagelet.getIdentifier().getLibrary() == null)
		   )
		{
			throw new PersistenceException("The pagelet is incomplete");
		}
		// Uniqueness is checked across every resource in the document, not only the target
		// resource. One library and name pair therefore cannot appear under two different
		// resources.
		Collection<ResourceType> resourceTypes = resourceHelper.getResourceTypes();
		if (resourceTypes != null)
		{
			for (ResourceType resourceType : resourceTypes)
			{
				Collection<PageletType> pageletTypes = getPageletTypes(resourceType);
				if (pageletTypes != null)
				{
					for (PageletType pageletType : pageletTypes)
					{
						// This is a reference comparison, so the pagelet being validated is
						// skipped even when it is already stored. Example: stored object with
						// library "lib" and name "p"; validating that same object passes, but a
						// new object with "LIB" and "P" throws, because both comparisons below
						// ignore case.
						if (pageletType != pagelet)
						{
							// Another pagelet with the same library and name is a conflict
							if (	!((pageletType.getIdentifier() == null)
		                                || (pageletType.getIdentifier().getName() == null)
		                                || (pageletType.getIdentifier().getLibrary() == null))
									&& pageletType.getIdentifier().getName().equalsIgnoreCase(pagelet.getIdentifier().getName())
									&& pageletType.getIdentifier().getLibrary().equalsIgnoreCase(pagelet.getIdentifier().getLibrary())
								)
							{
								// The conflict is raised as PersistenceConflictException, carrying
								// a ProxyStrings constant from the i18n package rather than a
								// literal message.
								throw new PersistenceConflictException(ProxyStrings.PERS_ERR_CONFLICT_PAG_LIB);
							}
						}
					}
					
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#savePageletType(com.oracle.technology.products.webcenter.ensemble.ResourceType, com.oracle.technology.products.webcenter.ensemble.PageletType, java.lang.Object)
	 */
	@Override
	public void savePageletType(ResourceType resource, PageletType pagelet, Object updateKey) throws PersistenceException
	{
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to save nonexisting pagelet");
		}
		if (resource == null)
		{
			throw new PersistenceException("Trying to save pagelet into nonexisting resource");
		}
		// The pagelet list must already exist. Unlike the parameter and attribute saves, no
		// container is created here.
		if (resource.getPagelet() == null)
		{
			throw new PersistenceException("Trying to save pagelet into incomplete resource");
		}
		// Nothing here rejects a duplicate library and name; that check lives only in
		// validatePageletType, which must be called beforehand.
		resource.getPagelet().add(pagelet);
		// The add has already changed the resource before the flush runs. If the flush fails, the
		// session is cancelled and the error is rethrown.
		flush();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#deletePageletType(com.oracle.technology.products.webcenter.ensemble.ResourceType, com.oracle.technology.products.webcenter.ensemble.PageletType)
	 */
	@Override
	public void deletePageletType(ResourceType resource, PageletType pagelet) throws PersistenceException
	{
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to delete nonexisting pagelet");
		}
		if (resource == null)
		{
			throw new PersistenceException("Trying to delete pagelet in nonexisting resource");
		}
		if (resource.getPagelet() == null)
		{
			throw new PersistenceException("Trying to delete pagelet in incomplete resource");
		}
		// Collection.remove matches by equals, so pass the object returned by a lookup. If it is
		// absent, nothing is removed and the flush still runs.
		resource.getPagelet().remove(pagelet);
		flush();
	}
    
    /* (non-Javadoc)
     * @see com.lansadex.runner.persistence.IPageletHelper#getPageletType(com.oracle.technology.products.webcenter.ensemble.ResourceType, java.lang.String, java.lang.String)
     */
    @Override
    public PageletType getPageletType(ResourceType resource, String library, String name) throws PersistenceException
    {
		// Arguments are checked in order: names first, then the resource. A null name is reported
		// even when the resource is also null.
		if ((library == null) || (name == null))
		{
			throw new PersistenceException("Trying to fetch pagelet with incomplete name, please check library and name");
		}
		else if (resource == null)
		{
			throw new PersistenceException("Trying to fetch pagelet " + library + ":" + name + " from non existent resource");
		}
		else if (resource.getPagelet() == null)
		{
			// A missing pagelet list means nothing is stored, so this returns null rather than
			// throwing.
			return null;
		}
		else
		{
			Collection<PageletType> pagelets = resource.getPagelet();
			for (PageletType pageletType : pagelets)
			{
				// Matching here is exact and case-sensitive, while validatePageletType ignores
				// case. A lookup for "Lib" and "p" misses a stored "lib" and "p", yet saving a new
				// "Lib" "p" would still fail validation. Null entries are skipped.
				if (    (pageletType != null)
					    && pageletType.getIdentifier().getLibrary().equals(library)
					    && pageletType.getIdentifier().getName().equals(name)
				   )
				{
					return pageletType;
				}
			}
			// No entry matched both library and name.
			return null;
		}
    }

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#getPageletTypes(com.oracle.technology.products.webcenter.ensemble.ResourceType)
	 */
	@Override
	public Collection<PageletType> getPageletTypes(ResourceType resource) throws PersistenceException
	{
		if (resource == null)
		{
			throw new PersistenceException("Trying to fetch pagelets from nonexistent resource");
		}
		else
		{
			// Passes on whatever resource.getPagelet() returns, which may be null;
			// validatePageletType allows a null result.
			return resource.getPagelet();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#createPageletParameterType()
	 */
	@Override
	public PageletParameterType createPageletParameterType() throws PersistenceException
	{
        ObjectFactory objectFactory = getObjectFactory();
		// The new parameter comes back with nothing set; unlike pagelets and clippers, no defaults
		// are applied.
		return objectFactory.createPageletParameterType();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#validatePageletParameterType(com.oracle.technology.products.webcenter.ensemble.PageletType, com.oracle.technology.products.webcenter.ensemble.PageletParameterType, java.lang.Object)
	 */
	@Override
	public void validatePageletParameterType(PageletType pagelet, PageletParameterType pageletParameter, Object updateKey) throws PersistenceException
	{
	    // All parameter types are currently valid if supplied correctly
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#savePageletParameterType(com.oracle.technology.products.webcenter.ensemble.PageletType, com.oracle.technology.products.webcenter.ensemble.PageletParameterType, java.lang.Object)
	 */
	@Override
	public void savePageletParameterType(PageletType pagelet, PageletParameterType pageletParameter, Object updateKey) throws PersistenceException
	{
		if (pageletParameter == null)
		{
			throw new PersistenceException("Trying to save nonexisting pagelet parameter");
		}
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to save pagelet parameter into nonexisting pagelet");
		}
		if (pagelet.getParametrization() == null)
		{
			// A pagelet with no parametrization element gets one from the factory, so its first
			// parameter can be saved. Only a parametrization whose parameter list is still null is
			// rejected below.
			pagelet.setParametrization(getObjectFactory().createPageletParametrizationType());
		}
		if (pagelet.getParametrization().getParameter() == null)
		{
			throw new PersistenceException("Trying to save pagelet parameter into incomplete pagelet");
		}
		// Appended without a duplicate-name check, then flushed at once, as in savePageletType.
		pagelet.getParametrization().getParameter().add(pageletParameter);
		flush();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#deletePageletParameterType(com.oracle.technology.products.webcenter.ensemble.PageletType, com.oracle.technology.products.webcenter.ensemble.PageletParameterType)
	 */
	@Override
	public void deletePageletParameterType(PageletType pagelet, PageletParameterType pageletParameter) throws PersistenceException
	{
		if (pageletParameter == null)
		{
			throw new PersistenceException("Trying to delete nonexisting pagelet parameter");
		}
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to delete pagelet parameter in nonexisting pagelet");
		}
		// Deletion never creates missing containers; if either level is missing it is an error,
		// unlike the save path.
		if (   (pagelet.getParametrization() == null)
			|| (pagelet.getParametrization().getParameter() == null)
		   )
		{
			throw new PersistenceException("Trying to delete pagelet parameter in incomplete pagelet");
		}
		// Removal matches by equals. A parameter that is not present leaves the list unchanged,
		// but the flush still runs.
		pagelet.getParametrization().getParameter().remove(pageletParameter);
		flush();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#getPageletParameterType(com.oracle.technology.products.webcenter.ensemble.PageletType, java.lang.String)
	 */
	@Override
	public PageletParameterType getPageletParameterType(PageletType pagelet, String name) throws PersistenceException
	{
		// The name is checked before the pagelet, so a null name wins when both are missing.
		if (name == null)
		{
			throw new PersistenceException("Trying to fetch pagelet parameter with incomplete name, please check name");
		}
		else if (pagelet == null)
		{
			throw new PersistenceException("Trying to fetch pagelet parameter " + name + " from non existent pagelet");
		}
		else if (   (pagelet.getParametrization() == null)
			     || (pagelet.getParametrization().getParameter() == null)
			    )
		{
			// A missing parametrization or parameter list means there are no parameters, reported
			// as null.
			return null;
		}
		else
		{
			Collection<PageletParameterType> pageletparameters = pagelet.getParametrization().getParameter();
			for (PageletParameterType pageletParameterType : pageletparameters)
			{
				// Exact, case-sensitive name match. If names repeat, the earliest entry wins.
				if (	(pageletParameterType != null)
					    && pageletParameterType.getName().equals(name)
				   )
				{
					return pageletParameterType;
				}
			}
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#getPageletParameterTypes(com.oracle.technology.products.webcenter.ensemble.PageletType)
	 */
	@Override
	public Collection<PageletParameterType> getPageletParameterTypes(PageletType pagelet) throws PersistenceException
	{
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to fetch clippers from nonexistent pagelet");
		}
		// A pagelet without parametrization yields null, not an empty collection, so callers must
		// handle both.
		if (pagelet.getParametrization() == null)
		{
			return null;
		}
		else
		{
			return pagelet.getParametrization().getParameter();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#createClipperType()
	 */
	@Override
	public ClipperType createClipperType() throws PersistenceException
	{
        ObjectFactory objectFactory = getObjectFactory();
        ClipperType clipper = objectFactory.createClipperType();
        // New clippers default to including the head; a caller who wants otherwise must clear it
        // after creation.
        clipper.setIncludehead(true);
        return clipper;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#createClipperTagType()
	 */
	@Override
	public ClipTagType createClipperTagType()
            throws PersistenceException
	{
        ObjectFactory objectFactory = getObjectFactory();
        // The tag comes back empty. saveClipperAttributeType creates its own tag when a clipper
        // has none, so calling this first is optional.
        return objectFactory.createClipTagType();
	}
    
	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#validateClipperType(com.oracle.technology.products.webcenter.ensemble.PageletType, com.oracle.technology.products.webcenter.ensemble.ClipperType, java.lang.Object)
	 */
	@Override
    public void validateClipperType(PageletType pagelet, ClipperType clipper, Object updateKey) throws PersistenceException
	{
		// As of now all clippers are valid if filled in correctly
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#saveClipperType(com.oracle.technology.products.webcenter.ensemble.PageletType, com.oracle.technology.products.webcenter.ensemble.ClipperType, java.lang.Object)
	 */
	@Override
    public void saveClipperType(PageletType pagelet, ClipperType clipper, Object updateKey) throws PersistenceException
	{
		if (clipper == null)
		{
			throw new PersistenceException("Trying to save nonexisting clipper");
		}
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to save clipper into nonexisting pagelet");
		}
		// The clipper list must already exist; no container is created here.
		if (pagelet.getClipper() == null)
		{
			throw new PersistenceException("Trying to save clipper into incomplete pagelet");
		}
		// Appended without a duplicate-name check, then flushed immediately.
		pagelet.getClipper().add(clipper);
		flush();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#deleteClipperType(com.oracle.technology.products.webcenter.ensemble.PageletType, com.oracle.technology.products.webcenter.ensemble.ClipperType)
	 */
	@Override
    public void deleteClipperType(PageletType pagelet, ClipperType clipper) throws PersistenceException
	{
		if (clipper == null)
		{
			throw new PersistenceException("Trying to delete nonexisting clipper");
		}
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to delete clipper in nonexisting pagelet");
		}
		if (pagelet.getClipper() == null)
		{
			throw new PersistenceException("Trying to delete clipper in incomplete pagelet");
		}
		// Removal matches by equals. A clipper that is not present changes nothing, but the flush
		// still runs.
		pagelet.getClipper().remove(clipper);
		flush();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#getClipperType(com.oracle.technology.products.webcenter.ensemble.PageletType, java.lang.String)
	 */
	@Override
    public ClipperType getClipperType(PageletType pagelet, String name) throws PersistenceException
	{
		// The name is checked before the pagelet, as in the other lookups.
		if (name == null)
		{
			throw new PersistenceException("Trying to fetch clipper with incomplete name, please check name");
		}
		else if (pagelet == null)
		{
			throw new PersistenceException("Trying to fetch clipper " + name + " from non existent pagelet");
		}
		else if (pagelet.getClipper() == null)
		{
			return null;
		}
		else
		{
			Collection<ClipperType> clippers = pagelet.getClipper();
			for (ClipperType clipperType : clippers)
			{
				// Exact, case-sensitive match on the clipper name. The first match wins and null
				// entries are skipped.
				if ((clipperType != null) && clipperType.getName().equals(name))
				{
					return clipperType;
				}
			}
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#getClipperTypes(com.oracle.technology.products.webcenter.ensemble.PageletType)
	 */
	@Override
    public Collection<ClipperType> getClipperTypes(PageletType pagelet) throws PersistenceException
	{
		if (pagelet == null)
		{
			throw new PersistenceException("Trying to fetch clippers from nonexistent pagelet");
		}
		else
		{
			// May return null when the pagelet has no clipper list.
			return pagelet.getClipper();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#createClipperAttributeType()
	 */
	@Override
	public ClipAttributeType createClipperAttributeType() throws PersistenceException
	{
	    ObjectFactory objectFactory = getObjectFactory();
		// The new attribute comes back with nothing set.
		return objectFactory.createClipAttributeType();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#validateClipperAttributeType(com.oracle.technology.products.webcenter.ensemble.ClipperType, com.oracle.technology.products.webcenter.ensemble.ClipAttributeType, java.lang.Object)
	 */
	@Override
	public void validateClipperAttributeType(ClipperType clipper, ClipAttributeType clipperAttribute, Object updateKey) throws PersistenceException
	{
	    // All clipper attributes are currently valid if supplied correctly
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#saveClipperAttributeType(com.oracle.technology.products.webcenter.ensemble.ClipperType, com.oracle.technology.products.webcenter.ensemble.ClipAttributeType, java.lang.Object)
	 */
	@Override
	public void saveClipperAttributeType(ClipperType clipper, ClipAttributeType clipperAttribute, Object updateKey) throws PersistenceException
	{
		if (clipperAttribute == null)
		{
			throw new PersistenceException("Trying to save nonexisting clipper attribute");
		}
		if (clipper == null)
		{
			throw new PersistenceException("Trying to save clipper attribute into nonexisting clipper");
		}
		if (clipper.getCliptag() == null)
		{
		    // A clipper with no clip tag gets one created on demand, so its first attribute can be
		    // saved. Only a tag whose attribute list is null is rejected below.
		    ClipTagType cliptag = getObjectFactory().createClipTagType();
		    clipper.setCliptag(cliptag);
		}
		if (clipper.getCliptag().getAttribute() == null)
		{
			throw new PersistenceException("Trying to save clipper attribute into incomplete clipper");
		}
		// Appended without a duplicate check, then flushed at once.
		clipper.getCliptag().getAttribute().add(clipperAttribute);
		flush();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#deleteClipperAttributeType(com.oracle.technology.products.webcenter.ensemble.ClipperType, com.oracle.technology.products.webcenter.ensemble.ClipAttributeType)
	 */
	@Override
	public void deleteClipperAttributeType(ClipperType clipper, ClipAttributeType clipperAttribute) throws PersistenceException
	{
		if (clipperAttribute == null)
		{
			throw new PersistenceException("Trying to delete nonexisting clipper attribute");
		}
		if (clipper == null)
		{
			throw new PersistenceException("Trying to delete clipper attribute in nonexisting clipper");
		}
		// Both the clip tag and its attribute list must exist; nothing is created on the delete
		// path.
		if (   (clipper.getCliptag() == null)
		    || (clipper.getCliptag().getAttribute() == null)
		   )
		{
			throw new PersistenceException("Trying to delete clipper attribute in incomplete clipper");
		}
		// Removal matches by equals; the flush runs even if nothing was removed.
		clipper.getCliptag().getAttribute().remove(clipperAttribute);
		flush();
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#getClipperAttributeType(com.oracle.technology.products.webcenter.ensemble.ClipperType, java.lang.String)
	 */
	@Override
	public ClipAttributeType getClipperAttributeType(ClipperType clipper, String name) throws PersistenceException
	{
		if (name == null)
		{
			throw new PersistenceException("Trying to fetch clipper attribute with incomplete name, please check name");
		}
		else if (clipper == null)
		{
			throw new PersistenceException("Trying to fetch clipper attribute " + name + " from non existent clipper");
		}
		else if (   (clipper.getCliptag() == null)
			     || (clipper.getCliptag().getAttribute() == null)
		   )
		{
			return null;
		}
		else
		{
			Collection<ClipAttributeType> clipperattributes = clipper.getCliptag().getAttribute();
			for (ClipAttributeType clipperAttributeType : clipperattributes)
			{
				// Matches on getAttributename(), exact and case-sensitive. Null entries are
				// skipped and the first match is returned.
				if (   (clipperAttributeType != null)
					&& clipperAttributeType.getAttributename().equals(name)
				   )
				{
					return clipperAttributeType;
				}
			}
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.lansadex.runner.persistence.IPageletHelper#getClipperAttributeTypes(com.oracle.technology.products.webcenter.ensemble.ClipperType)
	 */
	@Override
	public Collection<ClipAttributeType> getClipperAttributeTypes(ClipperType clipper) throws PersistenceException
	{
		if (clipper == null)
		{
			throw new PersistenceException("Trying to fetch clipper attributes from nonexistent clipper");
		}
		if (clipper.getCliptag() == null)
		{
			// A clipper without a clip tag yields null rather than an empty collection.
			return null;
		}
		else
		{
			return clipper.getCliptag().getAttribute();
		}
	}
}
