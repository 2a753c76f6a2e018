/*
 * Wraps one schema-bound ResourceType and exposes it as an IRunnerResource. The constructor builds
 * every child adapter once (policy, authentication, dropped headers, basic and form login, CSP
 * settings, pagelets and web injectors), and the getters hand back those same objects, so every
 * caller shares them. Connection data such as destination, source, timeout and the rewrite flags
 * is read from the adaptee on each call instead of being copied. A source that starts with "/" is
 * relative, so callers pass the server base URL and it is joined in front to form an absolute
 * internal URL.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.AutoLoginType;
import com.oracle.technology.products.webcenter.ensemble.ConnectionType;
import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.oracle.technology.products.webcenter.ensemble.FormLoginType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.ParserType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.WebInjectorType;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.resource.IBasicAuthLoginInfo;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IResourceCSPSettings;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.resource.IResourceRetrievalInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.shared.ProducerTypeEnum;
import com.lansadex.runner.webinjector.IInjector;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.Duration;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

public class ResourceTypeAdapter extends TypeAdapter implements IRunnerResource
{
	/**
	 * Every getter that reads connection data goes back to this object on each call, so nothing
	 * here caches the destination or source except internalUrl.
	 */
	private ResourceType adaptee;

	private PolicyTypeAdapter policyAdapter;
	private ResourceAuthenticationAdapter authAdapter;
	private DropHeaderTypeAdapter headerAdapter;
	private BasicLoginTypeAdapter basicLoginAdapter;
	/**
	 * Holds at most one entry, filled from the form login element nested in the autologin block.
	 */
	private List<IResourceRemoteLoginInfo> formLoginAdapters;

	private List<IPersistentPagelet> pageletAdapters;
	private CSPSettingsTypeAdapter cspSettingsAdapter;
	private List<IInjector>     injectorAdapters;
	
	/**
	 * Never assigned in this class; getInternalUrl compares it against uns by reference.
	 */
	private String baseUrl = null;
	/**
	 * Built lazily by getInternalUrl and then kept for every later call.
	 */
	private PTEnsUrl internalUrl = null;

	public ResourceTypeAdapter(ResourceType r)
	{
		adaptee = r;
		formLoginAdapters = new ArrayList<IResourceRemoteLoginInfo>();
		pageletAdapters = new ArrayList<IPersistentPagelet>();
		injectorAdapters = new ArrayList<IInjector>();

		// id and name are set before the child adapters below receive this, although the pagelet
		// and injector lists are still empty when the policy and authentication adapters are
		// built.
		id = IdGenerator.getId(r);
		name = adaptee.getName();
		
		policyAdapter = new PolicyTypeAdapter(
				r.getPolicy(), this);
		authAdapter = new ResourceAuthenticationAdapter(r,this);
		headerAdapter = new DropHeaderTypeAdapter(r.getDropheader());
		cspSettingsAdapter = new CSPSettingsTypeAdapter(r.getCspsettings());

		AutoLoginType autoLogin = adaptee.getAutologin();
		// Created even when autoLogin is null, so getBasicAuthLoginInfo never returns null.
		basicLoginAdapter = new BasicLoginTypeAdapter(autoLogin);
		if (autoLogin != null)
		{
			// Only a form login inside a present autologin element adds an entry; otherwise the
			// list stays empty.
			FormLoginType formAdaptee = autoLogin.getFormlogin();
			if (formAdaptee != null)
			{
				FormLoginTypeAdapter formLoginAdapter = 
					new FormLoginTypeAdapter(formAdaptee);
				formLoginAdapters.add(formLoginAdapter);
			}
		}
		
		List<PageletType> pageletAdaptees = adaptee.getPagelet();
		for (PageletType a : pageletAdaptees)
		{
			// Each pagelet adapter gets a back reference to this resource.
			pageletAdapters.add(new PageletTypeAdapter(this, a));
		}

		List<WebInjectorType> injectorAdaptees = adaptee.getInjector();
		for (WebInjectorType wit : injectorAdaptees)
		{
			injectorAdapters.add(new WebInjectorTypeAdapter(wit));
		}
	}

	public String getDescription() 
	{
		return adaptee.getDescription();
	}

	/**
	 * Returns just the first part of the external URL that lets us determine
	 * if the invocation URL lies on this resource
	 * @return
	 */
	public String getExternalURLPrefix()
	{
		ConnectionType connectionType = adaptee.getConnection();
		// Returned exactly as stored; RunnerResourceMap matches request paths against it with
		// startsWith.
		return connectionType.getDestination();
	}


	/**
	 * Returns just the first part of the internal source location where 
	 * the source Url pointing the external URL lies
	 * Source Host (i.e. port) can be relative or absolute.  A relative source
	 * is prefixed with the supplied base url, if any.
	 * @param uns base url of the ensemble server
	 * @return
	 */
	private String getInternalStrUrl(String uns)
	{
		// Same computation as getInternalURLPrefix(String), used here to feed getInternalUrl.
		ConnectionType connectionType = adaptee.getConnection();
		String src = connectionType.getSource().getValue();
		String prefix = null;

		if (src.startsWith("/") && uns != null)
		{
			// relative source URL and we have the ensemble server URL
			prefix = uns + src;
		}
		else
		{
			prefix = src;
		}
		return URLNormalizer.canonicalizeUrl(prefix);
	}
	
	/**
	 * Returns just the first part of the internal source location where 
	 * the source Url pointing the external URL lies
	 * Source Host (i.e. port) can be relative or absolute.  A relative source
	 * is prefixed with the supplied base url, if any.
	 * @param uns base url of the ensemble server
	 * @return
	 * @see PTEnsUrl
	 * @see IUrl
	 */
	public IUrl getInternalUrl(String uns)
	{
		// Because baseUrl stays null, this builds only on a call with a non-null uns; after that
		// the stored URL is returned whatever uns is passed. A malformed source leaves internalUrl
		// null, so a later call tries again.
		if (internalUrl == null  && this.baseUrl != uns)
		{
			try
			{
				internalUrl = new PTEnsUrl(getInternalStrUrl(uns));
			}
			catch (MalformedURLException mue)
			{
				mue.printStackTrace();
			}
		}
		
		return internalUrl;
	}

	/**
	 * Returns just the first part of the internal source location where 
	 * the source Url pointing the external URL lies
	 * Source Host (i.e. port) can be relative or absolute.  A relative source
	 * is prefixed with the supplied base url, if any.
	 * @param uns base url of the ensemble server
	 * @return
	 */
	public String getInternalURLPrefix(String uns)
	{
		ConnectionType connectionType = adaptee.getConnection();
		String src = connectionType.getSource().getValue();
		String prefix = null;

		// A null uns passes a relative source to canonicalizeUrl unchanged.
		if (src.startsWith("/") && uns != null)
		{
			// relative source URL and we have the ensemble server URL
			prefix = uns + src;
		}
		else
		{
			prefix = src;
		}
		return URLNormalizer.canonicalizeUrl(prefix);
	}

	/**
	 * Just gets the raw source without building it's URL components 
	 * If the source location is relative, this method will return the
	 * relative path and not a URL
	 * @return
	 */
	public String getInternalURLPrefix()
	{
		ConnectionType connectionType = adaptee.getConnection();
		return connectionType.getSource().getValue();
	}

	public IPolicy getAuthorizationPolicy() 
	{
		return this.policyAdapter;
	}

	public IResourceAuthenticationInfo getAuthenticationInfo() 
	{
		return this.authAdapter;
	}

	public IResourceRetrievalInfo getRetrievalInfo() 
	{
		return this.headerAdapter;
	}

	public List<IResourceRemoteLoginInfo> getRemoteLoginInfos() 
	{
		// The stored lists are returned as they are, not copied, so changes made by callers alter
		// this adapter's state; the same holds for getPagelets and getWebInjectors.
		return this.formLoginAdapters;
	}

	public List<IPersistentPagelet> getPagelets() 
	{
		return this.pageletAdapters;
	}
	
	public IBasicAuthLoginInfo getBasicAuthLoginInfo()
	{
		return this.basicLoginAdapter;
	}
	
	/**
	 * Returns the timeout in seconds, as specified by the source element's timeout
	 * attribute
	 */
	public int getTimeout()
	{
		int timeout = DEFAULT_TIMEOUT; //default timeout is 30 secs

		ConnectionType connection = adaptee.getConnection();

		String timeoutStr = connection.getSource().getTimeout();
		// A missing timeout attribute keeps the 30-second default.
		if (timeoutStr == null) {return timeout;}
		
		try
		{
			// The source timeout is an XML duration
			Duration sourceTimeout = ApplicationService.getInstance().getDatatypeFactory().newDuration(timeoutStr);
			if (sourceTimeout != null)
				timeout = (int) (sourceTimeout.getTimeInMillis(new Date()) / 1000);
			return timeout;
		}
		catch (Exception ex)
		{
			// A parse failure is only printed, and the 30-second default is returned.
			ex.printStackTrace();
		}
		
		return timeout;	// default of 30
	}

	public IResourceCSPSettings getCSPSettings ()
	{
		return this.cspSettingsAdapter;
	}
	
	public boolean getDhtmlRewritingEnabled()
	{
		return adaptee.getConnection().isDhtmlrewrite();
	}
	
	public boolean getAsyncRewritingEnabled ()
	{
		return adaptee.getConnection().isAsyncrewrite();
	}
	
	public boolean isAccessibleSecurely()
	{
		// Every resource reports secure access, whatever its configuration.
		return true;
	}

	private boolean isInternalUrlRelative ()
	{
		ConnectionType connectionType = adaptee.getConnection();
		String src = connectionType.getSource().getValue();
		if (src.startsWith("/"))
			return true;
		else 
			return false;
	}
    /**
     * @return true if the resource is accessible insecurely.
     */
	public boolean isAccessibleInSecurely()
	{
	    // A relative source is served through the server's own base URL and so counts as
	    // reachable.
	    if (this.isInternalUrlRelative())
	        return true;
	    
		// For an absolute source this is true unless canonicalizeUrl returns null.
		if (this.getInternalURLPrefix((String)null) == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public boolean isAccessible(boolean secure)
	{
		if (secure)
			return isAccessibleSecurely();
		else
			return isAccessibleInSecurely();
	}

	public List<IInjector> getWebInjectors()
	{
		return this.injectorAdapters;
	}
	
	public List<ParserType> getCustomParsers ()
	{
		return adaptee.getParser();
	}
	
	public List<FileType> getFiles ()
	{
		return adaptee.getFile();
	}
	
	public boolean isCCFProducer ()
	{
		// A resource with no type attribute counts as none of the producer kinds. The four checks
		// here share this guard and then defer to ProducerTypeEnum.
		if (adaptee.getType() == null)
			return false;
		
		ProducerTypeEnum ptype = ProducerTypeEnum.fromString(adaptee.getType());
		return ptype.isCCFCompatible();
	}

	public boolean isOpenSocialContainer ()
	{
		if (adaptee.getType() == null)
			return false;
		
		ProducerTypeEnum ptype = ProducerTypeEnum.fromString(adaptee.getType());
		return ptype.isOpenSocialCompatible();
	}
	
	public boolean isCSPCompatible()
	{
		if (adaptee.getType() == null)
			return false;

		ProducerTypeEnum ptype = ProducerTypeEnum.fromString(adaptee.getType());
		return ptype.isCSPCompatible();
	}
	
	public boolean isCSPProducer()
	{
		if (adaptee.getType() == null)
			return false;
		
		ProducerTypeEnum ptype = ProducerTypeEnum.fromString(adaptee.getType());
		// Unlike isCSPCompatible, this requires the type to be exactly CSP.
		return ptype.equals(ProducerTypeEnum.CSP);
	}
}
