/*
 * Rewrites an HTML or pagelet response by splicing injector text into it. The public
 * performInjections entry points run a fixed pipeline: select injectors whose URL filter matches
 * the request, drop those not allowed for the page type or content type, collect non-overlapping
 * sorted locations from the locator service, then rebuild the markup from those locations. init
 * must run before any other method because every method writes through the logger it sets.
 * setInjectorLocatorBasicEvaluator must run before locations are computed, because
 * calculateMatches delegates to that evaluator.
 */
package com.lansadex.runner.webinjector.eval;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.webinjector.IInjector;
import com.lansadex.runner.webinjector.IInjectorEvalService;
import com.lansadex.runner.webinjector.IInjectorLocatorBasic;
import com.lansadex.runner.webinjector.impl.IInjectLocation;
import com.lansadex.runner.webinjector.impl.IInjectorPreppedResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * Basic implementation for the web injector evaluator.
 *
 */
public class InjectorEvalService implements IInjectorEvalService
{
	public final static String HTTP_PREFIX = "http://";
	public final static String HTTPS_PREFIX = "https://";

	public final static char TAG_START_CHAR = '<';
	public final static char TAG_END_CHAR = '>';

	protected IRunnerApplication app;
	protected IAppLogger logger;
	/**
	 * Locator evaluator used by calculateMatches; it is only assigned through
	 * setInjectorLocatorBasicEvaluator.
	 */
	protected IInjectorLocatorService basicEval;

	@Override
	public void init(IRunnerApplication app)
	{
		this.app = app;
		logger = app.getLogger (AppLoggingComponent.LOGGER_WEBINJECTOR, this);
	}

	public void setInjectorLocatorBasicEvaluator(IInjectorLocatorService basicEval)
	{
		this.basicEval = basicEval;
	}
	
	/**
	 * Keeps a resource injector when the stripped request URL starts with the resource's internal
	 * prefix plus the injector's URL filter. Filters are tested in the resource's list
	 * order, and the returned list keeps that order.
	 */
	private List<IInjector> getMatchingInjectorsFilterByResource (IRunnerResource resource,
			String            didUrl,
			String            baseurl)
	{
		// Asserts if the resource is null
		RunnerAssert.assertNotNull (logger, "The resource cannot be null", resource);
		RunnerAssert.assertTrue (logger, "The set of examined injectors cannot be null", null != didUrl && !"".equals(didUrl));
		List<IInjector> results = new LinkedList<IInjector>();
		List<IInjector> resourceInjectors = resource.getWebInjectors();
		logger.Debug ("Web Injector eval service starting for url={0}, examining {1} injector filters", didUrl, resourceInjectors.size());

		for (IInjector currInjector : resourceInjectors)
		{
			// The prefix is recomputed for each injector from baseurl, so every injector is
			// compared against a freshly normalised stem.
			String urlPrefix = resource.getInternalURLPrefix (baseurl);
			// Just for paranoid developers
			RunnerAssert.assertFalse (logger, "Url should not be null. This is an internal data error", urlPrefix == null);
			String urlSuffix = currInjector.getUrlFilter();

			if (null == urlSuffix)
				urlSuffix = "";

			// Strip off the protocol; prefix and request URL are then compared as they are, with
			// no port added, as the canonical request URL carries a port only when it is not the default.
			urlPrefix = stripProtocol (urlPrefix);
			didUrl = stripProtocol(didUrl);

			// An empty filter matches without any URL comparison, so it accepts every request for
			// this resource.
			if (urlSuffix.equals(""))
			{
				// An empty suffix will match any request
				results.add (currInjector);

				if (logger.IsDebugEnabled())
				{
					String tempRegex = urlSuffix;

					if (null == tempRegex)
						tempRegex = "";

					logger.Debug ("Filter by request: accepted injector filter {0} for request-url {1}", tempRegex, didUrl);
				}

				continue;
			}

			// Calculate if a slash is needed to separate the prefix (base internal url for a resource) from the suffix (the filter pattern)
			String urlDelim = "";

			// When the prefix ends in '/' and the filter starts with '/', one slash is dropped,
			// e.g. "h/app/" with "/x" gives stem "h/app/x". A filter of just "/" becomes "",
			// and the stem is then the prefix itself.
			if ('/' == urlPrefix.charAt(urlPrefix.length() - 1))
				if ('/' == urlSuffix.charAt(0))
				{
					if (1 == urlSuffix.length())
						urlSuffix = "";
					else
						urlSuffix = urlSuffix.substring(1, urlSuffix.length());
				}

			// The prefix check comes first, so charAt(0) is never read on the emptied filter,
			// which only occurs when the prefix ends in '/'. A '/' is added only when neither side
			// supplies one, e.g. "h/app" with "x" gives "h/app/x".
			if ('/' != urlPrefix.charAt(urlPrefix.length() - 1) && '/' != urlSuffix.charAt(0))
				urlDelim = "/";

			String canonicalUrlStem = urlPrefix + urlDelim + urlSuffix;

			if (didUrl.startsWith(canonicalUrlStem))
			{
				results.add(currInjector);

				if (logger.IsDebugEnabled())
					logger.Debug("Filter by request: accepted injector filter={0} for request-url {1}", canonicalUrlStem, didUrl);
			}
			else
			{
				if (logger.IsDebugEnabled())
					logger.Debug("Filter by request: rejected injector filter={0} for request-url {1}", canonicalUrlStem, didUrl);
			}
		}

		return results;
	}

