/*
 * Describes a pagelet without persistent storage: it keeps its id, name, library, URL, timeout,
 * metadata, refresh interval, editor page URLs, tag parameters and clipper set in fields, and
 * builds full URLs by joining those relative URLs onto the internal URL prefix of a parent
 * resource. The parent must be attached with setResource before any URL, CCF or WSRP method runs,
 * since those dereference it. Preferences are not held here: the create methods hand off to the
 * application's persistence service, while the get, set and remove preference methods return empty
 * results or discard their input.
 */
package com.lansadex.runner.xsdadapter.pseudoschema;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParameterEditorTypes;
import com.lansadex.runner.pagelets.preferences.IPageletPreference;
import com.lansadex.runner.pagelets.preferences.ISharedPreference;
import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IClipperSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * A dummy class used as a place-holder for fields of a Runner object.
 */
public class PseudoPageletType implements IPersistentPagelet
{
	/**
	 * Unique identifier of Pagelet.
	 */
	protected int m_id;

	/**
	 * Name of the Pagelet.
	 */
	protected String m_name;

	/**
	 * Name of the library providing this pagelet.
	 */
	protected String m_strLibraryName;

	/**
	 * URL to the Pagelet.
	 */
	protected String m_strPageletURL;

	
	/**
	 * Collection of tag pagelet parameters for this pagelet.
	 */	
	protected Collection<ITagPageletParameter> m_tagPageletParameters;
	
	/**
	 * Timeout for Pagelets in milliseconds.
	 */
	protected int m_nPageletTimeout;
	
	/**
	 * Reference to the parent resource.
	 */
	protected IRunnerResource m_parentResource;

	/**
	 * Unique database ID of the parent Runner resource.
	 */
	protected int m_nResourceID;
	
	/**
	 * Metadata associated with the resource.
	 */
	protected Map<String, String> m_metadata;
	
	/**
	 * Boxed so it can hold null; the constructor starts it at 0.
	 */
	protected Integer m_refreshInterval;
	
	/**
	 * Relative page URLs for the three preference editors, joined to the parent prefix by
	 * getPrefEditorFullURL; a null or empty value yields the prefix alone.
	 */
	protected String m_strSharedPreferencesEditorPageURL;
	protected String m_strUserPreferencesEditorPageURL;
	protected String m_strPageletPreferencesEditorPageURL;
	
	protected boolean m_clippingIncludeHead;
	protected IClipperSet m_clipperSet;
	
	
	public PseudoPageletType(int id)
	{
		m_id = id;
		m_strPageletURL = null;
		m_nPageletTimeout = 5000;	// default to 5 seconds.
		m_parentResource = null;
		m_nResourceID = 0;
		
		// Starts empty; with no add method in this class, parameters enter only through the live
		// collection returned by getTagPageletParameters.
		m_tagPageletParameters = new LinkedList<ITagPageletParameter>();
		
		// Map to hold metadata
		m_metadata = new Hashtable<String, String>();
		// Autoboxed to Integer 0, so getRefreshInterval returns 0 rather than null until
		// setRefreshInterval stores another value, which may be null.
		m_refreshInterval = 0;

		// Needs the application service to be available at construction time; setClipperSet later
		// refuses to replace this set with null.
		m_clipperSet = ApplicationService.getInstance().getClipperService().createClipperSet();
	}
	
	public PseudoPageletType()
	{
		// Delegates with id 0, so every pagelet built this way reports the same id.
		this(0);
	}
	
	
	/** 
	 * {@inheritDoc}
	 */
	public String getPageletFullURL(boolean bSecure)	
	{
		// With no pagelet URL set, the result is the parent's prefix alone.
		return getFullURLToSuffix(m_strPageletURL, bSecure);
	}	
	

	public String getPrefEditorFullURL(PageletParameterEditorTypes editorType, boolean bSecure)
	{
		// A null editor type yields null rather than a URL.
		if (editorType == null)
			return null;
		
		if (editorType.equals(PageletParameterEditorTypes.SHARED_PREF_EDITOR))
			return getFullURLToSuffix(m_strSharedPreferencesEditorPageURL, bSecure);
		else if (editorType.equals(PageletParameterEditorTypes.USER_PREF_EDITOR))
			return getFullURLToSuffix(m_strUserPreferencesEditorPageURL, bSecure);
		else if (editorType.equals(PageletParameterEditorTypes.PAGELET_PREF_EDITOR))
			return getFullURLToSuffix(m_strPageletPreferencesEditorPageURL, bSecure);
		else
			return null;		
	}
	
