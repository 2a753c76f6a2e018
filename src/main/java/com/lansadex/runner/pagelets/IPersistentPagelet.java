/*
 * Defines the persisted description of a pagelet: its resource, name, URL and code sample, refresh
 * settings, shared and pagelet preferences, tag parameters, clipping choices and preference editor
 * URLs. Shared preferences are identified by a namespace key and a name, and pagelet preferences
 * also by a view. The argument order differs between methods, for example
 * createSharedPreference(key, name, value) against getSharedPreference(name, key). Likewise
 * getPageletPreference takes (name, view, key) while getPageletPreferences takes (key, view). All
 * of these are Strings, so the compiler cannot catch a swap.
 */
package com.lansadex.runner.pagelets;

import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.preferences.IPageletPreference;
import com.lansadex.runner.pagelets.preferences.ISharedPreference;
import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IClipperSet;

import java.util.Collection;

/**
 * Pagelet metadata.  This represents the persistent data for a pagelet and its relative child objects
 *
 */

public abstract interface IPersistentPagelet extends IPersistentObject
{
	/**
	 * As an interface field this is implicitly static and final and shared by every
	 * implementation; it is a String, like the view arguments of the pagelet preference methods
	 * and the value returned by getDefaultView.
	 */
	public static final String DEFAULT_VIEW = "default";

    /**
     * Returns the asscoiated resource for the Web Presentation Template object. 
     */
    public abstract IRunnerResource getResource();

    public abstract void setResource(IRunnerResource resource);

    /**
     * Returns <tt>true</tt> if inline refresh is added to all URLs; Otherwise it returns <tt>false</tt>. 
     */
    public abstract boolean getAddInlineRefreshToAllUrls(); 
    
    /**
     * Defines whether to add inline refresh to all URLs.
     * 
     * @param addInlineRefreshToAllUrls a boolean value defining whether to add (<tt>true</tt>) or not to add (false) inline refresh to all URLs
     */
    public abstract void setAddInlineRefreshToAllUrls(boolean addInlineRefreshToAllUrls); 
    
    /**
     * Returns the interval at which all documents using the Wep Presentation Template object must be refreshed. 
     * <p>
     * If no refresh interval has been defined, this method returns <tt>null</tt>. 
     */
    public abstract Integer getRefreshInterval();  
    
    /**
     * Defines if documents using the Web Presentation Template should be refreshed after a certain time interval.
     * <p>
     * If this method is called with <tt>null</tt> as a parameter value, the corresponding refresh interval field is returned to the default value.
     * This means that no refresh interval is added to the Web Presentation Template object markup when it is refreshed.
     * This method does not save the newly provided refresh interval to the object's repository.
     * The {@link #save()} method must be called to save the changes.
     * Until this is done, the active refresh interval value stays unchanged.
     * 
     * @param refreshInterval
     */
    public abstract void setRefreshInterval(Integer refreshInterval);


    /**
     * Gets the Web Presentation Template object name 
     * representing either the name of the corresponding Portlet or 
     * the name of a Content Portlet resource. 
     * 
     * Set in the repository by an administrator.
     *
     */
    public abstract String getName();

    /**
     * Returns the description of the Web Presentation Template object specified by an administrator in the repository.
     */
    public abstract String getDescription();

    public abstract void setDescription(String description);

    /**
     * Gets the folder they have picked or the URL they have entered
     * used for the Web Presentation Template object's pages.
     *
     */
    public abstract String getLibraryName();

    public abstract void setLibraryName(String libraryName);

    /**
     * Returns the Web Presentation Template object tag markup.
     */
    public abstract String getCodeSample();

    /**
     * Gets the URL used for the requested Web Presentation Template object to be rendered.
     * <p>
     * If the URL points to a Hosted Portlet, it is its remote URL. <BR>
     * If the URL points to a Content Portlet resource, it is the URL to the corresponding Content Portlet JSP page. <BR>
     * If the URL points to a WSRP portlet, it is the WSDL URL of the WSRP Portlet. 
     */
    public abstract String getPageletURL();

    public abstract void setPageletURL(String url);

    /**
     * Creates a new shared preference.
     * 
     * @param pageletPrefsKey
     * 		pageletPrefsKey the namespace key indicates the function of the new shared preference
     * @param name
     * 		the name of the new shared preference
     * @param value
     *      the value of the new shared preference
     */
	public abstract ISharedPreference createSharedPreference(String pageletPrefsKey, String name, String value);
	
	/**
	 * Gets the specified shared preference object.
	 * 
	 * @param name the name of the shared preference object obtained
	 * @param pageletPrefsKey the namespace key of the shared preference object obtained
	 */
	public abstract ISharedPreference getSharedPreference(String name, String pageletPrefsKey);
	
	/**
     * Returns the collection of all shared preference objects the Web Presentation Template object has for the specified namespace key.
     * 
     * @param pageletPrefsKey the namespace key for which the shared preferences are obtained
     */
	public abstract Collection<ISharedPreference> getSharedPreferences(String pageletPrefsKey);