	public String stripProtocol (String url)
	{
		if (url.startsWith (HTTPS_PREFIX))
			url = url.substring (HTTPS_PREFIX.length());
		else if (url.startsWith (HTTP_PREFIX))
			url = url.substring (HTTP_PREFIX.length());

		return url;
	}

	/**
	 * Rejects an injector in a fixed order: pagelet content it may not touch, then a head section
	 * it may not touch, then a content type outside its allowed list. An empty or null allowed
	 * list accepts any content type, including a missing one.
	 */
	private boolean isInjectorAllowedForPage (IInjector injector, String contentType, boolean bPageIsPagelet, boolean isHead)
	{
		if (bPageIsPagelet && !injector.getApplyToPagelets())
		{

			if (logger.IsDebugEnabled())
				logger.Debug ("Injector {0} is rejected because it can not be applied to pagelets", injector.getName());

			return false;
		}

		if (isHead && !injector.getApplyToHead())
		{
			if (logger.IsDebugEnabled())
				logger.Debug("Injector {0} is rejected because it can not be applied to the <head> portion of the document", injector.getName());

			return false;
		}

		String allowableContentTypes = injector.getAllowableContentTypes();

		if (null == allowableContentTypes || "".equals(allowableContentTypes))
			return true;

		if (null == contentType || "".equals(contentType))
		{
			if (logger.IsDebugEnabled())
				logger.Debug ("Injector {0} is rejected because it can not be applied to the page with no content type, content filter={1}",
						injector.getName(), allowableContentTypes);

			return false;
		}
		else if (!allowableContentTypes.toLowerCase().contains(contentType.toLowerCase()))
		{
			if (logger.IsDebugEnabled())
				logger.Debug ("Injector {0} is rejected because it can not be applied to the page with content type = {1}, content filter={2}",
						injector.getName(), contentType, allowableContentTypes);

			return false;
		}

		return true;
	}

	/**
	 * Returns a new list of the accepted injectors in input order. The input list is left
	 * unchanged.
	 */
	@Override
	public List<IInjector> getMatchingInjectorsFilterByPageType (String contentType,
			boolean              bPageIsPagelet,
			boolean              isHead,
			List<IInjector>      injectors)
	{
		RunnerAssert.assertNotNull (logger, "The set of examined injectors cannot be null", injectors);
		List<IInjector> results = new ArrayList<IInjector>();

		for (IInjector currInjector : injectors)
		{
			if (isInjectorAllowedForPage (currInjector, contentType, bPageIsPagelet, isHead))
			{
				results.add(currInjector);
				if (logger.IsDebugEnabled())
					logger.Debug("Accepted injector {0}", currInjector.getName());
			}
		}

		if (logger.IsDebugEnabled())
			logger.Debug ("Filter by Content Type: found {0} matching injectors from {1} remaining injectors",
					results.size(), injectors.size());

		return results;
	}

