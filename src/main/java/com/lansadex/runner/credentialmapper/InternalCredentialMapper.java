/*
 * Base for credential mappers defined inside the application. It holds a fixed name, description,
 * vendor and editing flag given once at construction. Both the plain getters and the locale-taking
 * getters return these values, and the locale is ignored. Subclasses supply the credential lookup
 * and storage themselves.
 */
package com.lansadex.runner.credentialmapper;

import com.lansadex.runner.logging.EnsembleBaseObject;
import com.lansadex.runner.logging.IAppLoggingComponent;

/**
 * This class implements internal credential mappers.
 */
public abstract class InternalCredentialMapper extends EnsembleBaseObject implements IVendorCredentialMapper {
    private String name = null;
    private String description = null;
    private String vendor = null;
    private boolean supportsCredentialsEditing = false;

    /**
     * Constructor
     * 
     * @param _name The name of the vendor defined credential mapper.
     * @param _description The description of the vendor designated name.
     * @param _vendor The name of the vendor.
     * @param _supportsEncryption True if the credential mapper supports encryption, false if not.
     */
    public InternalCredentialMapper(IAppLoggingComponent strComponentName, String _name, String _description, String _vendor, boolean _supportsEncryption, boolean _supportsCredentialsEditing) {
    	// The logger is set up under the component name of the given logging component.
    	super(strComponentName.getComponentName());

        name = _name;
        description = _description;
        vendor = _vendor;
        supportsCredentialsEditing = _supportsCredentialsEditing;
    }

    /**
     * Return the name of the vendor defined credential mapper.
     */
    public String getName() {
        return name;
    }
    public String getName(String userLocale) {
        return name;
    }

    /**
     * Return the description of the vendor designated name.
     */
    public String getDescription() {
        return description;
    }
    public String getDescription(String userLocale) {
        return description;
    }

    /**
     * Return the name of the vendor.
     */
    public String getVendorName() {
        return vendor;
    }
    public String getVendorName(String userLocale) {
        return vendor;
    }

    /**
     * Returns whether or not this credential mapper supports editing of credentials.
     * 
     * @return True if the vendor supports editing, or false if not.
     */
    public boolean supportsCredentialsEditing() {
    	// Returns the constructor flag unchanged. CredentialMapperProxy checks it before every
    	// setCredential and returns false without delegating when it is false.
    	return supportsCredentialsEditing;
    }
    
    /**
     * Returns whether or not this credential mapper supports caching of credentials.
     * 
     * @return True always.
     */
    public boolean supportsCredentialsCaching() {
    	// Always true, but CredentialMapperProxy asks its own supportsCredentialsCaching rather
    	// than this one. Wrapping a subclass in the proxy therefore still leaves caching off.
    	return true;
    }
    
}
