/*
 * Builds and holds the runner's application-wide services. init() creates the logging service and
 * the application logger first. It then asks the RunnerFactoryService singleton for each module
 * factory in a fixed order and stores the service that factory creates, ending with the module
 * dispatcher and a DatatypeFactory. Many services are created with this object, so through its
 * getters they can reach whatever was loaded before them. It also keeps a synchronized
 * application-scope store, per-type pagelet parameter defaults, per-request intermodule data, JMX
 * MBean registration and static AES-128 helpers. close() closes persistence and then drops most
 * references, so the object is not reused afterwards.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.openfoundation.security.XPAESCrypto;
import com.lansadex.openfoundation.security.XPCryptoType;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPUUID;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.IAuthenticationFactory;
import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.authentication.IIntegratedAuthenticationHandler;
import com.lansadex.runner.authorization.IAuthorizationFactory;
import com.lansadex.runner.authorization.IAuthorizationService;
import com.lansadex.runner.autologin.IAutoLoginFactory;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.config.WCIDBConfigService;
import com.lansadex.runner.credentialmapper.IVendorCredentialMapperService;
import com.lansadex.runner.csp.ICSPProcessor;
import com.lansadex.runner.csp.ICSPProcessorFactory;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.factory.RunnerFactory;
import com.lansadex.runner.factory.RunnerFactoryService;
import com.lansadex.runner.i18n.I18NServiceFactory;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingService;
import com.lansadex.runner.logging.IAppLoggingServiceFactory;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilServiceFactory;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.modules.RunnerModuleService;
import com.lansadex.runner.pagelets.IPageletOperations;
import com.lansadex.runner.pagelets.IPageletOperationsFactory;
import com.lansadex.runner.persistence.IPersistenceFactory;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IResourceMapperFactory;
import com.lansadex.runner.resource.IResourceMappingService;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.IResourceClipperFactory;
import com.lansadex.runner.resourceclipper.IResourceClipperService;
import com.lansadex.runner.retriever.EnsembleHttpClientException;
import com.lansadex.runner.retriever.IEnsembleHttpService;
import com.lansadex.runner.retriever.IHttpServiceFactory;
import com.lansadex.runner.retriever.IRetriever;
import com.lansadex.runner.retriever.IRetrieverFactory;
import com.lansadex.runner.securityservice.ISecurityServiceFactory;
import com.lansadex.runner.securityservice.ISecurityServiceProxy2;
import com.lansadex.runner.sso.ILoginLifecycle;
import com.lansadex.runner.sso.ILoginTrackingService;
import com.lansadex.runner.sso.ISSOFactory;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;
import com.lansadex.runner.sso.authentication.IProxyAuthenticatorManager;
import com.lansadex.runner.tags.CustomTagApplication;
import com.lansadex.runner.tags.TagConfigData;
import com.lansadex.runner.transformers.ITransformerFactory;
import com.lansadex.runner.transformers.ITransformerService;
import com.lansadex.runner.webinjector.IInjectorEvalService;
import com.lansadex.runner.webinjector.IWebInjectorFactory;
import com.lansadex.tags.engine.TagApplication;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagEngine;
import com.lansadex.tags.engine.interfaces.ITagEngineFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.datatype.DatatypeFactory;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

/**
 * Loads the runner services from their factories on <tt>init()</tt> and gives access to them.
 */
public class PTApplication implements IRunnerApplication {
  /**
   * Names for the runner's logging areas. Each constant holds the label text for its area, which
   * can differ from the constant name: LOGGER_CRAPI is "Core" and LOGGER_SSO is "SSO Login".
   */
  public static final String LOGGER_APPLICATION = "PTApplication";
  public static final String LOGGER_AUDIT = "Audit";
  public static final String LOGGER_AUTHENTICATION = "Authenticator";
  public static final String LOGGER_AUTHORIZATION = "Authorization";
  public static final String LOGGER_AUTO_LOGIN = "AutoLogin";
  public static final String LOGGER_COMMON = "Common";
  public static final String LOGGER_CRAPI = "Core";
  public static final String LOGGER_EXPERIENCE = "Experience";
  public static final String LOGGER_MAPPER = "Mapper";
  public static final String LOGGER_MIGRATION = "Migration";
  public static final String LOGGER_PERSISTENCE = "Persistence";
  public static final String LOGGER_PLUGINS = "Plugins";
  public static final String LOGGER_SSO = "SSO Login";
  public static final String LOGGER_TRANSFORMER = "Transformer";
  public static final String LOGGER_WEBINJECTOR = "WebInjector";
  public static final String LOGGER_INTERNAL_CACHE = "Cache";
  public static final String LOGGER_HTTP = "Http";

