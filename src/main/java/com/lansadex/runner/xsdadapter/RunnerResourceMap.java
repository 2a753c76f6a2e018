/*
 * Resolves an incoming request URL to the configured resource whose external destination prefix it
 * falls under, and records the matching internal request URL in the per-request IIntermoduleData.
 * getRunnerResource drives the search with three looser and looser candidate strings, each passed
 * to getMatchingResource. getMatchingResource asks the persistence service, optionally through a
 * time-limited in-memory cache, for the resource and its internal URL prefix. On a match, the
 * unmatched tail of the path is appended to the internal prefix, the external prefix actually used
 * is recovered from the request, and both are written to storage. Relative source locations are
 * resolved against a base URL taken from the current request, which is switched to plain HTTP when
 * an insecure port is configured.
 */
package com.lansadex.runner.xsdadapter;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IResourceMappingService;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.HashMap;
import java.util.Map;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrlPath;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

/**
 * Default runner resource map, resolves resources for URLs through
 * the IPersistenceService
 */
public class RunnerResourceMap implements IResourceMappingService
{
	protected IPersistenceService _persistenceService = null;
	protected IAppLogger _logger = null;
	protected IRunnerApplication _app;

	public RunnerResourceMap(IRunnerApplication app)
	{
		_app = app;
		_logger = app.getLogger(AppLoggingComponent.LOGGER_MAPPER,this);
		_persistenceService = app.getPersistenceService();
		// Construction fails at once if the application has no persistence service, because every
		// lookup goes through it.
		RunnerAssert.assertNotNullObject("IPersistenceService returned from the application was null", _persistenceService);
	}
	
	public IRunnerResource getRunnerResource(IUrl urlToMatch)
	{
		return getRunnerResource(urlToMatch, null);
	}

	/**
	 * Attempts to match the url against registered resource prefixes
	 * in the persistence layer
	 * @param urlToMatch
	 * @param storage the IIntermoduleData storage object
	 * @returns corresponding IRunnerResource or null of no match is found
	 * @see IIntermoduleData
	 * @see IRunnerResource
	 * @see IUrl
	 */
	public IRunnerResource getRunnerResource(IUrl urlToMatch, IIntermoduleData storage)
	{
		_logger.Debug("mapping resource for url {0}",urlToMatch.toString());

		// try matching with host and port
		String matchingUrl = urlToMatch.getHostAndPort() + urlToMatch.getFullPath();
		_logger.Debug("try {0} secure = {1}",matchingUrl, urlToMatch.isSecure());
		// Candidates are tried in this order: host with port plus path, then domain without port
		// plus path, then the path relative to the application. The first non-null result wins.
		IRunnerResource mappedResource = getMatchingResource(urlToMatch,matchingUrl, storage);
		
		// still no match? try matchingUrl excluding the port
		if (mappedResource == null)
		{
			matchingUrl = urlToMatch.getFullDomain() + urlToMatch.getFullPath();
			
			_logger.Debug("try {0} secure = {1}",matchingUrl, urlToMatch.isSecure());
			mappedResource = getMatchingResource(urlToMatch,matchingUrl, storage);
		}
		
		// still no match? try matching on the path relative to the application
		if (mappedResource == null)
		{
			matchingUrl = urlToMatch.getPathRelativeToApp().toString();
			
			_logger.Debug("try {0} secure = {1}",matchingUrl,urlToMatch.isSecure());
			mappedResource = getMatchingResource(urlToMatch,matchingUrl, storage);
		}
	
		if (mappedResource != null)
		{
			_logger.Debug("found resource {0}",mappedResource.getName());
			String query = urlToMatch.getQuery().toString();
			if (query != null && query.length() > 0)
			{
				_logger.Debug("query string {0}",query);
				if (storage != null) 
				{
					// Append the query string to the internal request URL
					String newRequestUrl = storage.getInternalRequestURL() + "?" + query;
					IOKUrl newSafeProxyRequestOkUrl = _app.createURL(newRequestUrl);
					storage.setInternalRequestURL(newSafeProxyRequestOkUrl);
					storage.setUrlIsSecure(urlToMatch.isSecure());
				}
			}
			
			if (storage != null)
			{
				if (_logger.IsDebugEnabled())
				{
					_logger.Debug("internal request url " + storage.getInternalRequestURL());
					_logger.Debug("matching external URL prefix: " + storage.getMatchedExternalUrlPrefix());
				}
			}
		}
		
		return mappedResource;
	}

