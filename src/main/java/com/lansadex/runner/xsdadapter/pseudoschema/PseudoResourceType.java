/*
 * Holds one runner resource's settings in memory. URL prefixes, flags and a timeout live in plain
 * fields, and fixed default helper objects supply authentication, retrieval, CSP and policy data.
 * Pagelets, remote login infos, linked resources and web injectors are kept in mutable lists that
 * the getters return directly. Many interface members return constants or do nothing, so nothing
 * here is ever stored or loaded. The two mutate methods change which headers the retrieval helper
 * filters, and that change lasts for the life of the instance.
 */
package com.lansadex.runner.xsdadapter.pseudoschema;

import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.oracle.technology.products.webcenter.ensemble.ParserType;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.resource.IBasicAuthLoginInfo;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IResourceCSPSettings;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.resource.IResourceRetrievalInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.webinjector.IInjector;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

public class PseudoResourceType implements IRunnerResource{
    protected String name;
    protected String owner = "";
    protected String externalURLPrefix = null;
    protected String internalURLPrefix = null;
    protected String internalRequestURL = "";
    protected String matchedExternalURLPrefix = "";
    /**
     * Each instance builds its own helper objects at construction, so changes made through one
     * resource's helpers never reach another resource.
     */
    protected IResourceAuthenticationInfo authenticationInfo = new PseudoAuthenticationInfo();
    /**
     * No setter replaces this object, so header filter changes made by mutateToSpnego and
     * mutateToSSOLoginResource stay on this one instance.
     */
    protected IResourceRetrievalInfo retrievalInfo = new PseudoDropHeaderType();
    protected IResourceCSPSettings cspSettings = new PseudoCSPSettingsType();

    /**
     * Callers get these lists by reference, so anything they add or remove through a getter
     * changes this resource's own state.
     */
    protected List<IResourceRemoteLoginInfo> remoteLoginInfo = new ArrayList<IResourceRemoteLoginInfo>();
    protected List<String> logoutURLPatterns = new ArrayList<String>();        
    protected boolean enabled = true;
    protected List<IPersistentPagelet> pagelets = new ArrayList<IPersistentPagelet>();
    protected IBasicAuthLoginInfo basicAuthLoginInfo = new PseudoBasicLoginType();
    protected boolean urlRewriteMode = true;
    protected boolean dhtmlRewriteMode = true;
    protected List<IRunnerResource> linkedResources = new ArrayList<IRunnerResource>();
    /**
     * The setter's parameter name gives the unit as milliseconds, so the default of 20000 is 20
     * seconds.
     */
    protected int timeout = 20000;
    protected String policyOwner;
    protected IPolicy policy = new PseudoPolicyType();
    protected List<IInjector> webInjectors = new ArrayList<IInjector>();
    /**
     * Defaults to false until setCCFProducer is called; isCCFProducer reads it.
     */
    protected boolean isCCF;
            
    
    //IRunnerResource implementation
    public String getOwner() {
        return this.owner;
    }
    
    /**
     * The requestURL argument is ignored, so this returns exactly what the no-argument overload
     * returns.
     */
    @Override
    public String getInternalURLPrefix(String requestURL)
    {
        return URLNormalizer.canonicalizeUrl(this.internalURLPrefix);
    }
        
    /**
     * inputUrl is ignored. A new URL object is built from the stored prefix on every call, and
     * null comes back when that prefix is malformed, so callers must check for null.
     */
    public IUrl getInternalUrl(String inputUrl) {        
        PTEnsUrl internalUrl = null;
        try {
            internalUrl = new PTEnsUrl(this.internalURLPrefix);  
        } catch (MalformedURLException e) {
            // a malformed prefix yields no URL
            e.printStackTrace();
        }
        return internalUrl;
    }

    /**
     * The external prefix is returned as stored, with no change, so this matches
     * getExternalURLPrefix.
     */
    public String getTransformedExternalURLPrefix()
    {
        return this.externalURLPrefix;
    }    

    public IResourceAuthenticationInfo getAuthenticationInfo() {
        return this.authenticationInfo;
    }

