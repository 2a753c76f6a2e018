/*
 * Persistence service that joins static resources from the inherited resourceHelper with dynamic
 * producer resources from dynamicResourceHelper, consulting the static ones first and the dynamic
 * ones as a fallback or an addition. Pagelet lookups walk the pagelets of both sets through the
 * inherited pageletHelper, and getPagelet by id finally falls back to temporary pagelets that
 * createPagelet(String) builds from a URL and keeps in m_tempPageletIdMap. Source and destination
 * URL maps are cleared on init, refresh and close. Preferences go through the inherited
 * preferenceHelper, are saved at once when created, and come back wrapped in adapter objects.
 * Files are read through an MDSFileHelper, with every failure rethrown as a RunnerException.
 */
package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.PageletPreferenceType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.SharedPreferenceType;
import com.oracle.technology.products.webcenter.ensemble.UserPreferenceType;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.preferences.IPageletPreference;
import com.lansadex.runner.pagelets.preferences.ISharedPreference;
import com.lansadex.runner.pagelets.preferences.IUserPreference;
import com.lansadex.runner.persistence.mds.MDSFileHelper;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.shared.ccf.CCFUtil;
import com.lansadex.runner.xsdadapter.IdGenerator;
import com.lansadex.runner.xsdadapter.prefs.BasePreferenceTypeAdapter;
import com.lansadex.runner.xsdadapter.prefs.PageletPreferenceTypeAdapter;
import com.lansadex.runner.xsdadapter.prefs.SharedPreferenceTypeAdapter;
import com.lansadex.runner.xsdadapter.prefs.UserPreferenceTypeAdapter;
import com.lansadex.runner.xsdadapter.pseudoschema.PseudoPageletType;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation of the Runner-specific interface for accessing persistent objects. This wrapper
 * uses classes generated from XSD to manipulate the underlying metadata.
 * 
 * This extended version also loads dynamic CCF/WSRP producer resources.
 */