	/**
	 * Builds the prepared response whose location list stays sorted and free of collisions,
	 * because each match goes through addMatch. Injectors earlier in the list claim positions
	 * first, so a later injector that overlaps loses.
	 */
	public IInjectorPreppedResponse locateInjectionPoints (String                responseMarkup,
			List<IInjector>      injectors)
	{
		RunnerAssert.assertNotNull (logger, "The html response must be specified", responseMarkup);
		RunnerAssert.assertNotNull (logger, "This object should never have been null", injectors);
		InjectorPreppedResponse response = new InjectorPreppedResponse();
		response.setResponseToInject (responseMarkup);
		List<IInjectLocation> locations = new LinkedList<IInjectLocation>();
		// The list is attached before it is filled, and the holder keeps the same reference, so
		// the additions below are visible through getInjectLocations.
		response.setInjectLocations (locations);

		for (IInjector currInjector : injectors)
		{
			// Calculate all matches to the response string
			List<IInjectLocation> matches = calculateMatches (responseMarkup,
					currInjector);

			for (IInjectLocation match : matches)
				addMatch (locations,
						match);
		}

		if (logger.IsDebugEnabled())
			logger.Debug ("Filter based Content Matching: found {0} matching injector locations, from {1} injectors",
					response.getInjectLocations().size(), injectors.size());

		return response;
	}

	/**
	 * Only IInjectorLocatorBasic locators are supported. They are delegated to basicEval, and any
	 * other locator type ends in a RunnerException.
	 */
	public List<IInjectLocation> calculateMatches (String          responseMarkup,
			IInjector       currInjector)
	{
		RunnerAssert.assertNotNull (logger, "This object should never have been null", currInjector);
		RunnerAssert.assertNotNull (logger, "This object should never have been null", currInjector.getInjectorLocator());

		if (currInjector.getInjectorLocator() instanceof IInjectorLocatorBasic)
		{
			return basicEval.calculateLocationMatches (responseMarkup, currInjector);
		}
		else
			throw new RunnerException (RunnerErrorCode.CLASS_CAST,
					"The object is not a valid type. Class=" + currInjector.getClass());
	}

	/**
	 * Inserts a location so the list stays ordered by position with no overlaps. The new location
	 * goes before the first existing one that starts at or after its end, if it also starts at or
	 * after the previous one's end. Otherwise it is discarded and the collision is logged.
	 */
	public void addMatch (List<IInjectLocation> locations,
			IInjectLocation   newLocation)
	{
		RunnerAssert.assertTrue (logger, "The start index bounds was invalid: " + newLocation.getStartIndex(),
				newLocation.getStartIndex() >= 0);
		RunnerAssert.assertTrue (logger, "The end index bounds was invalid:" + newLocation.getEndIndex(), newLocation.getEndIndex() >= 0);
		RunnerAssert.assertTrue (logger, "The end index bounds (" + newLocation.getEndIndex() +
				") is before the start index bounds (" + newLocation.getStartIndex() + ")",
				newLocation.getStartIndex() <= newLocation.getEndIndex());

		if (0 == locations.size())
		{
			// Simple case, no previous matches
			locations.add (newLocation);
			return;
		}

		for (int i = 0; i < locations.size(); i++)
		{
			IInjectLocation currLocation = locations.get(i);

			// Two zero-width inserts at the same index are never placed in front of each other, so
			// several inserts at one point keep the order they were added in. For example,
			// existing (5,5) with new (5,5) gives both, in arrival order.
			if ( (isInsertType(newLocation) && isInsertType(currLocation) &&
					newLocation.getStartIndex() == currLocation.getStartIndex()) ||
					newLocation.getEndIndex() > currLocation.getStartIndex())
			{
				// Not before this location yet, keep looking.
				continue;

			}

			if (0 == i)
			{
				// Before the first location.
				locations.add (i,
						newLocation);
				return;
			}

			// For example, with [(0,3),(10,12)] and new (4,8), i=1 is reached because 8 <= 10, and
			// 4 >= 3, so the result is [(0,3),(4,8),(10,12)]. New (2,8) would collide with (0,3).
			if (newLocation.getStartIndex() >= locations.get(i-1).getEndIndex())
			{
				// Fits after the previous location.
				locations.add (i, newLocation);
				return;
			}
			else
			{
				// It has collided with the previous match
				logCollision (newLocation, locations.get(i-1));
				return;
			}
		}

		// Could reach here if there was no match or it was at the end of the array
		if ( newLocation.getStartIndex() >= locations.get(locations.size() - 1).getEndIndex())
			locations.add (newLocation);
		else
		{
			logCollision (newLocation, locations.get(locations.size() - 1));
			return;
		}
	}