	protected String getRequestURLStr(IRunnerResource u,String uns)
	{
		// use the url prefix, which should include the entire internal source url
		String rv = u.getInternalURLPrefix(uns);
		// A null prefix counts as a configuration error and aborts the lookup with a
		// RunnerException, instead of returning no match.
		if (rv == null)
		{
			String s = "no internal URL prefix was congirued for resource " + u.getName();
			_logger.Debug(s);
			throw new RunnerException(RunnerErrorCode.CONFIG_ERROR, s);
		}
		return rv;
	}
	
	/**
	 * returns the IRunnerResource that has a external url prefix
	 * that matches the path from urlToMatch.
	 * @param urlToMatch
	 * @param path
	 * @param storage IIntermoduleData to store results
	 * @return null if no resource found
	 */
	protected IRunnerResource getMatchingResource(IUrl urlToMatch, String path, IIntermoduleData storage) 
	{
		// return null if path DNE
		if (path == null || path.length() == 0) return null;
		
		String resourceURLPrefix = null;
		IRunnerResource matchingResource = null;

		// Do we have the ensemble/local resource base url.  This allows
		// us to deal with relative source paths
		String uns = getLocalResourceBaseUrl(storage);

		//Use URL prefixes to retrieve the first resource that matches
		Object[] urlInfo = null;
		// look up the resource by the full path of the url
		if (urlToMatch != null && urlToMatch.getPath() != null)
			urlInfo = performExternalUrlQueryFromCache(path, uns);
		// The lookup key is the path argument, so each candidate is queried on its own. A null
		// URL or a null path means no match.
		if (urlInfo == null) return null;
		
		// read the values from the urlinfo
		resourceURLPrefix = (String) urlInfo[1];
		// Slot 1 holds the internal URL prefix and slot 2 the resource; slot 0 is the cache
		// timestamp and is not read here.
		matchingResource = (IRunnerResource) urlInfo[2];
		if (matchingResource == null) return null;

		// found a matching resource
		if (_logger.IsDebugEnabled())
		{
			_logger.Debug("found resource {0} matching URL: {1}",matchingResource.getName(),path);
		}

		String url = resourceURLPrefix;
		String unmatchedPath = null;
		if (urlToMatch != null && urlToMatch.getPath() != null) unmatchedPath = getUnmatchedPath(matchingResource,urlToMatch.getPath().toString());
		if (unmatchedPath != null && unmatchedPath.length() > 0) url += unmatchedPath;
		
		String domainAndPath = urlToMatch.getFullDomain() + urlToMatch.getFullPath();
		//Perform the case-insensitive version of lastIndexOf, to reliably obtain matchedExternalUrlPrefix
		String domainAndPathLowerCase = domainAndPath.toLowerCase();
		String unmatchedPathLowerCase = unmatchedPath.toLowerCase();
		String matchedExternalUrlPrefix = null;
		// Searching lowercase copies finds the tail even when case differs, while the substring is
		// cut from the original to keep its case. Example: "Host.com/portal/docs/a.html" with tail
		// "docs/a.html" yields "Host.com/portal/". An empty tail makes lastIndexOf return the full
		// length, so the whole domain and path become the prefix.
		int pos = domainAndPathLowerCase.lastIndexOf(unmatchedPathLowerCase);
		if (pos != -1)
			matchedExternalUrlPrefix = domainAndPath.substring(0,pos);
		
		if (null != matchedExternalUrlPrefix)
		{
			// This keeps the stored prefix always ending in a slash.
			if (!matchedExternalUrlPrefix.endsWith("/"))
				matchedExternalUrlPrefix += "/";
			
			// Nothing is stored when the tail cannot be located, but the resource is still
			// returned.
			storeInternalRequestURL(storage,url,unmatchedPath, matchedExternalUrlPrefix);
		}		
		
        return matchingResource;
	}