	/**
	 * Builds a URL that appends a suffix to the URL prefix declared on the parent resource.
	 * 
	 * @param suffix	The URL suffix.
	 * @param bSecure	If true, assume this request is taking place over SSL.
	 * @return	The resulting URL.
	 */
	private String getFullURLToSuffix(String suffix, boolean bSecure)
	{
		// Dereferences the parent resource without a null check, so setResource must have been
		// called first or a NullPointerException is thrown.
		String strURL = m_parentResource.getInternalURLPrefix(null);
		
		// A missing prefix is reported as a RunnerException with PAGELET_CANNOT_CREATE_URL instead
		// of producing a URL that starts with null.
		if (strURL == null)
			throw new RunnerException(RunnerErrorCode.PAGELET_CANNOT_CREATE_URL, "Internal prefix is null on the parent resource.");
				
		// Null and the empty string both mean no suffix; a suffix of only spaces is not empty and
		// gets appended.
		if (suffix == null || suffix.equalsIgnoreCase(""))
		{
			// no suffix specified; return the prefix.
			return strURL;
		}
		
		if (!strURL.endsWith("/"))
			strURL += "/";	// append slash to URL if one did not exist.
		
		return strURL + suffix;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public String getPageletURL()
	{
		return m_strPageletURL;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void setPageletURL(String _strURL)
	{
		m_strPageletURL = _strURL;
	}

	/**
	 * {@inheritDoc}
	 */	
	public int getPageletTimeout()
	{
		return m_nPageletTimeout;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void setPageletTimeout(int _nTimeout)
	{
		m_nPageletTimeout = _nTimeout;
	}

	/**
	 * {@inheritDoc}
	 */	
	public IRunnerResource getResource()
	{
		return m_parentResource;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void setResource(IRunnerResource _parent)
	{
		m_parentResource = _parent;
	}

	/**
	 * {@inheritDoc}
	 */	
	public int getResourceID()
	{
		return m_nResourceID;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void setResourceID(int _nResourceID)
	{
		m_nResourceID = _nResourceID;
	}

	/**
	 * {@inheritDoc}
	 */	
	public String getCodeSample()
	{
		// not supported
		return null;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void setMetadata(Map<String, String> _metadata)
	{
		// Stores the caller's map itself, replacing the Hashtable made in the constructor, so
		// later changes to that map show through getMetadata.
		m_metadata = _metadata;
	}

	/**
	 * {@inheritDoc}
	 */	
	public Map<String, String> getMetadata()
	{
		return m_metadata;
	}

	/**
	 * {@inheritDoc}
	 */	
	public String getLibraryName()
	{
		return m_strLibraryName;
	}

	/**
	 * {@inheritDoc}
	 */	
	public void setLibraryName(String strLibraryName)
	{
		m_strLibraryName = strLibraryName;
	}
	
	public boolean getAddInlineRefreshToAllUrls()
	{
		// Always false; the matching setter ignores its argument.
		return false;
	}
	
	public void setAddInlineRefreshToAllUrls(boolean _val)
	{
		
	}
	
	public Integer getRefreshInterval()
	{
		return m_refreshInterval;
	}
	
	public void setRefreshInterval(Integer _val)
	{
		m_refreshInterval = _val;
	}	
	
	public IClipperSet getClipperSet() 
	{
		// The constructor and setClipperSet keep this non-null unless the clipper service returned
		// null at construction, which is the only case that reaches the throw.
		if (m_clipperSet != null) {
			return m_clipperSet;
		} else {
			throw new RuntimeException("PseudoPageletType has no ClipperSet defined!");
		}
	}
	
	public void setClipperSet(IClipperSet clipperset) {
		// Rejects null so getClipperSet can keep returning a set.
		if (clipperset == null){
			throw new RuntimeException("setClipperSet(): PseudoPageletType cannot contain null for a ClipperSet.");
		}
		m_clipperSet = clipperset;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isClippingIncludeHead() {
		throw new RuntimeException("Alex: I'm not sure what to do with this class here...");
		
	}
	
	public ISharedPreference createSharedPreference(String prefName, String context, String prefValue)
	{
		// The new preference is keyed by this pagelet's library name and pagelet name, so both
		// should be set first; this object keeps no reference to the result.
		return ApplicationService.getInstance().getPersistenceService().createSharedPreference(prefName, getLibraryName(), getName(), context, prefValue);

	}	

	public IPageletPreference createPageletPreference(String prefName, String userName, String context, String prefValue)
	{
		// Same delegation as createSharedPreference, with the user name added to the key.
		return ApplicationService.getInstance().getPersistenceService().createPageletPreference(prefName, getLibraryName(), getName(), userName, context, prefValue);
	}	
	
	public Collection<ISharedPreference> getSharedPreferences(String context) 
	{
		// Always empty, whatever context is given, since preferences are never stored on this
		// object.
		return Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<IPageletPreference> getPageletPreferences(String userName, String context)
	{
		return Collections.emptyList();
	}


	/**
	 * {@inheritDoc}
	 */
	public void setSharedPreference(ISharedPreference _pref)
	{
		//at this time, just throw away whatever was passed in!
	}

	public void removeSharedPreference(ISharedPreference _param) 
	{
		//at this time, just throw away whatever was passed in!
	}

	public void setPageletPreference(IPageletPreference _pref)
	{
		//at this time, just throw away whatever was passed in!
	}

	public void removePageletPreference(IPageletPreference _param) 
	{
		//at this time, just throw away whatever was passed in!
	}
	
	public ISharedPreference getSharedPreference(String prefName, String context) 
	{
		// Always null, because neither the set nor the create calls store anything here.
		return null;
	}

	public IPageletPreference getPageletPreference(String prefName, String userName, String context) 
	{
		return null;
	}	

	public void setSharedPreferencesEditorPageURL(String prefEditorPageURL) 
	{
		m_strSharedPreferencesEditorPageURL = prefEditorPageURL;
	}

	public String getSharedPreferencesEditorPageURL() 
	{
		return m_strSharedPreferencesEditorPageURL;
	}

	public void setPageletPreferencesEditorPageURL(String prefEditorPageURL) 
	{
		m_strPageletPreferencesEditorPageURL = prefEditorPageURL;
	}

	public String getPageletPreferencesEditorPageURL() 
	{
		return m_strPageletPreferencesEditorPageURL;
	}

	public ITagPageletParameter getTagPageletParameter(String paramName) 
	{
		// Null or empty names return null without scanning.
		if (paramName == null || paramName.equalsIgnoreCase(""))
			return null;
		
		// Linear scan in insertion order with a case-sensitive match; if two parameters share a
		// name the first one added wins, and no match falls through to null.
		for (ITagPageletParameter param : getTagPageletParameters())
		{
			if (paramName.equals(param.getName()))
			{
				return param;
			}
		}
		return null;
	}

	public Collection<ITagPageletParameter> getTagPageletParameters() 
	{
		// Returns the internal list itself, so callers that add or remove parameters change what
		// getTagPageletParameter finds.
		return m_tagPageletParameters;
	}

	public String getUserPreferencesEditorPageURL() 
	{
		return m_strUserPreferencesEditorPageURL;
	}

	public void setUserPreferencesEditorPageURL(String prefEditorPageURL) 
	{
		m_strUserPreferencesEditorPageURL = prefEditorPageURL;
	}


	/**
	 * {@inheritDoc}
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setName(String _strName)
	{
		m_name = _strName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDescription(String _strDescription)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IRunnerApplication app)
	{
		// do nothing.
	}

	/**
	 * {@inheritDoc}
	 */	
	public boolean HasBeenInitialized()
	{
		// False even after init, which records nothing.
		return false;
	}

	/** {@inheritDoc} */
	public int getId()
	{
		// The id given at construction; save and merge do nothing, so persistence never assigns
		// one.
		return m_id;
	}

	/** {@inheritDoc} */
	public void save()
	{
		

	}

	/** {@inheritDoc} */
	public void delete()
	{
		

	}

	/** {@inheritDoc} */
	public IPersistentObject merge()
	{
		return null;
	}


	public boolean isCCFPortlet() {
		// Needs a parent resource; the answer comes entirely from it.
		return m_parentResource.isCCFProducer();
	}


	public String getWSRPPortletID() {
		// The pagelet URL doubles as the WSRP portlet id, so setPageletURL changes both.
		return m_strPageletURL;
	}


	public String getWSRPProducerID() {
		// The producer id is the parent's internal URL prefix, fetched through the no-argument
		// overload rather than the one used for building URLs.
		return m_parentResource.getInternalURLPrefix();
	}
	
	public String getDefaultView()
	{
		return null;
	}

}
