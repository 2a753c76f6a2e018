/*
 * Stored definition of a proxied resource. It gathers URL prefixes, an authorization policy,
 * authentication, retrieval, remote-login and basic-auth settings, pagelets, web injectors, custom
 * parsers, files and several feature flags. The interface declares getters only.
 */
package com.lansadex.runner.resource;

import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.oracle.technology.products.webcenter.ensemble.ParserType;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.webinjector.IInjector;

import java.util.List;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public interface IRunnerResource extends IPersistentObject
{
	int DEFAULT_TIMEOUT = 30;
		
	@Override
	String getName();

	String getDescription();

	String getExternalURLPrefix();
	
	/**
	 * Takes an id or server name; the no-argument overload below takes none, and getInternalUrl
	 * returns an IUrl rather than a String.
	 */
	String getInternalURLPrefix(String IdORServerName);
	
	IUrl getInternalUrl(String ResourceServerName);
	
	String getInternalURLPrefix();
	
	IPolicy getAuthorizationPolicy();

	IResourceAuthenticationInfo getAuthenticationInfo();

	IResourceRetrievalInfo getRetrievalInfo();

	List<IResourceRemoteLoginInfo> getRemoteLoginInfos();

	List<IPersistentPagelet> getPagelets();

	IBasicAuthLoginInfo getBasicAuthLoginInfo();

	int getTimeout();
	
	IResourceCSPSettings getCSPSettings();

	boolean getDhtmlRewritingEnabled();
	
	boolean getAsyncRewritingEnabled();
	
	boolean isAccessibleSecurely();

	boolean isAccessibleInSecurely();
	
	/**
	 * Takes the secure flag as a value, alongside isAccessibleSecurely and isAccessibleInSecurely
	 * for the two fixed cases.
	 */
	boolean isAccessible(boolean secure);
	
	List<IInjector> getWebInjectors();
	
	List<ParserType> getCustomParsers();
	
	List<FileType> getFiles();
	
	boolean isCCFProducer();
	
	boolean isOpenSocialContainer();

	boolean isCSPCompatible();
	
	boolean isCSPProducer();
}
