/*
 * Gives access to the session's "/ensemble/resources.xml" document: it fetches the object factory
 * and read-only or editable managed objects from the current PersistenceSession, and turns any
 * failure into a PersistenceException. Subclasses change the mutable object and then call flush.
 * If the flush fails, the whole session is cancelled. The overridable reset runs only when the
 * session reports that the flush succeeded.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.ObjectFactory;
import com.oracle.technology.products.webcenter.ensemble.ResourcesMO;
import com.lansadex.runner.persistence.PersistenceException;
import com.lansadex.runner.persistence.PersistenceValidationException;

import oracle.mds.core.ValidationException;

/**
 * Base class for persistence helpers
 */
public class BasePersistenceHelper
{
    /**
     * Constructor
     */
	public BasePersistenceHelper()
	{
	}

    /**
     * Reset the helper and forget any state
     */
	public void reset()
	{
	}
	
    /**
     * Retrieve the MDS java object factory
     * @return ObjectFactory instance
     * @throws PersistenceException
     */
	protected ObjectFactory getObjectFactory() throws PersistenceException
	{
	    ObjectFactory objFactory;
	    
	    try
	    {
	        // Every helper reads this same document path, so the factory always belongs to the
	        // resources document. A session failure is wrapped with its cause kept.
	        objFactory = PersistenceSession.getSession().getObjectFactory("/ensemble/resources.xml");
	    }
	    catch (PersistenceSessionException sessionException)
		{
	        throw new PersistenceException("Unable to get MDS schema object factory reference", sessionException);
		}
	    
	    // A null factory is raised as the same exception, so callers never get null back.
	    if (objFactory == null)
	    {
	        throw new PersistenceException("Unable to get MDS schema object factory reference");
	    }
	    
	    return objFactory;
	}
    
    /**
     * Retrieve the managed object of the Resources document
     * The document cannot be modified
     * @return ResourcesMO instance
     * @throws PersistenceException
     */
	protected ResourcesMO getImmutableMO() throws PersistenceException
	{
		try
		{
			// This catches every Exception, so a failed cast to ResourcesMO also reaches the
			// caller wrapped in PersistenceException.
			return (ResourcesMO) PersistenceSession.getSession().getImmutableMO("/ensemble/resources.xml");
		}
		catch (Exception e)
		{
			throw new PersistenceException(e);
		}
	}
	
    /**
     * Retrieve the managed object of the Resources document
     * The document can be modified and changes will need to be saved
     * @return ResourcesMO instance
     * @throws PersistenceException
     */
	protected ResourcesMO getMutableMO() throws PersistenceException
	{
	    PersistenceSession pSession = PersistenceSession.getSession();
	    
		try
		{
			// Only PersistenceSessionException is wrapped here; a failed cast to ResourcesMO
			// escapes as an unchecked ClassCastException.
			return (ResourcesMO) pSession.getMutableMO("/ensemble/resources.xml");
		}
		catch (PersistenceSessionException e)
		{
			throw new PersistenceException(e);
		}
	}
	
    /**
     * Rethrows an exception as the appropriate persistence exception type
     * @param e Exception to process
     * @throws PersistenceException
     */
	protected void processException(Exception e) throws PersistenceException
	{
		// This method never returns normally because every branch throws, so a caller can treat
		// the call as a throw. An MDS ValidationException becomes PersistenceValidationException
		// and keeps its message.
		if (e instanceof PersistenceException)
		{
			throw (PersistenceException)e;
		}
        else if (e instanceof ValidationException)
		{
	        throw new PersistenceValidationException(e.getMessage(), e);
		}
		else 
		{
			throw new PersistenceException(e);
		}
	}
	
    /**
     * Flush any changes to the session. Resets the helper when the flush reports success
     * On failure the session is cancelled
     * @throws PersistenceException
     */
	protected void flush() throws PersistenceException
	{
	    try
	    {
    		PersistenceSession session = PersistenceSession.getSession();
    		
    		// reset runs only when flush returns true. A false result leaves the helper state as
    		// it is and raises no error.
    		if (session.flush())
    		{
    			reset();
    		}
	    }
	    catch (Exception e)
	    {
	        // Cancel must come first because processException always throws; after it, no further
	        // line would run.
	        PersistenceSession.getSession().cancel();
	        processException(e);
	    }
	}
	
}
