/*
 * Enumerates the logging areas of the application, pairing each with the name used for its
 * java.util.logging logger and the key under which its log setting appears in configuration.
 */
package com.lansadex.runner.logging;

public enum AppLoggingComponent implements IAppLoggingComponent {
    LOGGER_APPLICATION("Application", "log-app"), 
    LOGGER_AUTHENTICATION("Authenticator", "log-auth"),
    LOGGER_AUTOLOGIN("AutoLogin", "log-autologin"),
    LOGGER_CSP("CSP Processor", "log-csp"), 
    LOGGER_CLIPPER("Resource Clipper", "log-clipper"),
    LOGGER_MAPPER("Mapper", "log-mapper"),
    LOGGER_PERSISTENCE("Persistence", "log-persist"),
    LOGGER_PAGELETS("Pagelet Engine", "log-pagelet"),
    LOGGER_RETRIEVER("Retriever", "log-retriever"),
    LOGGER_SSO("SSO Login", "log-ssologin"),
    LOGGER_OTHER("Others", "log-others"),
    LOGGER_REST("REST API", "log-rest"),
    LOGGER_TRANSFORMER("Transformer", "log-transform"),
    LOGGER_WEBINJECTOR("WebInjector","log-injector"),
    LOGGER_TAGS("Runner Tags","log-tags"),
    LOGGER_HTTP("HTTP","log-http"),
    LOGGER_MODULES("Modules","log-modules"),
    LOGGER_OPENSOCIAL("OpenSocial","log-opensocial"), ;

    
    private static final long serialVersionUID = 1L;

    /**
     * Each constant fixes both names at declaration; getComponentName supplies the logger name
     * used by EnsembleBaseObject, and getConfigName returns the configuration key, such as
     * log-rest for LOGGER_REST.
     */
    private AppLoggingComponent(String name, String conf) {
        m_compName = name;
        m_xmlName = conf;
    }

    public String getComponentName() {
        return m_compName;
    }
    
    public String getConfigName() {
        return m_xmlName;
    }

    private String m_compName;
    private String m_xmlName;
}