    public IResourceRetrievalInfo getRetrievalInfo() {
        return this.retrievalInfo;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public void addRemoteLoginInfo(IResourceRemoteLoginInfo loginInfo)
    {
        // Duplicates are kept, and removeRemoteLoginInfo takes out only the first element equal to
        // its argument.
        this.remoteLoginInfo.add(loginInfo);
    }
    
    public void removeRemoteLoginInfo(IResourceRemoteLoginInfo loginInfo)
    {
        this.remoteLoginInfo.remove(loginInfo);
    }
    
    public List<IResourceRemoteLoginInfo> getRemoteLoginInfos()
    {
        return this.remoteLoginInfo;
    }
    
    public void setInternalURLPrefix(String url) {
        this.internalURLPrefix = url;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads the same field as isEnabled, so the two getters always agree.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Always returns null and adds nothing to remoteLoginInfo, so callers cannot depend on it for
     * a new object.
     */
    public IResourceRemoteLoginInfo createRemoteLoginInfo() {
        return null;
    }
    
    public IPersistentPagelet createPagelet() {
        // The new pagelet is not put in the pagelets list; call addPagelet to keep it.
        return new PseudoPageletType();
    }

    public void addPagelet(IPersistentPagelet pagelet) {
        this.pagelets.add(pagelet);
    }

    public void removePagelet(IPersistentPagelet pagelet) {
        this.pagelets.remove(pagelet);
    }

    public List<IPersistentPagelet> getPagelets() {
        return this.pagelets;
    }

    public IBasicAuthLoginInfo getBasicAuthLoginInfo() {
        return this.basicAuthLoginInfo;
    }

    public void clearBasicAuthLoginInfo() {
        // After this call, getBasicAuthLoginInfo returns null until setBasicAuthLoginInfo stores a
        // new value.
        this.basicAuthLoginInfo = null;
    }
    
    public IBasicAuthLoginInfo createBasicAuthLoginInfo() {
        // Always returns null and leaves basicAuthLoginInfo as it is.
        return null;
    }

    public void setBasicAuthLoginInfo(IBasicAuthLoginInfo loginInfo) {
        this.basicAuthLoginInfo = loginInfo;
    }

    public void setUrlRewritingEnabled(boolean bMode) {
        this.urlRewriteMode = bMode;
    }
    
    public boolean getUrlRewritingEnabled() {
        return this.urlRewriteMode;
    }    

    public List<IRunnerResource> getLinkedResources() {
        return this.linkedResources;
    }

    public void addLinkedResource(IRunnerResource linkedResource) {
        this.linkedResources.add(linkedResource);
        
    }

    public void removeLinkedResource(IRunnerResource linkedResource) {
        this.linkedResources.remove(linkedResource);
    }
    
    public void setTimeout(int timeout_msec)
    {
        // The value is stored with no range check, so zero or a negative number is kept exactly as
        // passed.
        this.timeout = timeout_msec;
    }
    
    public int getTimeout()
    {
        return this.timeout;
    }    
    
    public IResourceCSPSettings getCSPSettings() {
        return this.cspSettings;
    }
    
    public String getPolicyOwner() {
        return policyOwner;
    }

    public void setPolicyOwner(String policyOwner) {
        this.policyOwner = policyOwner;
    }
    
    @Override
    public String getName()
    {
        return this.name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * The description is never stored: the setter below throws its argument away and this always
     * returns null.
     */
    public String getDescription()
    {
        return null;
    }
    
    public void setDescription(String desc)
    {
        
    }
    
    public void init(IRunnerApplication application) {
        
    }
    
    /**
     * Like the methods below it, this does no persistence work: the resource always reports itself
     * as uninitialized, id 0, and merge gives null.
     */
    public boolean HasBeenInitialized()
    {
        return false;
    }
    
    public int getId()
    {
        return 0;
    }
    
    public void save()
    {
        
    }
    
    public void delete()
    {
        
    }
    
    public IPersistentObject merge()
    {
        return null;
    }

    /**
     * Removes both authorization headers from the proxy-to-remote filter so they reach the remote
     * server; the remote-to-proxy direction is not changed.
     */
    public void mutateToSpnego()
    {                      
        // stop filtering the authorization headers between proxy and remote server
        this.retrievalInfo.removeProxyToRemoteFilteredHeader("Proxy-Authorization");   
        this.retrievalInfo.removeProxyToRemoteFilteredHeader("Authorization");          
    }
    
    /**
     * Cookie and Set-Cookie are taken out of the filter lists in both directions, so cookies pass
     * between proxy and remote server each way.
     */
    public void mutateToSSOLoginResource()
    {                    
        this.retrievalInfo.removeProxyToRemoteFilteredHeader("Set-Cookie");
        this.retrievalInfo.removeProxyToRemoteFilteredHeader("Cookie");         
        this.retrievalInfo.removeRemoteToProxyFilteredHeader("Set-Cookie");
        this.retrievalInfo.removeRemoteToProxyFilteredHeader("Cookie");  
    }   
    
    public IPolicy getAuthorizationPolicy() {
        return policy;
    }
    
    public void setAuthenticationInfo(IResourceAuthenticationInfo mockInfo)
    {
        // Replaces the default authentication object that was created when the field was
        // initialized.
        this.authenticationInfo = mockInfo;
    }
   
    /**
     * Both branches lead to methods that return true, so this is always true, whatever showInSSL
     * is.
     */
    public boolean isAccessible(boolean showInSSL) {
        if(showInSSL) {
            return isAccessibleSecurely();
        } else {
            return isAccessibleInSecurely();
        }

    }  
    @Override
    public boolean isAccessibleSecurely()
    {
        return true;
    }
    
    @Override
    public boolean isAccessibleInSecurely()
    {
        return true;
    }
    
    public boolean getAllowLoginToken()
    {
        return false;
    }
    
    public void setAllowLoginToken(boolean allowLoginToken)
    {
        
    }
    
    public void removeAllRemoteLoginInfos()
    {
        
    }
    
    public boolean getSendSpnegoToken()
    {
        return false;
    }
    
    public void setSendSpnegoToken(boolean sendSpnegoToken)
    {
        
    }
    /**
     * No credential mapper is ever kept: the getter always returns null and the setter does
     * nothing.
     */
    public String getAssociatedCredentialMapper()
    {
        return null;
    }
    public void setAssociatedCredentialMapper(String credMapper)
    {
        
    }

    public void setExternalURLPrefix(String v)
    {
        // Also sets what getTransformedExternalURLPrefix returns, because both getters read this
        // field.
        this.externalURLPrefix = v;
    }
    
    @Override
    public String getExternalURLPrefix()
    {
        return this.externalURLPrefix;
    }
    
    public List<Boolean> getExternalUrlPrefixIgnorePortFlags() {
        // Returns null instead of an empty list, so callers must check for null before they
        // iterate.
        return null;
    }
    
    public boolean getDhtmlRewritingEnabled()
    {
        return this.dhtmlRewriteMode;
    }
    
    public void setDhtmlRewritingEnabled(boolean bMode)
    {
        this.dhtmlRewriteMode = bMode;
    }

    public boolean getIsHosted()
    {
       return false;
    }
    
    public void setIsHosted(boolean bAdded)
    {     
        
    }

    public boolean getAllowAppServerDelegatedAuthentication()
    {
        return false;
    }

    public void setAllowAppServerDelegatedAuthentication(
            boolean allowAppServerDelegatedAuthentication)
    {
        
    }
    
    @Override
    public List<IInjector> getWebInjectors() {        
        return this.webInjectors;
    }


	public List<ParserType> getCustomParsers() {
		// Collections.emptyList is immutable, so a caller that tries to add to this list gets an
		// UnsupportedOperationException.
		List<ParserType> list = Collections.emptyList();

		return list;
	}
	
	@Override
    public boolean isCCFProducer()
	{
	    return isCCF;
	}
	
    public void setCCFProducer(boolean isCCF)
    {    
        // Stores the flag that isCCFProducer returns.
        this.isCCF = isCCF;
    }

    @Override
    public boolean isOpenSocialContainer() {
      return false;
    }

	@Override
	public String getInternalURLPrefix() {		
		// Canonicalizes the same stored prefix as the one-argument overload.
		return URLNormalizer.canonicalizeUrl(this.internalURLPrefix);
	}

    public List<FileType> getFiles() {    
        // An immutable empty list, the same as getCustomParsers, so callers cannot add files to
        // it.
        List<FileType> list = Collections.emptyList();

        return list;
    }
    
    /**
     * Fixed false, with no setter: asynchronous rewriting, CSP compatibility and CSP producer
     * status are never on for this resource.
     */
    public boolean getAsyncRewritingEnabled()
    {
        return false;
    }

    @Override
    public boolean isCSPCompatible()
    {
        return false;
    }

    public boolean isCSPProducer() {    
        return false;
    }

}
