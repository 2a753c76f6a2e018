/*
 * Holds the application settings as one process-wide instance, read from an XML document and
 * handed out through typed getters. Until read has loaded a document, every getter returns a fixed
 * default instead of querying the settings. read also pushes the two Kerberos paths into JVM
 * system properties. Some flags are hard-wired and ignore the settings.
 */
package com.lansadex.runner.config;

import com.lansadex.runner.shared.SharedSettings;

import org.w3c.dom.Document;

public class EnsembleConfig {
    /**
     * Lazily creates the singleton; the unsynchronized null test is a fast path, and create
     * re-checks under the class lock so only one instance is built.
     */
    public static EnsembleConfig instance() {
        if(m_config == null)
            create();
        return m_config;
    }

    public String getImageServer()      { if(m_settings == null) return "/ensemblestatic/imageserver/"; return m_settings.getSetting("imageserver");   }
    public String getCredentialVaultPath() { if(m_settings == null) return ""; return m_settings.getSetting("vaultpath"); }
    public String getHttpProxyURL()    { if(m_settings == null) return ""; return m_settings.getSetting("proxyurl"); }
    public String getHttpProxyBypass() { if(m_settings == null) return ""; return m_settings.getSetting("proxybypass"); }
    public String getHttpProxyUser() { if(m_settings == null) return ""; return m_settings.getSetting("proxyuser"); }
    public String getHttpProxyPass() { if(m_settings == null) return ""; return m_settings.getSetting("proxypass"); }
    public boolean getRewriteAJAX()     { return true; }
    public boolean getTransformerTrace(){if(m_settings == null) return false; String val = m_settings.getSetting("transformtrace"); return Boolean.parseBoolean(val); }
    public String getPortalSoapAPI() { if(m_settings == null) return ""; return m_settings.getSetting("soapapi"); }
    public String getPortalUserMappingUrl() { if(m_settings == null) return ""; return m_settings.getSetting("ssorest"); }
    public Integer getSecurePort() { 
        Integer retVal = -1;
        if(m_settings == null) return retVal; 
        try {
            // Yields -1 when no settings are loaded or the value is missing or not an integer,
            // since Integer.valueOf(null) throws NumberFormatException; e.g. "8443" gives 8443 and
            // "abc" gives -1.
            retVal = Integer.valueOf(m_settings.getSetting("secureport"));
        }
        catch (NumberFormatException e) {
        }
        catch (Throwable t) {
        }
        return retVal; 
    }
    
    public Integer getInsecurePort() { 
        Integer retVal = -1;
        if(m_settings == null) return retVal; 
        try {
            // Same parsing and -1 fallback as getSecurePort, applied to the insecureport key.
            retVal = Integer.valueOf(m_settings.getSetting("insecureport"));
        }
        catch (NumberFormatException e) {
        }
        catch (Throwable t) {
        }
        return retVal; 
    }
    
    public String getAppHost() {
        if(m_settings == null) return "";
        
        return m_settings.getSetting("host");
    }
    public String getAppContext(){
        // Falls back to "pagelets" when no settings are loaded or the context key is null or
        // empty.
        if(m_settings == null) return "pagelets";
        
        String setting = m_settings.getSetting("context");
        if(setting == null || setting.isEmpty()) {
            return "pagelets";
        }
        else {
            return setting;
        }
    }

    public boolean isSecureOpenSocial() {
        return false;
    }

    public boolean isCacheEnabledOpenSocial() {
        return false;
    }

    public boolean isDebugEnabledOpenSocial() {
        return false;
    }

    public SharedSettings getRawSettings() {
        return m_settings;
    }

    public void read(Document doc) {
        // Replaces any earlier settings, so a second call switches all getters to the new document
        // and overwrites the Kerberos properties for the whole JVM.
        m_settings = new SharedSettings(doc);
        applyKerberosSettings();
    }

    private void applyKerberosSettings() {
        // System.setProperty rejects a null value, so the document is expected to hold both
        // kerberos-conf and kerberos-login.
        System.setProperty("java.security.krb5.conf", m_settings.getSetting("kerberos-conf"));
        System.setProperty("java.security.auth.login.config", m_settings.getSetting("kerberos-login"));
    }

    private static synchronized void create() {
        if(m_config != null) return;
        m_config = new EnsembleConfig();
    }
    
    private static EnsembleConfig m_config = null;
    
    private SharedSettings m_settings = null;   
}
