/*
 * Maps each pluggable Runner module to two strings. One is the setting name that
 * RunnerFactoryService uses as the key for class name overrides. The other is the fully qualified
 * default factory class it loads when no override exists. The enum holds no other state, so adding
 * a module means adding a constant here with both strings.
 */
package com.lansadex.runner.factory;

/**
 * An enum that encapsulates Runner's factory implementation class(es). 
 * This is the MASTER list of supported factories.
 *
 */
public enum RunnerFactory {
	AUTHENTICATION			("authenticationfactory", 		"com.lansadex.runner.authentication.AuthenticationFactory"),
	AUTHORIZATION			("authorizationfactory", 		"com.lansadex.runner.authorization.AuthorizationFactory"),
	AUTO_LOGIN				("autologinfactory", 			"com.lansadex.runner.autologin.AutoLoginFactory"),
	CSPPROCESSOR			("cspprocessorfactory", 		"com.lansadex.runner.csp.CSPProcessorFactory"),
	PERSISTENCE				("persistencefactory", 			"com.lansadex.runner.persistence.ExtendedPersistenceServiceFactory"),
	PAGELET_OPERATIONS		("pageletoperationsfactory",	"com.lansadex.runner.pageletengine.PageletOperationsFactory"),
	RETRIEVER				("retrieverfactory",			"com.lansadex.runner.retriever.RetrieverFactory"),
	RESOURCE_MAPPER			("resourcemapperfactory",		"com.lansadex.runner.xsdadapter.ResourceMapperFactory"),
	SECURITY_SERVICE		("securityservicefactory",		"com.lansadex.runner.securityservice.SecurityServiceFactory"),
	SSO						("ssofactory",					"com.lansadex.runner.sso.SSOFactory"),
	WEBINJECTOR				("webinjectorfactory",			"com.lansadex.runner.webinjector.WebInjectorFactory"),
	CLIPPER					("resourceclipperfactory", 		"com.lansadex.runner.resourceclipper.impl.ResourceClipperFactory"),
	I18N					("i18nfactory",					"com.lansadex.runner.i18n.javaprop.JavaPropI18NServiceFactory"),
	TRANSFORMER				("transformerfactory",			"com.lansadex.runner.transformers.TransformerFactory"),
	/**
	 * The override key for this entry is "httpservice", without the "factory" suffix that the
	 * other keys share.
	 */
	HTTP_SERVICE				("httpservice",					"com.lansadex.runner.retriever.EnsembleHttpServiceFactory"),
	;
	
	/**
	 * Protected rather than private because RunnerFactoryService, in the same package, reads
	 * m_strSettingName directly when looking up overrides.
	 */
	protected String	m_strSettingName;
	protected String	m_strFactoryClass;
	
	RunnerFactory(String _strSettingName, String _strFactoryClass){
		m_strSettingName = _strSettingName;
		m_strFactoryClass = _strFactoryClass;
	}
	
	public String GetSettingName(){
		return m_strSettingName;
	}
	
	public String GetFactoryClassName(){
		return m_strFactoryClass;
	}
}