	private void storeInternalRequestURL(IIntermoduleData storage, String internalRequestURL,
			String pathRelativeToResource, String matchedExternalUrlPrefix)
	{
		if (storage != null)
		{
			// A null storage makes this a no-op, which is why getRunnerResource(IUrl) without
			// storage only resolves the resource.
			IOKUrl okUrl = _app.createURL(internalRequestURL);
			storage.setInternalRequestURL(okUrl);
			storage.setPathRelativeToResource (
					new PTEnsUrlPath(pathRelativeToResource));
			storage.setMatchedExternalUrlPrefix(matchedExternalUrlPrefix);
		}
	}

	private String getUnmatchedPath(IRunnerResource matchingResource, String fullProxiedPath)
	{
		String unmatchedPath = "";
       	String externalURLPrefix = matchingResource.getExternalURLPrefix();
        // Example: prefix "/portal" and path "/portal/docs" give "/docs". A path that does not
        // start with the prefix yields an empty string, not null.
        if (fullProxiedPath.startsWith(externalURLPrefix))
        {
        	unmatchedPath = fullProxiedPath.substring(externalURLPrefix.length());
        }
        
        return unmatchedPath;
	}
	
	//For Test purpose. 
	protected Map<String, Object[]> cache = new HashMap<String, Object[]>();
	/**
	 * Static, so the system property is read once per JVM and shared by every instance, with -1
	 * meaning not yet read; the cache map itself belongs to each instance.
	 */
	protected static int cacheExpirationInMS = -1;

	
	public static final String EXTERNAL_URL_CACHE_JVM_PARAM =  "externalurlcache";
	private int getCacheExpirationInMS() {
		// Zero means the cache is off; any other value is how long an entry lives.
		if (-1 == cacheExpirationInMS) {
			String testCachePeriodInMinutesStr = System.getProperty(EXTERNAL_URL_CACHE_JVM_PARAM );
			if (null == testCachePeriodInMinutesStr) {
				cacheExpirationInMS = 0;				
				if (this._logger.IsDebugEnabled())
					this._logger.Debug("Using default external url query cache mode, which is cache = OFF. To turn cache on, set jvm parameter called {0}", EXTERNAL_URL_CACHE_JVM_PARAM);
			}
			else {
				try {
					int testCachePeriodInMinutes = new Integer(testCachePeriodInMinutesStr).intValue();
					// The property is given in minutes; for example, "5" becomes 5 * 1000 * 60 =
					// 300000 ms.
					cacheExpirationInMS= testCachePeriodInMinutes * 1000 * 60;
					if (this._logger.IsDebugEnabled())
						this._logger.Debug("using test cache value read from jvm. cache timeout = {0} milliseconds", cacheExpirationInMS);
				}
				catch (RuntimeException ex) {
					//if they set it wrong, don't cache
					cacheExpirationInMS = 0;
					if (this._logger.IsDebugEnabled())
						this._logger.Debug("Using default external url query cache mode, which is cache = OFF. To turn cache on, set jvm parameter called {0}", EXTERNAL_URL_CACHE_JVM_PARAM);
				}
			}
		}
		
		return cacheExpirationInMS;
	}
	