	/**
	 * Removes the specified shared preference.
	 * 
	 * @param preference the shared preference that needs to be removed
	 */
	public abstract void removeSharedPreference(ISharedPreference preference);

	/**
	 * Saves/updates the specified shared preference.
	 * 
	 * @param preference the shared preference that needs to be saved/updated
	 */	
	public abstract void setSharedPreference(ISharedPreference preference);
	
	/**
	 * Creates a new page let preference.
	 * 
	 * @param pageletPrefsKey
	 * 		the namespace key indicates the function of the new Pagelet preference
	 * @param name 
	 * 		the name of the new Pagelet preference
	 * @param view
	 * 		the view for which the Pagelet preference is created 
	 * @param value
     *      the value of the new Pagelet preference
	 */
	public abstract IPageletPreference createPageletPreference(String pageletPrefsKey, String name,
			String view, String value);
	
	/**
	 * Gets the specified page let preference object. 
	 * 
	 * @param name 
     *      the name of the Pagelet preference obtained
     * @param view
     *      the view of the Pagelet preference obtained
     * @param pageletPrefsKey
     *      the namespace key of the Pagelet preference obtained
	 */
	public abstract IPageletPreference getPageletPreference(String name,
			String view, String pageletPrefsKey);
	
	/**
     * Returns the collection of all Pagelet preference objects for the specified view and the namespace key.
     * 
     * @param view
     *      the view for which the Pagelet preferences are obtained
     * @param pageletPrefsKey
     *      the namespace key for which the Pagelet preferences are obtained
     */
	public abstract Collection<IPageletPreference> getPageletPreferences(String pageletPrefsKey, String view);

	/**
	 * Removes the specified Pagelet preference.
	 * 
	 * @param preference the Pagelet preference that needs to be removed
	 */
	public abstract void removePageletPreference(
			IPageletPreference preference);

	/**
	 * Saves/updates the specified Pagelet preference.
	 * 
	 * @param preference the Pagelet preference that needs to be saved/updated
	 */
	public abstract void setPageletPreference(
			IPageletPreference preference);

	/**
	 * Returns the web presentation template object parameter specified by the name.
	 */	
	public abstract ITagPageletParameter getTagPageletParameter(String name);
    
	/**
     * Returns the collection of all the web presentation template object parameter objects of the Web Presentation Template object.
     */
    public abstract Collection<ITagPageletParameter> getTagPageletParameters();
    
    /**
     * Returns whether to clip the whole HTML markup returned by the Pagelet including the &lt;head&gt; tag
     * (<tt>true</tt>) or to clip it from the &lt;body&gt; tag only (<tt>false</tt>).
     */
    public abstract boolean isClippingIncludeHead();

	/**
	 * The nested enum is implicitly static; no method of this interface takes or returns it, and
	 * isClippingIncludeHead and getClipperSet are the other clipping members.
	 */
	public static enum CLIPPING_STRATEGY
	{
		/**
		 * The constants are declared in this order, which fixes their ordinal() values and the
		 * order of values(); reordering them changes both.
		 */
		NONE,
        TAG_ATTRIBUTES,
        STANPATH
	}   

    /**
     * This method returns the clipper set associated with this pagelet.
     * 
     * @return clipper set associated with this pagelet
     */
    public abstract IClipperSet getClipperSet();
    
    /**
     * Sets the clipper set that has to be used to truncate the Web Presentation Template object's HTML markup.
     * This method does not save the newly provided clipper or the new clipper set to the object's repository.
     * The {@link #save()} method must be called to save the changes.  
     * Until this is done, the active clipper set stays unchanged.
     * 
     * @param clipperSet clipper set that has to be used for this Web Presentation Template object
     */
    public abstract void setClipperSet(IClipperSet clipperSet);
    
    /**
     * The editor page URLs come as setter and getter pairs for the three preference kinds, shared,
     * user and pagelet, each taking and returning a plain String.
     */
    public abstract void setSharedPreferencesEditorPageURL(String url);
    
    public abstract String getSharedPreferencesEditorPageURL();
    
    public abstract void setUserPreferencesEditorPageURL(String url);
    
    public abstract String getUserPreferencesEditorPageURL();
    
    public abstract void setPageletPreferencesEditorPageURL(String url); 
    
    public abstract String getPageletPreferencesEditorPageURL();
    
    public abstract boolean isCCFPortlet();
    
    /**
     * The WSRP portlet id and producer id are separate Strings here, while
     * IPagelet.getPageletFullURL describes a WSRP pagelet URL that holds producer and portlet
     * parts in one dotted string.
     */
    public abstract String getWSRPPortletID(); 
    
    public abstract String getWSRPProducerID();
    
    /**
     * Returns the view name as a String, the same type as DEFAULT_VIEW and the view arguments
     * above.
     */
    public abstract String getDefaultView();
}
