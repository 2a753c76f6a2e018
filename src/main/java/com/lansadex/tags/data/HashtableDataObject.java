/*
 * Adapts an XPHashtable to the IDataObject string get/set contract, storing values under string
 * keys and reading them back as strings.
 */
package com.lansadex.tags.data;

import com.lansadex.openfoundation.util.XPHashtable;

/**
 *	Implementation of the IDataObject interface that wraps an XPHashtable
 */
public class HashtableDataObject implements IDataObject
    {
    // ******************************************************************
    //  	Private Data
    // ******************************************************************

	protected final XPHashtable m_hashtable;

    // ******************************************************************
    //  	Constructor
    // ******************************************************************

    /**
	  * Stores the passed in hashtable
	  * 	@param _hashtable things to add to the data store 
	  */

	public HashtableDataObject(final XPHashtable _hashtable)
	{
	    // Keeps the caller's table itself rather than a copy, so entries added through that
	    // reference or through GetHashTable are seen by GetData.
	    m_hashtable = _hashtable;
	}

	/**
	 *	Constructor that passes a new empty hashtable to the 
     *  other constructor.
	 *
	 */
    public HashtableDataObject()
        {
        this(new XPHashtable());
        }
    
    // ******************************************************************
    //  	Public Methods
    // ******************************************************************

    /**
     *	Retrieves the data for a key
     *
     *  @param  _strKey 
     *
     *  @return Value of element, or else null if not found
     *
     */
    public String GetData(final String _strKey)
        {
		String strResult;
		try
		{
			// If a stored value is not a String, the cast throws. That exception, like any
			// exception from the lookup, is caught and reported as null, the same as a missing
			// key.
			strResult = (String) m_hashtable.GetElement(_strKey);
        }
		catch (Exception _ex)
        {	
			strResult = null;
        }
        return strResult;
        }

	/**
	 *	Sets the data for a key
	 */        
    public void SetData(final String _strKey, final String _strValue)
        {
		m_hashtable.PutElement(_strKey, _strValue);
        }

	/**
	 * Gets the underlying hashtable
	 */
	public XPHashtable GetHashTable()
	{
		return m_hashtable;
	}
}