	/**
	 * looks up external url query in a cache if the externalurlcache system property is set, otherwise just performs an external url query.
	 * [0] = creation timestamp - Long, if cached
	 * [1] = remoteUrlPrefix - String, if match found
	 * [2] = an IRunnerResource - if match found
	 */
	public Object[] performExternalUrlQueryFromCache(String resourcePrefix, String uns)
	{
		if (0 == getCacheExpirationInMS()) {
			// cache is off
			return performExternalUrlQueryBypassCache(resourcePrefix,uns);
		}
		else {
			long currTimestamp = System.currentTimeMillis();
			// The key combines resourcePrefix and uns, so an entry built with one uns is not
			// reused for calls that pass another.
			String cacheKey = resourcePrefix + " " + uns;
			Object[] value = cache.get(cacheKey);
			if (null != value) {
				//return value only if below the expiration threshold.
				long creationTimestamp = ((Long)value[0]).longValue();
				// Expired entries are never removed; a stale one is overwritten by the fresh query
				// below.
				if (currTimestamp - creationTimestamp < getCacheExpirationInMS()) {
					return value;
				}
			}
			if (this._logger.IsDebugEnabled())
				this._logger.Debug("cache miss for test cache: {0}", resourcePrefix);
			// Results with no matching resource are cached too, so a miss is remembered for the
			// full lifetime.
			value = performExternalUrlQueryBypassCache(resourcePrefix,uns);
			// Slot 0 is filled only here; results that are not cached keep null there.
			value[0] = new Long(currTimestamp);
			cache.put(cacheKey, value);
			return value;
		}
	}
	
	
	/**
	 * [0] = null 
	 * [1] = remoteUrlPrefix
	 * [2] = runnerResource
	 */	
	private Object[] performExternalUrlQueryBypassCache(String resourcePrefix, String uns)
	{
		// Finds the resource whose external destination covers this path; the internal prefix is
		// computed only when one is found.
		IRunnerResource res = this._persistenceService.getResourceForDestinationPath(resourcePrefix);  // look at the external prefix
		String remoteUrlPrefix = null;
		if (null == res) {
			remoteUrlPrefix = null;
		}
		else {
			remoteUrlPrefix = getRequestURLStr(res,uns);  // look at the internal (e.g. src host)
		}
		
		return new Object[]{null, remoteUrlPrefix, res};

	}

	/**
	 * try to find an externalURLPrefix in the resourceToSearch that contains serverName
	 */
	public String getExternalPrefixMatchingServerName(String serverName, boolean preferSecurePrefix, IRunnerResource resourceToSearch) 
	{
		//check external URL
		String externalPrefix = resourceToSearch.getExternalURLPrefix();        
        // A plain substring test, so serverName "host" also matches a prefix containing
        // "otherhost".
        if (externalPrefix != null && externalPrefix.indexOf(serverName) >= 0)
        {
        	return externalPrefix;
        }
        
        return null;

	}
	
	/**
	 * Determines the local resource URL that can be service the resource.  
	 * Based on the incoming request, this returns the appropriate server name and port,
	 * ensuring that the URL is not cross domain.
	 * and preference is given to use http if indicated by the settings.
	 * @param storage
	 * @return null if there is no storage object
	 */
	private String getLocalResourceBaseUrl(IIntermoduleData storage)
	{
		if (storage == null)
		{
			return null;
		}
		// An insecure request keeps the application's own base URL.
		if (!storage.getRequest().isSecure())
		{
			return storage.getRequest().getAppBaseURL();
		}
		EnsembleConfig config = EnsembleConfig.instance();
		int httpPort = config.getInsecurePort();
		// With no positive HTTP port configured, the secure base URL is used and a warning is
		// logged on every call.
		if (httpPort <= 0)
		{
			_logger.Warn("Using SSL for local connections, because HTTP port not specified in Settings");
			return storage.getRequest().getAppBaseURL();
		}
		
		// http name 
		String httpBaseUrl = "http://" + 
			storage.getRequest().getHost() + ":" + httpPort + 
			storage.getRequest().getAppContext();
		
		return httpBaseUrl;
	}
}