  /**
   * A string to include in log messages in front of the HttpSession.getId value.
   */
  public static final String LOG_MESSAGE_HTTP_SESSION_ID_PREFIX = " HttpSession.getId: ";
  /**
   * Used by getLogMessageForHttpSessionID when the session id cannot be read, giving "
   * HttpSession.getId: unknown". Sharing the prefix with the normal case lets one log search match
   * both.
   */
  public static final String LOG_MESSAGE_HTTP_SESSION_ID_DEFAULT = LOG_MESSAGE_HTTP_SESSION_ID_PREFIX
                                                                   + "unknown";
  
  /**
   * The constant that serves as an UUID for this instance of the application.
   */
	public static final String PTAPP_INSTANCE_UUID = generateUuid();
  public static final String CACHED_CLIPPER_RENDERER = "cached_clipper";
  
  // Service Members
  private IAppLoggingService m_logservice;
  /**
   * Created by loadHttpService early in init. createURL and refreshConfig depend on it.
   */
  private IEnsembleHttpService m_httpservice;
  /**
   * Created lazily by getWCIDBConfigService, not by init.
   */
  private WCIDBConfigService m_WCIDBConfigService;
  /**
   * Built last in init from this object, after the services it could ask for have been loaded.
   */
  private PTDispatcher m_dispatcher;
  private II18NService m_i18n;
  private ITransformerService m_transformerService = null;
  private IPersistenceService m_persistenceService = null;
  private IResourceMappingService m_resourceMappingService = null;
  private IAuthenticationService m_authenticationService = null;
  private IProxyAuthenticatorManager m_proxyAuthenticatorManager = null;
  private IAuthorizationService m_authorizationService = null;
  private IInjectorEvalService m_webInjectorService = null;
  private IResourceClipperService m_clipperService = null;
  /**
   * Servers found by loadMBeanService at startup. A null lookup result is replaced by an empty
   * list, so registerMBean can test the size as well as null.
   */
  private List<MBeanServer> m_mBeanServers = null;
  private ISecurityServiceProxy2 m_securityService = null;
  private IPageletOperations m_pageletOperations = null;
  private IVendorCredentialMapperService m_credentialMapperService = null;
  private IRetriever m_retriever = null;
  private ICSPProcessor m_CSPProcessor = null;
  /**
   * Set right after the logging service in init. The error paths of the load methods and
   * loadMBeanService write to it, so it must exist before they run.
   */
  private IAppLogger m_logger = null;
  private  ITagEngine m_tagEngine;
  /**
   * False in the shown code: configureAnalytics does not set it and applicationCleanup resets it
   * to false.
   */
  private boolean m_analyticsEnabled = false;
  private ILoginTrackingService m_loginTrackingService = null;
  private ILoginLifecycle m_loginLifecycle = null;
  /**
   * Primary SSO authentication helper, created in init after the login lifecycle.
   */
  private IPrimaryAuthenticationSSOService ssoHelperService = null;
  /**
   * Returned by the analytics getters. Nothing in this class assigns these two fields, so the
   * getters return null.
   */
  private String m_analytics_excludedParams;
  private String m_analytics_userProfileAttribs;