	protected void logCollision (IInjectLocation collided, IInjectLocation existing)
	{
		if (logger.IsDebugEnabled())
		{
			String collidingInjText = "";
			String injText = "";

			if (null != collided.getInjector() && null != collided.getInjector().getInjectorText())
				collidingInjText = collided.getInjector().getInjectorText();

			if (null != existing.getInjector() && null != existing.getInjector().getInjectorText())
				injText = existing.getInjector().getInjectorText();

			logger.Debug ("Filter based Content Matching: found a matching injector for text [{0}], but we are discarding it because it collides with existing location for text [{1}]",
					collidingInjText, injText);
		}
	}

	/**
	 * A location whose start equals its end replaces nothing and is a pure insertion point.
	 */
	protected boolean isInsertType (IInjectLocation location)
	{
		return location.getStartIndex() == location.getEndIndex();
	}

	/**
	 * Rebuilds the markup in one pass by copying the text between locations and each injector's
	 * text in place of its span. This relies on the list being sorted and non-overlapping, as
	 * addMatch keeps it, since substring needs each start index to be at or after the previous
	 * end.
	 */
	public String performInjections (IInjectorPreppedResponse injectorPreppedResponse)
	{
		String responseMarkup = injectorPreppedResponse.getResponseToInject();
		List<IInjectLocation> locations = injectorPreppedResponse.getInjectLocations();

		if (0 == locations.size())
			return responseMarkup;

		int responseLength = responseMarkup.length();

		// Calculate how large the string buffer should be
		for (IInjectLocation currInjLocation : injectorPreppedResponse.getInjectLocations())
		{
			String strText = currInjLocation.getInjector().getInjectorText();

			if (strText == null)
				continue;

			// Net growth is the text length minus the replaced span, e.g. markup length 100 with
			// span (10,14) and text of length 6 gives capacity 102.
			int currInjAddedSpace = strText.length() - (currInjLocation.getEndIndex() - currInjLocation.getStartIndex());
			responseLength += currInjAddedSpace;
		}

		StringBuffer responseMarkupWithInjections = new StringBuffer(responseLength);
		int currIndex = 0;

		for (int i = 0; i < locations.size(); i++)
		{
			IInjectLocation currLocation = locations.get(i);
			String strText = currLocation.getInjector().getInjectorText();

			// A null injector text is treated as empty, so its span is removed from the output.
			if (strText == null)
				strText = "";

			int nextIndex = currLocation.getStartIndex();
			responseMarkupWithInjections.append(responseMarkup.substring (currIndex, nextIndex));
			responseMarkupWithInjections.append(strText);
			currIndex = currLocation.getEndIndex();

			if (logger.IsDebugEnabled())
			{
				String replacedString = "";

				if (nextIndex <= currIndex)
					replacedString = responseMarkup.substring(nextIndex, currIndex);

				logger.Debug("Applying injector: inserting [{0}] in place of [{1}]", strText, replacedString);
			}
		}

		// Copies whatever follows the last replaced span.
		if (responseMarkup.length() != currIndex)
			responseMarkupWithInjections.append(responseMarkup.substring (currIndex));

		return responseMarkupWithInjections.toString();
	}