public class ExtendedPersistenceService extends PersistenceSchemaService 
										implements IPersistenceService {

	/**
	 * Created in loadResources, so it stays null until that runs; getAllResources, getPagelet by
	 * name and the producer lookups check it for null first.
	 */
	protected IDynamicResourceHelper dynamicResourceHelper;

    /**
     * url -> resource map, using the sources (url prefixes) defined in the
     * resources to retrieve the resource for a given URL.
     */
    private static class SourcesUrlMap extends UrlMap {
        /**
         * Registers the map under the label "sources" and hands it this service as the place it
         * gets resources from.
         */
        public SourcesUrlMap(ExtendedPersistenceService parentService) {
            super("sources",parentService);
        }
        @Override
        protected String getUrl(ResourceType resourceType) {
            // A resource is keyed by the value of its connection's source element.
            return resourceType.getConnection().getSource().getValue();
        }
    }

    /**
     * url -> resource map, using the destinations (url prefixes) defined in
     * the resources to retrieve the resource for a given URL.
     */
    private static class DestinationsUrlMap extends UrlMap {
        /**
         * Registers the map under the label "destinations" with this service as its parent.
         */
        public DestinationsUrlMap(ExtendedPersistenceService parentService) {
            super("destinations",parentService);
        }
        @Override
        protected String getUrl(ResourceType resourceType) {
        	// A resource is keyed by its connection's destination string, unlike the source map,
        	// which reads a nested value.
        	return resourceType.getConnection().getDestination();
        }
    }

    /**
     * Instance of the SourcesUrlMap associated with this persistence service.
     * It is cleared when the persistence service is initialized, refreshed or closed.
     */
    private SourcesUrlMap sources = null;

    /**
     * Instance of the DestinationsUrlMap associated with this persistence 
     * service. It is cleared when the persistence service is initialized,
     * refreshed or closed.
     */
    private DestinationsUrlMap destinations = null;
    
    /**
     * Built in the constructor and used only by streamFile and getFileStream.
     */
    private com.lansadex.runner.persistence.mds.MDSFileHelper fileHelper;

    /**
     * Creates a new instance and initializes all the members (but does not
     * initialize the persistence service).
     */
    ExtendedPersistenceService() {

        // The maps exist from construction on, so init, refresh and close can always clear them
        // without null checks.
        this.sources = new SourcesUrlMap(this);
        this.destinations = new DestinationsUrlMap(this);

        // The helper is tied to the persistence logging component's name, the same component the
        // dynamic helper logs to.
        fileHelper = new MDSFileHelper(AppLoggingComponent.LOGGER_PERSISTENCE
				.getComponentName());
    }

    /**
     * Initializes the persistence service and clears the url maps.
     */
    public void init() {
    	
    	// The parent initializes first; clearing the maps afterwards keeps them from holding
    	// entries gathered before this initialization.
    	super.init();

        this.sources.clear();
        this.destinations.clear();
    }

    /**
     * Refreshes the persistence service and clears the url maps.
     */
    public void refresh() {
    	
    	// Same order as init: reload through the parent, then drop URL map entries built from the
    	// old data.
    	super.refresh();
    	
        this.sources.clear();
        this.destinations.clear();
    }
    
    @Override
    protected void loadConfig() {
    	// No extra settings are read; only the parent's configuration applies.
    	super.loadConfig();
    	
    	/* There is no extra config to load/parameters */
    	
    }
    
    @Override
    protected void loadResources() {
    	// Static resources load first; the dynamic helper is created afterwards so it exists once
    	// the resource set is in place.
    	super.loadResources();
    	
    	/*This is the point in the process at which we want to get the dynamic resources:*/
    	
        try {
            // Constructing the helper does not contact producers; that happens on its first
            // lookup, so producer failures show up later as null results, not as this exception.
            dynamicResourceHelper = new DynamicResourceHelper();
        }
        catch (Exception e) {
            // Any construction failure is rethrown unchecked, which stops loadResources.
            throw new RunnerException(RunnerErrorCode.PERSISTENT_OBJECT_NOT_FOUND, "Unable to load resources from MDS.", e);
        }
        
    }

    /**
     * Closes the persistence service and clears the url maps.
     */
    public void close() {

    	// Parent closes first, then the maps are emptied so no lookup returns a resource from
    	// before the close.
    	super.close();

        this.sources.clear();
        this.destinations.clear();
    }
    
    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation first creates a new transient ResourceType and wraps
     * it for the client of the persistence service to manipulate.
     */
    public IRunnerResource createResource() {

        IRunnerResource ret = null;

        try {
            // Uses only the static helper; dynamic resources cannot be created.
            ResourceType resourceType = this.resourceHelper.createResourceType();
            ret = wrap(resourceType);
        }
        catch (PersistenceException e) {
            // A PersistenceException yields null instead of propagating.
            ret = null;
        }

        return ret;
    }

    public IRunnerResource createResourceWithName(String name) {

        IRunnerResource ret = null;

        try {
            ResourceType resourceType = this.resourceHelper.createResourceType();
            // The name is set on the raw resource before wrapping, so the wrapper sees it from the
            // start.
            resourceType.setName(name);
            ret = wrap(resourceType);
        }
        catch (PersistenceException e) {
            ret = null;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation attempts to fetch the ResourceType from the underlying
     * metadata API, falling back to the dynamically loaded resources. The
     * result is wrapped and returned; <code>null</code> is returned on errors.
     */
    public IRunnerResource getResourceByName(String name) {

        IRunnerResource ret = null;

        try {
            // Static resources are searched first, so a static resource shadows a dynamic producer
            // with the same name.
            ResourceType type = this.resourceHelper.getResourceType(name);
            
            /*Now, we reach out for dynamically loaded resources (CCF producers):*/
            
            if (type == null) {
                // Reached only when the static lookup found nothing; a PersistenceException from
                // either lookup ends in a null result.
                type = this.dynamicResourceHelper.getResourceType(name);
            }

            ret = wrap(type);
        }
        catch (PersistenceException e) {
            ret = null;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation uses {@link UrlMap#findResource(String)} to find a
     * resource for the given source path.
     */
    public IRunnerResource getResourceForSourcePath(String url) {

        // Matches the URL against the source prefixes held in the sources map.
        ResourceType res = this.sources.findResource(url);

        // Wraps only a real match; no match gives null.
        if (res != null) {
            return wrap(res);
        }

        return null;
    }

    public IRunnerResource getResourceForDestinationPath(String url) {

        // Same as the source lookup, but matched against connection destinations.
        ResourceType res = this.destinations.findResource(url);

        if (res != null) {
            return wrap(res);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation simply uses the UrlMap for detecting
     * if there is a resource in the repository with the given source path.
     */
    public boolean hasResourceForSourcePath(String url) {
        // Reports only whether a match exists, without wrapping it.
        return this.sources.findResource(url) != null;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation simply uses the UrlMap for detecting
     * if there is a resource in the repository with the given destination path.
     */
    public boolean hasResourceForDestinationPath(String url) {
        // Same test against the destination map.
        return this.destinations.findResource(url) != null;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation uses the ResourceHelper and the dynamic resource
     * helper for fetching all resources of the application.
     */
    public Collection<IRunnerResource> getAllResources() {

        // Static resources are added first, then dynamic ones, so the list order is static before
        // dynamic.
        Collection<IRunnerResource> ret = new ArrayList<IRunnerResource>();

        try {
            for (ResourceType resourceType : this.resourceHelper.getResourceTypes()) {
                IRunnerResource resource = wrap(resourceType);
                if (resource != null) {
                    ret.add(resource);
                }
            }
            
            /*Dynamically detected resources:*/
            if ((this.dynamicResourceHelper != null) && (this.dynamicResourceHelper.getResourceTypes() != null)) {
                // Asking the helper twice reads its cache the second time, unless the first load
                // failed and it retries.
                for (ResourceType resourceType : this.dynamicResourceHelper.getResourceTypes()) {
                    IRunnerResource resource = wrap(resourceType);
                    if (resource != null) {
                        ret.add(resource);
                    }
                }
            }            
            
        }
        catch (PersistenceException e) {
            // Any PersistenceException discards everything gathered so far, so callers get either
            // the full list or an empty one, never a partial list.
            ret = new ArrayList<IRunnerResource>();
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation first creates a new transient PageletType and wraps
     * it for the client of the persistence service to manipulate.
     */
    public IPersistentPagelet createPagelet() {

        IPersistentPagelet ret = null;

        try {
            PageletType pageletType = this.pageletHelper.createPageletType();
            // A new pagelet has no parent resource yet, so null is passed as the resource.
            ret = wrap(null, pageletType);
        }
        catch (PersistenceException e) {
            ret = null;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation searches the pagelets of all the existing resources,
     * static and dynamic, then falls back to the temporary pagelets created
     * by {@link #createPagelet(String)}.
     */
    public IPersistentPagelet getPagelet(int pageletID) {

        IPersistentPagelet ret = null;

        try {
            // The loops do not stop at a match, so the last static pagelet with this id is kept.
            for (ResourceType resourceType : this.resourceHelper.getResourceTypes()) {
                for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {
                    if (IdGenerator.getId(pageletType) == pageletID) {
                        ret = wrap(resourceType, pageletType);
                    }
                }
            }
            
            // Dynamic resources are scanned after static ones, so a dynamic pagelet with the same
            // id replaces any static match.
            if (this.dynamicResourceHelper.getResourceTypes() != null) {
                for (ResourceType resourceType : this.dynamicResourceHelper.getResourceTypes()) {
                    for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {
                        if (IdGenerator.getId(pageletType) == pageletID) {
                            ret = wrap(resourceType, pageletType);
                        }
                    }
                }
            }
        }
        catch (PersistenceException e) {
            ret = null;
        }
        
        // The temporary map is consulted only when no stored pagelet matched, including when an
        // exception reset ret to null; for example, an id returned by createPagelet(String) is
        // found here.
        if ((ret == null) && (m_tempPageletIdMap.containsKey(pageletID))) {
        	ret = m_tempPageletIdMap.get(pageletID);
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation searches the pagelets of all the existing resources,
     * static first and then dynamic, comparing library and name case-insensitively.
     */
    public IPersistentPagelet getPagelet(String libName, String pageletName) {

        IPersistentPagelet ret = null;

        try {
            for (ResourceType resourceType : this.resourceHelper.getResourceTypes()) {
                for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {

                    // Library and name are compared ignoring case, and a null libName or
                    // pageletName never matches, so the method then returns null.
                    if ((libName != null) && (pageletName != null) &&
                        ((pageletType != null) && (pageletType.getIdentifier().getLibrary().equalsIgnoreCase(libName.toLowerCase()))) &&
                        ((pageletType != null) && (pageletType.getIdentifier().getName().equalsIgnoreCase(pageletName.toLowerCase())))
                       ) {
                        ret = wrap(resourceType, pageletType);
                        // The first static match returns at once, and dynamic resources are not
                        // searched.
                        return ret;
                    }
                }
            }
            
            if ((this.dynamicResourceHelper != null) && (this.dynamicResourceHelper.getResourceTypes() != null)) {
                for (ResourceType resourceType : this.dynamicResourceHelper.getResourceTypes()) {
                    for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {

                        if ((libName != null) && (pageletName != null) &&
                            ((pageletType != null) && (pageletType.getIdentifier().getLibrary().equalsIgnoreCase(libName.toLowerCase()))) &&
                            ((pageletType != null) && (pageletType.getIdentifier().getName().equalsIgnoreCase(pageletName.toLowerCase())))
                           ) {
                            ret = wrap(resourceType, pageletType);
                            return ret;
                        }
                        
                    }
                }
            }            
            
        }
        catch (PersistenceException e) {
            ret = null;
        }

        return ret;
    }


    public IPersistentPagelet getPageletByName(String libName, String pageletName) {
        // Same lookup as getPagelet(String, String).
        return getPagelet(libName, pageletName);
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation simply uses the PageletHelper associated with every
     * resource to fetch all the pagelets in the repository.
     */
    public Collection<IPersistentPagelet> getAllPagelets() {

        // Collects static pagelets first, then dynamic ones, wrapping each with its owning
        // resource.
        Collection<IPersistentPagelet> ret = new ArrayList<IPersistentPagelet>();

        try {
            for (ResourceType resourceType : this.resourceHelper.getResourceTypes()) {
                for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {
                    IPersistentPagelet pagelet = wrap(resourceType, pageletType);
                    if (pagelet != null) {
                        ret.add(pagelet);
                    }
                }
            }
            
            // Dynamic resources are only walked when the helper loaded them; a failed load leaves
            // only static pagelets.
            if (this.dynamicResourceHelper.getResourceTypes() != null) {
                for (ResourceType resourceType : this.dynamicResourceHelper.getResourceTypes()) {
                    for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {
                        IPersistentPagelet pagelet = wrap(resourceType, pageletType);
                        if (pagelet != null) {
                            ret.add(pagelet);
                        }
                    }
                }
            }
            
        }
        catch (PersistenceException e) {
            // A PersistenceException anywhere gives an empty list, not the pagelets gathered so
            // far.
            ret = new ArrayList<IPersistentPagelet>();
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation simply uses the PageletHelper associated with every
     * resource to fetch all the pagelets in the repository associated with the
     * specified pagelet library.
     */
    public Collection<IPersistentPagelet> getAllPagelets(String libName) {

        // Keeps pagelets whose library matches libName ignoring case; a null libName gives an
        // empty list.
        Collection<IPersistentPagelet> ret = new ArrayList<IPersistentPagelet>();

        try {
            for (ResourceType resourceType : this.resourceHelper.getResourceTypes()) {
                for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {

                    if ((libName != null) &&
                        ((pageletType != null) && (pageletType.getIdentifier().getLibrary().equalsIgnoreCase(libName.toLowerCase())))
                    ) {
                        IPersistentPagelet pagelet = wrap(resourceType, pageletType);
                        if (pagelet != null) {
                            ret.add(pagelet);
                        }
                    }
                }
            }

            // The same library filter applies to pagelets of dynamic resources.
            if (this.dynamicResourceHelper.getResourceTypes() != null) {
                for (ResourceType resourceType : this.dynamicResourceHelper.getResourceTypes()) {
                    for (PageletType pageletType : this.pageletHelper.getPageletTypes(resourceType)) {

                        if ((libName != null) &&
                            ((pageletType != null) && (pageletType.getIdentifier().getLibrary().equalsIgnoreCase(libName.toLowerCase())))
                        ) {
                            IPersistentPagelet pagelet = wrap(resourceType, pageletType);
                            if (pagelet != null) {
                                ret.add(pagelet);
                            }
                        }
                    }
                }
            }
            
        }
        catch (PersistenceException e) {
            // Any PersistenceException discards partial results and returns an empty list.
            ret = new ArrayList<IPersistentPagelet>();
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation creates a new shared preference through the
     * PreferenceHelper with all the attributes passed to this function,
     * saves it right away and returns it wrapped in a
     * <code>SharedPreferenceTypeAdapter</code>.
     */
    public ISharedPreference createSharedPreference(String name,
                                                    String library,
                                                    String pagelet,
                                                    String context,
                                                    String value) {

        // The raw preference is filled from all five arguments, saved, then wrapped.
        SharedPreferenceType nRawPref = this.preferenceHelper.createSharedPreference();
        nRawPref.setName(name);
        nRawPref.setLibrary(library);
        nRawPref.setPagelet(pagelet);
        nRawPref.setContext(context);
        nRawPref.setValue(value);

        //Save it right away:
        this.preferenceHelper.setPreference(nRawPref);

        // The wrapper holds the same raw object that was saved, so later setSharedPreference calls
        // save that object again.
        return new SharedPreferenceTypeAdapter(nRawPref);
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation simply calls {@link #getSharedPreferences(String,String,String)}
     * to fetch all the preferences of the same library/pagelet/context and then
     * attempts to locate the preference with the specified name. Null is 
     * returned if that preference could not be found.
     */
    public ISharedPreference getSharedPreference(String name,
                                                 String library,
                                                 String pagelet,
                                                 String context) {

        //Start by fetching all preferences of the same library/pagelet/context:
        Collection<ISharedPreference> all = getSharedPreferences(library, pagelet, context);
        // A null collection means nothing to search; the method below returns an empty list
        // instead.
        if (all == null) {
            return null;
        }

        //Now, filter for the preference with the same name:
        for (ISharedPreference pref : all) {
            String prefName = pref.getName();
            // Names are compared ignoring case, and a null name never matches because
            // equalsIgnoreCase returns false for null; the first match wins.
            if (prefName != null && prefName.equalsIgnoreCase(name)) {
                return pref;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation fetches all the preferences of the same 
     * library/pagelet/context by using the PreferencesHelper. It maps them on
     * the fly to automatically-synced wrapper objects.
     */
    public Collection<ISharedPreference> getSharedPreferences(String library,
                                                              String pagelet,
                                                              String context) {

        // An empty list rather than null comes back when the helper finds nothing, so callers can
        // always iterate the result.
        Collection<ISharedPreference> ret = new ArrayList<ISharedPreference>();

        //Now use the preference helper to really get shared preferences:
        java.util.Collection<SharedPreferenceType> raw = this.preferenceHelper.getSharedPreferences(library,pagelet,context);
        if (raw == null) {
            return ret;
        }

        //Convert all to pseudo-objects:
        for (SharedPreferenceType rawpref : raw) { ret.add(new SharedPreferenceTypeAdapter(rawpref)); }
        
        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation ensures that the specified shared preference is saved
     * immediately using the underlying <code>PreferenceHelper</code>.
     */
    public void setSharedPreference(ISharedPreference preference) {

        //This basically ignores the type, and accesses the underlying XmlObject...but it works well...
        this.preferenceHelper.setPreference(((BasePreferenceTypeAdapter)preference).getUnderlyingPrefObject());
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation ensures that the specified shared preference is 
     * removed immediately using the underlying <code>PreferenceHelper</code>.
     */
    public void removeSharedPreference(ISharedPreference preference) {

        //This basically ignores the type, and accesses the underlying XmlObject...but it works well...
        this.preferenceHelper.removePreference(((BasePreferenceTypeAdapter)preference).getUnderlyingPrefObject());
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation creates a new pagelet preference through the
     * PreferenceHelper with all the attributes passed to this function,
     * saves it right away and returns it wrapped in a
     * <code>PageletPreferenceTypeAdapter</code>.
     */
    public IPageletPreference createPageletPreference(String name,
                                                      String library,
                                                      String pagelet,
                                                      String user,
                                                      String context,
                                                      String value) {

        // Filled from all six arguments, then saved before it is wrapped.
        PageletPreferenceType nRawPref = this.preferenceHelper.createPageletPreference();
        nRawPref.setLibrary(library);
        nRawPref.setName(name);
        nRawPref.setPagelet(pagelet);
        nRawPref.setUser(user);
        nRawPref.setContext(context);
        nRawPref.setValue(value);

        //Save it right away:
        this.preferenceHelper.setPreference(nRawPref);

        // The adapter wraps the saved raw object, which setPageletPreference later hands back to
        // the helper.
        return new PageletPreferenceTypeAdapter(nRawPref);
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation simply calls {@link #getPageletPreferences(String,String,String,String)}
     * to fetch all the preferences of the same library/pagelet/user/context 
     * and then attempts to locate the preference with the specified name. Null 
     * is returned if that preference could not be found.
     */
    public IPageletPreference getPageletPreference(String name,
                                                   String library,
                                                   String pagelet,
                                                   String user,
                                                   String context) {

        //Start by fetching all preferences of the same library/pagelet/user/context:
        Collection<IPageletPreference> all = getPageletPreferences(library, pagelet, user, context);
        // A null collection means there is nothing to search.
        if (all == null) {
            return null;
        }

        //Now, filter for the preference with the same name:
        for (IPageletPreference pref : all) {
            String prefName = pref.getName();
            // Names are matched ignoring case, and the first match wins; a null name never
            // matches.
            if (prefName != null && prefName.equalsIgnoreCase(name)) {
                return pref;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation fetches all the preferences of the same 
     * library/pagelet/user/context by using the PreferencesHelper. It maps them
     * on the fly to automatically-synced wrapper objects.
     */
    public Collection<IPageletPreference> getPageletPreferences(String library,
                                                                String pagelet,
                                                                String user,
                                                                String context) {

        // The helper call below takes the user first, so its arguments are reordered from this
        // method's parameter order.
        Collection<IPageletPreference> ret = new ArrayList<IPageletPreference>();

        //Now use the preference helper to really get pagelet preferences:
        java.util.Collection<PageletPreferenceType> raw = this.preferenceHelper.getPageletPreferences(user,library,pagelet,context);
        // Null from the helper becomes an empty list.
        if (raw == null) {
            return ret;
        }

        //Convert all to pseudo-objects:
        for (PageletPreferenceType rawpref : raw) { ret.add(new PageletPreferenceTypeAdapter(rawpref)); }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation ensures that the specified pagelet preference is 
     * saved immediately using the underlying <code>PreferenceHelper</code>.
     */
    public void setPageletPreference(IPageletPreference preference) {

        //This basically ignores the type, and accesses the underlying XmlObject...but it works well...
        this.preferenceHelper.setPreference(((BasePreferenceTypeAdapter)preference).getUnderlyingPrefObject());
    }


    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation ensures that the specified pagelet preference is 
     * removed immediately using the underlying PreferenceHelper
     */
    public void removePageletPreference(IPageletPreference preference) {

        //This basically ignores the type, and accesses the underlying XmlObject...but it works well...
        this.preferenceHelper.removePreference(((BasePreferenceTypeAdapter)preference).getUnderlyingPrefObject());
    }


    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation creates a new user preference through the
     * PreferenceHelper with all the attributes passed to this function,
     * saves it right away and returns it wrapped in a
     * <code>UserPreferenceTypeAdapter</code>.
     */
    public IUserPreference createUserPreference(String name,
                                                String user,
                                                String value) {

        // Only name, user and value are set on a user preference before it is saved.
        UserPreferenceType nRawPref = this.preferenceHelper.createUserPreference();
        nRawPref.setName(name);
        nRawPref.setUser(user);
        nRawPref.setValue(value);

        //Save it right away:
        this.preferenceHelper.setPreference(nRawPref);

        // Wraps the saved raw object so later set and remove calls reach the same object.
        return new UserPreferenceTypeAdapter(nRawPref);
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation simply calls {@link #getUserPreferences(String)}
     * to fetch all the preferences of the same user and then attempts to
     * locate the preference with the specified name. Null is returned if
     * that preference could not be found.
     */
    public IUserPreference getUserPreference(String name, String user) {

        //Start by fetching all preferences of the same user:
        Collection<IUserPreference> all = getUserPreferences(user);
        // A null collection means nothing to search.
        if (all == null) {
            return null;
        }

        //Now, filter for the preference with the same name:
        for (IUserPreference pref : all) {
            String prefName = pref.getName();
            // Names are matched ignoring case, and the first match is returned.
            if (prefName != null && prefName.equalsIgnoreCase(name)) {
                return pref;
            }
        }

        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation fetches all the preferences of the same user by
     * using the PreferencesHelper. It maps them on the fly to
     * automatically-synced wrapper objects.
     */
    public Collection<IUserPreference> getUserPreferences(String user) {

        // Starts empty, so a null from the helper still gives an empty list.
        Collection<IUserPreference> ret = new ArrayList<IUserPreference>();


        //Now use the preference helper to really get user preferences:
        java.util.Collection<UserPreferenceType> raw = this.preferenceHelper.getUserPreferences(user);
        // Null from the helper means this user has no preferences.
        if (raw == null) {
            return ret;
        }

        //Convert all to pseudo-objects:
        for (UserPreferenceType rawpref : raw) { ret.add(new UserPreferenceTypeAdapter(rawpref)); }

        return ret;
    }

    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation ensures that the specified user preference is 
     * saved immediately using the underlying PreferenceHelper.
     */
    public void setUserPreference(IUserPreference preference) {

        //This basically ignores the type, and accesses the underlying XmlObject...but it works well...
        this.preferenceHelper.setPreference(((BasePreferenceTypeAdapter)preference).getUnderlyingPrefObject());
    }


    /**
     * {@inheritDoc}
     * 
     * <br/>
     * <br/>
     * This implementation ensures that the specified user preference is 
     * removed immediately using the underlying <code>PreferenceHelper</code>.
     */
    public void removeUserPreference(IUserPreference preference) {

        //This basically ignores the type, and accesses the underlying XmlObject...but it works well...
        this.preferenceHelper.removePreference(((BasePreferenceTypeAdapter)preference).getUnderlyingPrefObject());
    }

	/**
	 * Copies the file to the stream through the MDS helper, with bufSize passed straight through.
	 */
	public void streamFile(String fileId, OutputStream out, int bufSize) {

		try {
			fileHelper.streamFile(fileId, out, bufSize);
		}
		catch (Exception e) {
            // Any failure becomes an unchecked RunnerException; the caller gets no partial-copy
            // status.
            throw new RunnerException(RunnerErrorCode.PERSISTENT_OBJECT_NOT_FOUND, "Unable to load file from MDS.", e);
		}
	}

	/**
	 * Opens a stream through the MDS helper; the caller owns the stream and must close it.
	 */
	public InputStream getFileStream(String fileId) {

		InputStream is = null;

		try {
			is = fileHelper.getFileInputStream(fileId);
		}
		catch (Exception e) {
            // Failures are rethrown like in streamFile, so null is never returned when opening
            // fails.
            throw new RunnerException(RunnerErrorCode.PERSISTENT_OBJECT_NOT_FOUND, "Unable to load file from MDS.", e);
		}

		return is;
	}   
	
    /**
     * Holds pagelets built by createPagelet(String), keyed by their CRC32-derived id; this class
     * only adds to it, and getPagelet by id reads it.
     */
    private java.util.HashMap<Integer, PseudoPageletType> m_tempPageletIdMap = new java.util.HashMap<Integer, PseudoPageletType>();

    /**
     * Builds a temporary pagelet from a URL: derives an id from the URL, finds or fabricates a
     * parent resource, sets the part of the URL after the resource prefix as the pagelet URL, and
     * records the pagelet for getPagelet(int).
     */
    public IPersistentPagelet createPagelet(String fakeURL) {
		//Let's make a pagelet ID out of it to re-use the same "CRC32 trick":

		java.util.zip.CRC32 id = new java.util.zip.CRC32();
		// Equal URLs give equal ids, so calling again with the same URL replaces the earlier map
		// entry.
		id.update(fakeURL.getBytes());
		// The CRC32 value is an unsigned 32-bit number in a long; the int cast keeps its low 32
		// bits, so 4294967295 becomes -1, which Math.abs turns into 1.
		int pageletId = Math.abs((int) id.getValue());

		/* Ok, now let's try to detect whether it's a CCF-based resource ID or not: */
		
		String resourceUrl = fakeURL;
		// Stays empty when no resource matches and the URL is not a CCF id.
		String pageletSuffix = "";
		// For a CCF id the producer id, not the whole URL, is used to look up the resource.
		boolean isCCF = CCFUtil.isCCFId(fakeURL);
		
		if (isCCF) {
			resourceUrl = CCFUtil.getProducerId(fakeURL);
		}
		
		// Looks up the resource by source prefix using the producer id or the full URL.
		IRunnerResource matchedResource = getResourceForSourcePath(resourceUrl);
		IRunnerResource parentResource  = matchedResource;
		
		// With no match, a pseudo resource named with a temp_ prefix is built, using the looked-up
		// URL as its internal prefix.
		if (matchedResource == null) {
		    parentResource = new  com.lansadex.runner.xsdadapter.pseudoschema.PseudoResourceType();
		    
	        ((com.lansadex.runner.xsdadapter.pseudoschema.PseudoResourceType) parentResource).setName("temp_"+resourceUrl);		    
	        ((com.lansadex.runner.xsdadapter.pseudoschema.PseudoResourceType) parentResource).setInternalURLPrefix(resourceUrl);
	        
	        // The CCF flag is set only on a fabricated resource, not on a matched one.
	        if (isCCF) {
	            ((com.lansadex.runner.xsdadapter.pseudoschema.PseudoResourceType) parentResource).setCCFProducer(isCCF);
	        }
		}

		// The pagelet uses the CRC-derived id, so getPagelet(int) with that id finds it in the
		// temporary map.
		PseudoPageletType pagelet = new PseudoPageletType(pageletId);
        pagelet.setName("temp_"+fakeURL);
        pagelet.setLibraryName("temp_internal");

		if (matchedResource != null) {		
			// The suffix is whatever follows the matched resource's prefix length; for example, a
			// 10-character prefix and a 25-character URL give the last 15 characters, while a URL
			// of 10 characters or fewer leaves it empty.
			int resPrefixLen = matchedResource.getInternalURLPrefix().length();
			if (fakeURL.length() > resPrefixLen) {
				pageletSuffix = fakeURL.substring(resPrefixLen);
			}
		}

		// For CCF ids the offered portlet short id replaces any suffix computed from the prefix.
		if (isCCF) {
			pageletSuffix = CCFUtil.getOfferedPortletShortId(fakeURL);
		}
        
        pagelet.setPageletURL(pageletSuffix);
        pagelet.setResource(parentResource);
        
        // Recorded after all fields are set, so a later lookup by id gets a fully set-up pagelet.
        this.m_tempPageletIdMap.put(pageletId, pagelet);
		
		return pagelet;
	}

    /* (non-Javadoc)
     * @see com.lansadex.runner.persistence.IPersistenceService#getProducerNameById(java.lang.String)
     */
    public String getProducerNameById(String id) {

        // Before loadResources has run there is no dynamic helper, so null is returned.
        if (this.dynamicResourceHelper == null) {
            return null;
        }

        return this.dynamicResourceHelper.getProducerNameById(id);
    }

    /* (non-Javadoc)
     * @see com.lansadex.runner.persistence.IPersistenceService#getProducerIdByName(java.lang.String)
     */
    public String getProducerIdByName(String name) {

        // Same guard as getProducerNameById; the helper may still return null if its producers
        // failed to load.
        if (this.dynamicResourceHelper == null) {
            return null;
        }

        return this.dynamicResourceHelper.getProducerIdByName(name);
    }

}