  /**
   * Backing store for get and set. Hashtable rejects null keys and null values with
   * NullPointerException, and applicationCleanup sets this field to null.
   */
  private Hashtable<String, Object> m_hashApplicationScopeData = new Hashtable<String, Object>();
  /**
   * Default value text per parameter type name, filled by init. The getter hands out this same
   * map, so callers see and change the live entries.
   */
  private HashMap<String, String> m_pageletParamDefaultMap = new HashMap<String, String>();
  /**
   * Built on the first call of getDummyExperience and reused after that.
   */
  private DummyExperienceDefinition m_dummy = null;
  /**
   * Created once at the end of init by DatatypeFactory.newInstance and shared through
   * getDatatypeFactory.
   */
  private DatatypeFactory m_datatypeFactory = null;
  
  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getInstanceUUIDAsString()
   */
  public String getInstanceUUIDAsString()
	{
		// Every instance loaded by the same class loader returns the same value, because the
		// constant is static and generated once at class initialization.
		return PTAPP_INSTANCE_UUID;
	}

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#get(java.lang.String)
   */
  public synchronized Object get(String strKey) {
    // Locks this object, as set does, so reads and writes of the store are ordered. Returns null
    // for a key that is absent.
    return m_hashApplicationScopeData.get(strKey);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#set(java.lang.String, java.lang.Object)
   */
  public synchronized Object set(String strKey, Object strValue) {
    // Returns the value previously stored under the key, or null when there was none.
    return m_hashApplicationScopeData.put(strKey, strValue);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getPageletParamDefaultMap()
   */
  public synchronized HashMap<String, String> getPageletParamDefaultMap() {
    // Returns the live map, not a copy, so the lock covers only handing over the reference.
    return m_pageletParamDefaultMap;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getDispatcher()
   */
  public PTDispatcher getDispatcher() {
    // Null until init has built the dispatcher, and null again after applicationCleanup.
    return m_dispatcher;
  }

  /**
   * Lets a caller supply the logging service, but init calls loadLoggingService, which replaces
   * whatever was set here.
   */
  public void setLoggingService(IAppLoggingService logService) {
    m_logservice = logService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getLoggingService()
   */
  public IAppLoggingService getLoggingService() {
    return m_logservice;
  }

  /**
   * Lets callers pass either an object or a Class. A Class is used as it is; anything else gives
   * its runtime class. Passing this gives PTApplication.class, and passing TagApplication.class
   * gives TagApplication.class.
   */
  private Class getClassForObject(Object o) {
    if (o.getClass() != Class.class)
      return o.getClass();
    return (Class) o;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getLogger(com.lansadex.runner.logging.IAppLoggingComponent, java.lang.Object)
   */
  public IAppLogger getLogger(IAppLoggingComponent loggingComponent, Object classLoggingFor) {
    // Needs the logging service to be set, which init does first. The component and the resolved
    // class go to the service, which builds the logger.
    return getLoggingService().GetLogger(loggingComponent, getClassForObject(classLoggingFor));
  }
  
  /**
   * Resolves the class the same way as getLogger but asks the service for a java.util.logging
   * Logger. loadTagEngine uses it to give the tag application its logger.
   */
  public Logger getJavaUtilLogger(IAppLoggingComponent loggingComponent,
                                                    Object classLoggingFor) {
    return getLoggingService().GetJavaUtilLogger(loggingComponent, getClassForObject(classLoggingFor));
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getHttpService()
   */
  public IEnsembleHttpService getHttpService() {
    return m_httpservice;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getI18NService()
   */
  public II18NService getI18NService() {
    return m_i18n;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getTransformerService()
   */
  public ITransformerService getTransformerService() {
    return m_transformerService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getPersistenceService()
   */
  public IPersistenceService getPersistenceService() {
    return m_persistenceService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getResourceMappingService()
   */
  public IResourceMappingService getResourceMappingService() {
    return m_resourceMappingService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getAuthenticationService()
   */
  public IAuthenticationService getAuthenticationService() {
    return m_authenticationService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getProxyAuthenticatorManager()
   */
  public IProxyAuthenticatorManager getProxyAuthenticatorManager() {
    return m_proxyAuthenticatorManager;
  }
  
  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getAuthorizationService()
   */
  public IAuthorizationService getAuthorizationService() {
    return m_authorizationService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getLoginTrackingService()
   */
  public ILoginTrackingService getLoginTrackingService() {
    // Checked with RunnerAssert before returning, unlike most getters here, which simply hand back
    // null when their service is not loaded.
    RunnerAssert.assertNotNull("LoginTrackingService cannot be null", m_loginTrackingService);
    return m_loginTrackingService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getSecurityService()
   */
  public ISecurityServiceProxy2 getSecurityService() {
    return m_securityService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getTagEngine()
   */
  public ITagEngine getTagEngine() {
    // Checked the same way. loadTagEngine sets the engine early in init.
    RunnerAssert.assertNotNull("Tag Engine cannot be null", m_tagEngine);
    return m_tagEngine;
  }


  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getInjectorService()
   */
  public IInjectorEvalService getInjectorService() {
    return m_webInjectorService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getClipperService()
   */
  public IResourceClipperService getClipperService() {
    return m_clipperService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getRetriever()
   */
  public IRetriever getRetriever() {
    return m_retriever;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getCSPProcessor()
   */
  public ICSPProcessor getCSPProcessor() {
    return m_CSPProcessor;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getAuthenticationFactory()
   */
  public IAuthenticationFactory getAuthenticationFactory() {
    // Each factory getter looks the factory up again in the RunnerFactoryService singleton under
    // its RunnerFactory key and casts it. A factory registered under the wrong key fails here with
    // ClassCastException.
    return (IAuthenticationFactory)RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.AUTHENTICATION);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getAuthorizationFactory()
   */
  public IAuthorizationFactory getAuthorizationFactory() {
    return (IAuthorizationFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.AUTHORIZATION);
  }

  /**
   * Used by loadWebInjectorService and looked up on every call, like the other factory getters.
   */
  public IWebInjectorFactory getWebInjectorFactory() {
    return (IWebInjectorFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.WEBINJECTOR);
  }
  public IResourceClipperFactory getClipperFactory() {
    return (IResourceClipperFactory)RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.CLIPPER);
  }
  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getAutoLoginFactory()
   */
  public IAutoLoginFactory getAutoLoginFactory() {
    return (IAutoLoginFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.AUTO_LOGIN);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getCSPProcessorFactory()
   */
  public ICSPProcessorFactory getCSPProcessorFactory() {
    return (ICSPProcessorFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.CSPPROCESSOR);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getPersistenceFactory()
   */
  public IPersistenceFactory getPersistenceFactory() {
    return (IPersistenceFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.PERSISTENCE);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getResourceMapperFactory()
   */
  public IResourceMapperFactory getResourceMapperFactory() {
    return (IResourceMapperFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.RESOURCE_MAPPER);
  }

  public IPageletOperationsFactory getPageletOperationsFactory() {
    return (IPageletOperationsFactory) RunnerFactoryService.getInstance()
                                                           .getRunnerModuleObjectFactory(RunnerFactory.PAGELET_OPERATIONS);
  }

  /**
   * Used first in init, by loadHttpService, right after logging is set up.
   */
  public IHttpServiceFactory getHttpServiceFactory() {
    return (IHttpServiceFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.HTTP_SERVICE);
  }
  
  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getRetrieverFactory()
   */
  public IRetrieverFactory getRetrieverFactory() {
    return (IRetrieverFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.RETRIEVER);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getSecurityServiceFactory()
   */
  public ISecurityServiceFactory getSecurityServiceFactory() {
    return (ISecurityServiceFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.SECURITY_SERVICE);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getSSOFactory()
   */
  public ISSOFactory getSSOFactory() {
    return (ISSOFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.SSO);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getTransformerFactory()
   */
  public ITransformerFactory getTransformerFactory() {
    return (ITransformerFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.TRANSFORMER);
  }

  /**
   * init calls this directly rather than through a load method, so a missing factory surfaces as
   * an exception caught in init.
   */
  public I18NServiceFactory getI18NServiceFactory() {
    return (I18NServiceFactory) RunnerFactoryService.getInstance().getRunnerModuleObjectFactory(
        RunnerFactory.I18N);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#createURL(java.lang.String)
   */
  public IOKUrl createURL(String urlStr) {
    // Gives callers one failure type. The RunnerException raised for a null result is caught by
    // the catch block below and rewrapped as INVALID_URL with the URL text. Any other exception is
    // rewrapped the same way, including one caused by a null m_httpservice before init.
    IOKUrl rval = null;
    try {
      rval = m_httpservice.CreateUrl(urlStr);
      
      if (rval == null)
        throw new RunnerException(RunnerErrorCode.NULL_REQUIRED_OBJECT,
                                 "The IOKUrl just created was null.");
      
    } catch (Exception anyException) {
      throw new RunnerException(RunnerErrorCode.INVALID_URL, "URL was: " + urlStr, anyException);
    }
    return rval;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#init()
   */
  public void init() {
    // Filled only when empty, so a repeated init keeps entries that callers added or changed
    // through the live map. For example, "int" and "integer" default to "0", and "bool" and
    // "boolean" default to "false".
    if (m_pageletParamDefaultMap.isEmpty()) {
      m_pageletParamDefaultMap.put("int", "0");
      m_pageletParamDefaultMap.put("integer", "0");
      m_pageletParamDefaultMap.put("string", "");
      m_pageletParamDefaultMap.put("boolean", "false");
      m_pageletParamDefaultMap.put("bool", "false");
    }

    // First off, we must get a subscription to our OKLog Service
    try {
      // Logging comes first because the later load methods log their failures through m_logger.
      loadLoggingService();	// Load the Logging Service

      // We now have a log service, so let's get started.
      RunnerAssert.assertNotNullObject("IOKLogService from OKLogFactory was null", m_logservice);
      // Passing this makes the logger's class PTApplication through getClassForObject.
      m_logger = this.getLogger(AppLoggingComponent.LOGGER_APPLICATION, this);
      RunnerAssert.assertNotNullObject("Logger from Logging Service was null", m_logger);
      m_logger.Action("Beginning PTApplication initialization...");
      m_logger.Action("Loading Pagelet Producer services...");

      // The order matters. Services created with this can only see, through its getters, what was
      // loaded before them.
      loadHttpService();
      m_logger.Info("Loaded http service");
      // Runs after m_logger is set because loadMBeanService logs each server it finds.
      loadMBeanService();
      m_logger.Info("Loaded MBean Servers");
      m_i18n = getI18NServiceFactory().createI18NService();
      m_logger.Info("Initialized PTI18NService");
      loadTagEngine();
      m_logger.Info("Loaded Tag Engine");
      loadTransformerService();
      m_logger.Info("Loaded TransformerService");
      // Persistence is created and initialized here; close later closes it, and getDummyExperience
      // reads from it.
      loadPersistenceService();
      m_logger.Info("Loaded PersistenceService");
      loadSecurityService();
      m_logger.Info("Loaded SecurityService");
      loadAuthorizationService();
      m_logger.Info("Loaded AuthorizationService");
      // Also creates the proxy authenticator manager through the SSO factory, so that factory must
      // already be registered at this point.
      loadAuthenticationService();
      m_logger.Info("Loaded AuthenticationService");
      loadWebInjectorService();
      m_logger.Info("Loaded WebInjectorService");
      loadClipperService();
      m_logger.Info("Loaded ClipperService");
      loadResourceMappingService();
      m_logger.Info("Loaded ResourceMappingService");
      loadCredentialMapperService();
      m_logger.Info("Loaded Credential Mapper Service");
      loadRetriever();
      m_logger.Info("Loaded Retriever");
      loadPageletOperations();
      m_logger.Info("Loaded Pagelet Operations Service");
      loadCSPProcessor();
      m_logger.Info("Loaded CSPProcessor");
      loadLoginTrackingService();	//sso module
      m_logger.Info("Loaded LoginTrackingService");
      loadLoginLifecycle(); //sso module
      m_logger.Info("Created LoginLifecycle");
      // Set directly from the SSO factory rather than through a load method.
      ssoHelperService = getSSOFactory().createPrimaryAuthenticationSSOService();
      m_logger.Info("Created Primary SSO Auth Service");
      // Built last so that the dispatcher, given this object, finds all the services above already
      // set.
      m_dispatcher = new RunnerModuleService().createModuleDispatcherFromDefault(this);
      m_logger.Info("Initialized PTDispatcher");

      m_logger.Action("Loading Pagelet Producer modules...");
      m_logger.Action("Completed loading Pagelet Producer modules");
      m_logger.Action("Completed loading Pagelet Producer services");

      // configure analytics
      configureAnalytics();

      // initialize data type factory
      m_datatypeFactory = DatatypeFactory.newInstance();
      
    // Any failure during initialization is rethrown as a RunnerException.
    } catch (Exception anyException) {
      // The failure also goes to standard error and standard output, because the logger does not
      // exist if logging itself failed. Every exception, including RunnerExceptions from the load
      // methods, is rewrapped as CONFIG_ERROR.
      anyException.printStackTrace();
      System.out.println("Initializing Application object failed with Exception: " + anyException);
      if(m_logger != null)
      {
        m_logger.Fatal(anyException, "Initializing Application object failed.");
      }
      throw new RunnerException(RunnerErrorCode.CONFIG_ERROR, "Initializing Application object failed",
          anyException);
    }
    // Reached only when the try block completed, because the catch block always throws.
    m_logger.Action("Completed Pagelet Producer initialization.");
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#close()
   */
  public void close() {
    // Persistence is closed while the reference still exists; applicationCleanup drops it
    // afterwards.
    IPersistenceService pService = getPersistenceService();
    if(null != pService)
      pService.close();
    applicationCleanup();
  }

  /**
   * After this runs, get and set throw NullPointerException on the dropped store and most getters
   * return null, so the object is not reused. close is the path that also closes persistence
   * first.
   */
  public void applicationCleanup() {
    // Set member variables to null to ensure they will be garbage collected.
    m_logservice = null;
    m_httpservice = null;
    m_dispatcher = null;
    m_i18n = null;
    m_transformerService = null;
    m_persistenceService = null;
    m_resourceMappingService = null;
    m_authenticationService = null;
    m_proxyAuthenticatorManager = null;
    m_authorizationService = null;
    m_mBeanServers = null;
    m_securityService = null;
    m_retriever = null;
    m_CSPProcessor = null;
    m_logger = null;
    m_tagEngine = null;
    m_analyticsEnabled = false;
    m_loginTrackingService = null;
    m_loginLifecycle = null;
    ssoHelperService = null;
    m_pageletOperations = null;

    // Set data structures to null
    m_hashApplicationScopeData = null;
    m_pageletParamDefaultMap = null;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getLogMessageForHttpSessionID(javax.servlet.http.HttpServletRequest)
   */
  public String getLogMessageForHttpSessionID(HttpServletRequest request) {
    // Starts from the default text so that a failure still yields a usable message. With session
    // id "A1" the result is " HttpSession.getId: A1". Calling getSession() without arguments
    // creates a session when the request has none.
    String rval = LOG_MESSAGE_HTTP_SESSION_ID_DEFAULT;
    try {
      HttpSession session = request.getSession();
      rval = LOG_MESSAGE_HTTP_SESSION_ID_PREFIX + session.getId();
    } catch (Exception anyException) {
      // Logs the failure and keeps the default text, so a logging helper does not break its
      // caller.
      m_logger.Warn(anyException, "Failed to HttpSession.getId");
    }
    return rval;
  }

  private void loadLoggingService() {
    // This is always the java.util.logging-based factory; nothing here chooses another
    // implementation.
    IAppLoggingServiceFactory logFactory = new JavaUtilServiceFactory();
    m_logservice = logFactory.createLogService();
  }

  /**
   * @return A string that follows the ALUI standards for server naming.
   * 
   * @param applicationName
   *          A useful name for the application for which you want to create a server name for OpenLog.
   */
  public static String getOpenlogServerNameConformingToALUIStandards(String applicationName) {
    // Builds applicationName.host.user, lowercasing the host and user parts. For example, "Runner"
    // on host "Web01" with user "svc" gives "Runner.web01.svc". A null name becomes
    // "UnknownApplication".
    if (null == applicationName) {
      applicationName = "UnknownApplication";
    }

    String hostname = null;
    try {
      InetAddress localMachine = InetAddress.getLocalHost();
      hostname = localMachine.getHostName();
      hostname = hostname.toLowerCase();
    } catch (Exception anyException) {
      // Any lookup failure falls back to a fixed host text, so the name keeps its three parts.
      hostname = "UnknownHost";
    }

    String userName = null;
    try {
      userName = System.getProperty("user.name");
      // System.getProperty returns null when the property is absent, and string concatenation then
      // writes "null" as the user part.
      if (userName != null) {
        userName = userName.toLowerCase();
      }
    } catch (Exception anyException) {
      userName = "UnknownUser";
    }

    return applicationName + "." + hostname + "." + userName;
  }

  private void loadSecurityService() {
    // This code will initialize the security service, and make it available
    try {
      // Any Throwable, Errors included, is logged and rewrapped as CONFIG_ERROR; init then wraps
      // it once more.
      ISecurityServiceFactory securityServiceFactory = getSecurityServiceFactory();
      ISecurityServiceProxy2 securityService = securityServiceFactory
                                                                     .createSecurityService(this);
      m_securityService = securityService;
    } catch (Throwable t) {
      m_logger.Error(t, "Unable to initialize security service, reason is: " + t.toString());
      throw new RunnerException(RunnerErrorCode.CONFIG_ERROR,
          "Unable to initialize security service, reason is: ", t);
    }
  }

  /**
   * Creates the tag engine through CustomTagApplication, with a java.util logger for the tags
   * component keyed on TagApplication, then loads the default tag libraries. Only the library load
   * is wrapped here; a null factory or engine reaches the RunnerAssert checks instead.
   */
  private void loadTagEngine(){
	  //Obtain the Tag Application from CustomTagApplication
	  ITagApplication tagApplication =new CustomTagApplication(
			  getJavaUtilLogger(AppLoggingComponent.LOGGER_TAGS,
					  TagApplication.class));
	  
	  ITagEngineFactory factory = tagApplication.CreateTagEngineFactory();
	  RunnerAssert.assertNotNullObject("ITagEngineFactory returned from CreateTagEngineFactory cannot be null", factory);
	  m_tagEngine = factory.GetTagEngine();
	  RunnerAssert.assertNotNullObject("ITagEngine returned from TagEngineFactory cannot be null", m_tagEngine);
	  
	  // Load the default tag libraries into the tag engine
      XPArrayList alTagLibraries = TagConfigData.GetDefaultTagsLibraries();
      try {
		  // The first argument is passed as null, and the libraries come from TagConfigData's
		  // defaults.
		  m_tagEngine.LoadTagLibraries(null, alTagLibraries);
	} catch (Exception e) {
		 m_logger.Error(e, "Unable to initialize tag engine.  Cannot load tag libraries.");
		 throw new RunnerException(RunnerErrorCode.CONFIG_ERROR,
			          "Unable to initialize tag engine.  Cannot load tag libraries.", e);
	}
	  
  }
  
  private void loadTransformerService() {
    // There is no try block here, so a factory failure propagates to init, which rewraps it.
    ITransformerFactory transformerFactory = getTransformerFactory();
    m_transformerService = transformerFactory.CreateTransformerService(this);
    RunnerAssert.assertNotNullObject("ITransformerService returned from CreateTransformerService cannot be null", m_transformerService);
  }

  private void loadPersistenceService() {
    try {
      // The service is initialized right after creation, before any later service can reach it
      // through the getters.
      IPersistenceFactory factory = getPersistenceFactory();
      m_persistenceService = factory.createPersistenceService(this);
      m_persistenceService.init();
    } catch (Throwable t) {
      m_logger.Error(t, "Unable to initialize persistence service, reason is: " + t.toString());
      throw new RunnerException(RunnerErrorCode.CONFIG_ERROR,
          "Unable to initialize persistence service, reason is: ", t);
    }

    // Runs only when the try block succeeded.
    RunnerAssert.assertNotNullObject("IPersistenceService returned from CreatePersistenceService was null",
        m_persistenceService);
  }

  private void loadResourceMappingService() {
    IResourceMapperFactory mapperFactory = getResourceMapperFactory();
    m_resourceMappingService = mapperFactory.createResourceMappingService(this);
  }

  private void loadPageletOperations() {
    IPageletOperationsFactory pageletOperationsFactory = getPageletOperationsFactory();
    m_pageletOperations = pageletOperationsFactory.createPageletOperations(this);
  }

  private void loadCredentialMapperService() {
    // The credential mapper service comes from the auto-login factory.
    IAutoLoginFactory credentialVaultServiceFactory = getAutoLoginFactory();
    m_credentialMapperService = credentialVaultServiceFactory.createCredentialMapperService(this);
  }

  private void loadRetriever() {
    IRetrieverFactory retrieverFactory = getRetrieverFactory();
    // Asserted to be non-null, so a factory that gives no retriever stops init.
    m_retriever = retrieverFactory.CreateRetriever(this);
    RunnerAssert.assertNotNullObject("IRetriever returned from CreateRetriever was null", m_retriever);
  }

  private void loadHttpService() {
    IHttpServiceFactory factory = getHttpServiceFactory();
    // If creation throws EnsembleHttpClientException, the field keeps its previous value, which is
    // null on a first init, and the assertion is applied to that value. Other exceptions propagate
    // to init.
    try {
      m_httpservice = factory.createHttpService();
    } catch (EnsembleHttpClientException e) {
      // fails the assertion when no http service was created
      RunnerAssert.assertNotNullObject("Unable to create http service", m_httpservice);
    }
  }

  private void loadCSPProcessor() {
    ICSPProcessorFactory cspProcessorFactory = getCSPProcessorFactory();
    m_CSPProcessor = cspProcessorFactory.CreateCSPProcessor(this);
    RunnerAssert.assertNotNullObject("ICSPProcessor returned from CreateCSPProcessor was null",
        m_CSPProcessor);
  }

  private void loadAuthenticationService() {
    // Order matters inside this method. The authentication service must exist before the
    // integrated handler is set on it, and the proxy authenticator manager from the SSO factory is
    // stored alongside it.
    IAuthenticationFactory authenticationFactory = getAuthenticationFactory();
    RunnerAssert.assertNotNullObject("IAuthenticationFactory from PTApplication.GetAuthenticationFactory() was null",
        authenticationFactory);
    m_authenticationService = authenticationFactory.createAuthenticationService();
    m_proxyAuthenticatorManager = getSSOFactory().createProxyAuthenticatorManager(this);
    IIntegratedAuthenticationHandler integratedAuthenticationHandler = authenticationFactory.createIntegratedAuthenticationHandler();
    m_authenticationService.setIntegratedAuthenticationHandler(integratedAuthenticationHandler);
  }

  private void loadAuthorizationService() {
    IAuthorizationFactory authorizationFactory = getAuthorizationFactory();
    // Created with this after the security service is loaded, so getSecurityService already has a
    // value when this service is built.
    m_authorizationService = authorizationFactory.createAuthorizationService(this);
  }

  private void loadWebInjectorService() {
    IWebInjectorFactory webInjectorFactory = getWebInjectorFactory();
    m_webInjectorService = webInjectorFactory.createWebInjectorService(this);
  }

  private void loadClipperService() {
    IResourceClipperFactory clipperFactory = getClipperFactory();
    m_clipperService = clipperFactory.createResourceClipperService();
  }

  private void loadMBeanService() {
    // MBeanServerFactory.findMBeanServer(null) lists every MBean server registered with the
    // factory in this JVM. An empty result goes to the else branch and logs nothing.
    m_mBeanServers = MBeanServerFactory.findMBeanServer(null);

    if (null == m_mBeanServers) {
      m_mBeanServers = new ArrayList<MBeanServer>();
      m_logger.Warn("No MBean Servers are available, so no mBeans will be registered");
    } else {
      for (Object mBeanServer : m_mBeanServers) {
        m_logger.Info("Found MBean server: name=" + mBeanServer);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#registerMBean(javax.management.ObjectName, java.lang.Object)
   */
  public void registerMBean(ObjectName mBeanName, Object mBean) {
    // Registers the bean on each server found at startup. A failure on one server is logged and
    // the loop goes on, so a bean can end up on some servers and not others.
    if (null != m_mBeanServers && m_mBeanServers.size() != 0) {
      for (Object mBeanServer : m_mBeanServers) {
        MBeanServer server = (MBeanServer) mBeanServer;
        try {
          server.registerMBean(mBean, mBeanName);
          m_logger.Info("Registered MBean: name=" + mBeanName + ", server=" + server);
        } catch (Exception anyException) {
          m_logger.Warn(anyException, "Unable to register mbean {0} on server {1}. Exception was: {2}",
              mBeanName, server, anyException);
        }
      }
    } else {
      m_logger.Warn("Unable to register mbean {0}, no MBean servers were found on startup", mBeanName);
    }
  }
  
  
  private void loadLoginTrackingService() {
    // Created with this, after the pagelet operations and CSP processor are loaded.
    m_loginTrackingService = getSSOFactory().createLoginTrackingService(this);
  }

  private void loadLoginLifecycle() {
    m_loginLifecycle = getSSOFactory().createLoginLifecycle();    
  }
  
  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getLoginLifecycle()
   */
  public ILoginLifecycle getLoginLifecycle() {
    return m_loginLifecycle;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getPrimaryAuthenticationSSOService()
   */
  public IPrimaryAuthenticationSSOService getPrimaryAuthenticationSSOService() {
    return ssoHelperService;
  }
  /**
   * Leaves m_analyticsEnabled false and the analytics strings unset.
   */
  private void configureAnalytics()
  {
    // Analytics are not configured here; they stay disabled.
  }

  public boolean isAnalyticsEnabled()
  {
    return m_analyticsEnabled;
  }

  public IIntermoduleData getIntermoduleData(HttpServletRequest request) {
    // Caches one PTIntermoduleData per request under a request attribute, so each caller during
    // the same request gets the same object. The first call builds it from this object and the
    // request; a null request gives null.
    if (request == null)
      return null;
    IIntermoduleData data = null;
    data = (IIntermoduleData) request.getAttribute("com.lansadex.constants.REQUEST_PROCESSING_DATA");
    if (null == data) {
      // this is the first time we're going to parse the request so initialize it and store it.
      data = new PTIntermoduleData(this, request);
      request.setAttribute("com.lansadex.constants.REQUEST_PROCESSING_DATA",
                           data);
    }

    return data;
  }

  /**
	 * @return A generated UUID string.
	 */
	private static String generateUuid() {
		// Runs once, when the static PTAPP_INSTANCE_UUID constant is initialized.
		return XPUUID.GenerateUUID();
	}
    
	/**
	 * Shared by encrypt and decrypt and sized at 16 bytes for AES_128. A value round-trips only
	 * while both methods use the same contents.
	 */
	static byte[] KEY_AES_128 = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	                             (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};	

  public static String decrypt(String encryptedPwd) {
		// Builds a new crypto helper on each call, so calls share no helper state. The input must
		// be text produced by encrypt with the same key.
		XPAESCrypto cAES = new XPAESCrypto(XPCryptoType.AES_128);
		return cAES.Decrypt(encryptedPwd, KEY_AES_128);
	}

	public static String encrypt(String clearText) {
		XPAESCrypto cAES = new XPAESCrypto(XPCryptoType.AES_128);
		return cAES.Encrypt(clearText, KEY_AES_128);
	}

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getPageletOperations()
   */
  public IPageletOperations getPageletOperations() {
    return m_pageletOperations;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getCredentialMapperService()
   */
  public IVendorCredentialMapperService getCredentialMapperService() {
    return m_credentialMapperService;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getAnalyticsExcludedParameters()
   */
  public String getAnalyticsExcludedParameters() {
    return m_analytics_excludedParams;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getAnalyticsUserProfileAttributes()
   */
  public String getAnalyticsUserProfileAttributes() {
    return m_analytics_userProfileAttribs;
  }
  
  public WCIDBConfigService getWCIDBConfigService()
  {
    // Created on the first call rather than in init.
    if(m_WCIDBConfigService == null)
      m_WCIDBConfigService = new WCIDBConfigService();
    return m_WCIDBConfigService;
  }
  
  public String getImageServerURI(IIntermoduleData _intermoduleData)
  {
  	//obtain the image server value from the configuration
    String url = EnsembleConfig.instance().getImageServer();
    if(url==null)
     return null;
    //If the image is relative, prepend the app context
   if(url.startsWith("/"))
    if(_intermoduleData.getRequest().getAppContext() !=null)
      url = _intermoduleData.getRequest().getAppContext() + url;
    return url;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getApplicationUtils()
   */
  public ApplicationUtils getApplicationUtils() {
    // Returns a new ApplicationUtils bound to this object on each call.
    return new ApplicationUtils(this);
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getDatatypeFactory()
   */
  public DatatypeFactory getDatatypeFactory() {
    // Null before init has finished.
    return m_datatypeFactory;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#getDummyExperience()
   */
  public IExperienceDefinition getDummyExperience() {
    // Built once from the persisted resource named "login_resource", so persistence must already
    // be loaded by init. When that resource is missing it throws ILLEGAL_STATE and leaves m_dummy
    // null, so a later call tries again.
    if (m_dummy != null)
    return m_dummy;

    IRunnerResource loginResource = m_persistenceService.getResourceByName("login_resource");
    if (loginResource == null)
    throw new RunnerException(RunnerErrorCode.ILLEGAL_STATE, "Could not locate default login resource to create dummy experience");

    m_dummy = new DummyExperienceDefinition(loginResource);
    System.out.println("Dummy experience created");
    return m_dummy;
  }

  /* (non-Javadoc)
   * @see com.lansadex.runner.IRunnerApplication#refreshConfig()
   */
  public void refreshConfig() throws RunnerException {
	  // Only the logging and http services are refreshed, and each is skipped when null. An http
	  // failure is rewrapped as CONFIG_ERROR.
	  if(m_logservice!=null)
	    m_logservice.refreshConfig();
	  if(m_httpservice!=null){
	    try {
          m_httpservice.refreshConfig();
      }
      catch (EnsembleHttpClientException e) {
        throw new RunnerException(RunnerErrorCode.CONFIG_ERROR, "Refreshing configuration failed", e);
      }
	  }
  }
}