	/**
	 * Takes the request URL and MIME type from the HTTP response, treats a null MIME type as
	 * empty, and runs the filtering and splicing pipeline. With an empty MIME type, only injectors
	 * with no content-type restriction survive.
	 */
	public String performInjections (IRunnerResource resource,
			String                   htmlMarkup,
			IOKHttpResponse          response,
			boolean                  bPageIsPageletContent,
			boolean                  isHead,
			String                   ensembleUrl)
	{
		RunnerAssert.assertNotNull (logger, "Cannot perform injections against an null resource", resource);
		RunnerAssert.assertNotNull (logger, "Cannot perform injections against an null reponse object", response);

		String responseMarkup = htmlMarkup;
		String responseUrl = response.getCanonicalUrl();
		String responseMimeType = response.GetResponseHeaders().GetMimeType();
		RunnerAssert.assertNotNull (logger, "The response url should not have been null, it was taken from the OKResponse", responseUrl);

		if (null == responseMimeType)
		{
			logger.Debug ("The response mime type was null, it was taken from the OKResponse. Probably this is a non-200-code response. Setting mime type to empty string");
			responseMimeType = "";
		}

		RunnerAssert.assertNotNull (logger, "The response markup should not have been null, it was taken from the OKResponse", responseMarkup);

		// The ensemble URL is used as the base for the resource's internal prefix.
		List<IInjector> matchingInjectorsByResource = getMatchingInjectorsFilterByResource (resource, responseUrl, ensembleUrl);
		List<IInjector> matchingInjectorsByPage = getMatchingInjectorsFilterByPageType (responseMimeType, bPageIsPageletContent, isHead, matchingInjectorsByResource);
		IInjectorPreppedResponse injectorPreppedResponse = locateInjectionPoints (responseMarkup, matchingInjectorsByPage);
		return performInjections (injectorPreppedResponse);
	}

	protected String getContentType (IOKHttpResponse response)
	{
		return response.GetResponseHeaders().GetMimeType();
	}

	protected String getContentMarkup (IOKHttpResponse response)
	{
		return response.GetBodyAsString();
	}

	protected String getUrl (IIntermoduleData imd)
	{
		return imd.getInternalRequestURLCanonical();
	}

	/**
	 * Variant without an HTTP response. The resource's own internal prefix stands in as the
	 * request URL, and the page is always treated as pagelet content, so injectors that may not
	 * apply to pagelets are always dropped.
	 */
	@Override
	public String performInjections (IRunnerResource resource,
			String                   htmlMarkup,
			String                   contentType,
			boolean                  isHead, String ensembleUrl)
	{
		RunnerAssert.assertNotNull (logger, "Cannot perform injections against an null resource", resource);
		String responseMarkup = htmlMarkup;
		String responseMimeType = contentType;
		String responseUrl = resource.getInternalURLPrefix();
		RunnerAssert.assertNotNull (logger, "The response url should not have been null, it was taken from the OKResponse", responseUrl);

		if (null == responseMimeType)
		{
			logger.Debug ("The response mime type was null, it was taken from the OKResponse. Probably this is a non-200-code response. Setting mime type to empty string");
			responseMimeType = "";
		}

		RunnerAssert.assertNotNull (logger, "The response markup should not have been null, it was taken from the OKResponse", responseMarkup);

		List<IInjector> matchingInjectorsByResource = getMatchingInjectorsFilterByResource (resource, responseUrl, ensembleUrl);
		List<IInjector> matchingInjectorsByPage = getMatchingInjectorsFilterByPageType (responseMimeType, true, isHead, matchingInjectorsByResource);
		IInjectorPreppedResponse injectorPreppedResponse = locateInjectionPoints (responseMarkup, matchingInjectorsByPage);
		return performInjections (injectorPreppedResponse);
	}
}
