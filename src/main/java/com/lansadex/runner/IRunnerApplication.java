/*
 * Declares the runner's central application object: ApplicationService builds a PTApplication as
 * this type, calls init on it and then hands the same instance to every caller. Through it the
 * rest of the runner reaches its shared services and their factories, loggers, configuration, the
 * tag engine, the dispatcher and a UUID naming the running instance. Some methods take the current
 * HttpServletRequest to read per-request data, such as the session ID for log messages and the
 * intermodule data. The calls init, close and refreshConfig govern the object's lifecycle.
 */
package com.lansadex.runner;

import com.lansadex.runner.authentication.IAuthenticationFactory;
import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.authorization.IAuthorizationFactory;
import com.lansadex.runner.authorization.IAuthorizationService;
import com.lansadex.runner.autologin.IAutoLoginFactory;
import com.lansadex.runner.config.WCIDBConfigService;
import com.lansadex.runner.credentialmapper.IVendorCredentialMapperService;
import com.lansadex.runner.csp.ICSPProcessor;
import com.lansadex.runner.csp.ICSPProcessorFactory;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.impl.core.ApplicationUtils;
import com.lansadex.runner.impl.core.PTDispatcher;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingService;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPageletOperations;
import com.lansadex.runner.persistence.IPersistenceFactory;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IResourceMapperFactory;
import com.lansadex.runner.resource.IResourceMappingService;
import com.lansadex.runner.resourceclipper.IResourceClipperService;
import com.lansadex.runner.retriever.IEnsembleHttpService;
import com.lansadex.runner.retriever.IRetriever;
import com.lansadex.runner.retriever.IRetrieverFactory;
import com.lansadex.runner.securityservice.ISecurityServiceFactory;
import com.lansadex.runner.securityservice.ISecurityServiceProxy2;
import com.lansadex.runner.sso.ILoginLifecycle;
import com.lansadex.runner.sso.ILoginTrackingService;
import com.lansadex.runner.sso.ISSOFactory;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;
import com.lansadex.runner.sso.authentication.IProxyAuthenticatorManager;
import com.lansadex.runner.transformers.ITransformerFactory;
import com.lansadex.runner.transformers.ITransformerService;
import com.lansadex.runner.webinjector.IInjectorEvalService;
import com.lansadex.tags.engine.interfaces.ITagEngine;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.xml.datatype.DatatypeFactory;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

public interface IRunnerApplication {
	
	/**
	 * Get the UUID string representation of the running instance for the application.  
	 * @return
	 */
	String getInstanceUUIDAsString();

	/**
	 * Reads an entry from a general key-value store on the application object; set writes to the
	 * same store.
	 */
	Object get(String key);
	Object set(String key, Object value);

	HashMap<String, String> getPageletParamDefaultMap();
	PTDispatcher getDispatcher();
	WCIDBConfigService getWCIDBConfigService();
	IAppLoggingService getLoggingService();
	/**
	 * Returns the runner's own logger for a component and object; getJavaUtilLogger below returns
	 * a java.util.logging Logger for the same pair.
	 */
	IAppLogger getLogger(IAppLoggingComponent component, Object obj);
	Logger getJavaUtilLogger(IAppLoggingComponent component, Object obj);
	IEnsembleHttpService getHttpService();
	/**
	 * Wraps a URL string in the IOKUrl type of the HTTP layer.
	 */
	IOKUrl createURL(String url);
	II18NService getI18NService();
	ITransformerService getTransformerService();
	IPersistenceService getPersistenceService();
	IResourceMappingService getResourceMappingService();
	IAuthenticationService getAuthenticationService();
	IProxyAuthenticatorManager getProxyAuthenticatorManager();
	IAuthorizationService getAuthorizationService();
	IInjectorEvalService getInjectorService();
	IResourceClipperService getClipperService();
	ILoginTrackingService getLoginTrackingService();
	ISecurityServiceProxy2 getSecurityService();
	ITagEngine getTagEngine();
	IPageletOperations getPageletOperations();
	IVendorCredentialMapperService getCredentialMapperService();
	IRetriever getRetriever();
	ICSPProcessor getCSPProcessor();
	IAuthenticationFactory getAuthenticationFactory();
	IAuthorizationFactory getAuthorizationFactory();
	IAutoLoginFactory getAutoLoginFactory();
	ICSPProcessorFactory getCSPProcessorFactory();
	IPersistenceFactory getPersistenceFactory();
	IRetrieverFactory getRetrieverFactory();
	IResourceMapperFactory getResourceMapperFactory();
	ISecurityServiceFactory getSecurityServiceFactory();
	ISSOFactory getSSOFactory();
	IPrimaryAuthenticationSSOService getPrimaryAuthenticationSSOService();
	ITransformerFactory getTransformerFactory();
	/**
	 * ApplicationService.initIfNecessary calls this right after constructing a PTApplication,
	 * inside its lock; a RuntimeException thrown here makes it reset the singleton to null and
	 * rethrow, so a later call retries with a fresh object.
	 */
	void init();
	void close();
	/**
	 * Delete any cached configuration and regenerate it on the next
	 * request.
	 * @throws RunnerException
	 */
	void refreshConfig() throws RunnerException;
	String getLogMessageForHttpSessionID(HttpServletRequest httpServletRequest);
	/**
	 * Tells whether analytics is on; the two analytics getters below return their settings as
	 * plain Strings.
	 */
	boolean isAnalyticsEnabled();
	/**
	 * Reads the request's intermodule data; getImageServerURI takes such an object.
	 */
	IIntermoduleData getIntermoduleData(HttpServletRequest request);
	ILoginLifecycle getLoginLifecycle();
	/**
	 * Registers an object as a JMX MBean under the given javax.management ObjectName.
	 */
	void registerMBean(ObjectName mbeanName, Object mbean);
	String getImageServerURI(IIntermoduleData pd);
	
	String getAnalyticsExcludedParameters();
	
	String getAnalyticsUserProfileAttributes();
	ApplicationUtils getApplicationUtils();
	DatatypeFactory getDatatypeFactory();
	
	IExperienceDefinition getDummyExperience();
}
