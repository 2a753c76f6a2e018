/*
 * Provides one facade for reading and writing the runner's persisted schema objects, settings and
 * variables, all backed by an MDSStore. init() creates the store, then loadConfig() parses the
 * configuration document into the EnsembleConfig singleton and builds a settings helper, and
 * loadResources() builds the resource, pagelet and preference helpers. refresh() later rebuilds
 * either group only when the store reports it stale. Nearly every other method forwards to
 * resourceHelper or pageletHelper, and the wrap overloads adapt raw schema objects to the runner's
 * interfaces. Every field starts null, so init() must run before any other call or the first
 * helper access throws NullPointerException.
 */
package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.AutoLoginType;
import com.oracle.technology.products.webcenter.ensemble.BasicFieldSourceType;
import com.oracle.technology.products.webcenter.ensemble.BasicLoginType;
import com.oracle.technology.products.webcenter.ensemble.ClipAttributeType;
import com.oracle.technology.products.webcenter.ensemble.ClipTagType;
import com.oracle.technology.products.webcenter.ensemble.ClipperType;
import com.oracle.technology.products.webcenter.ensemble.CredVaultFieldType;
import com.oracle.technology.products.webcenter.ensemble.EmptyType;
import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.oracle.technology.products.webcenter.ensemble.FormFieldSourceType;
import com.oracle.technology.products.webcenter.ensemble.FormFieldType;
import com.oracle.technology.products.webcenter.ensemble.FormLoginType;
import com.oracle.technology.products.webcenter.ensemble.FormSubmitType;
import com.oracle.technology.products.webcenter.ensemble.FormUrlType;
import com.oracle.technology.products.webcenter.ensemble.FragmentType;
import com.oracle.technology.products.webcenter.ensemble.InjectLocationTextType;
import com.oracle.technology.products.webcenter.ensemble.InjectLocationType;
import com.oracle.technology.products.webcenter.ensemble.KerberosLoginType;
import com.oracle.technology.products.webcenter.ensemble.NtlmLoginType;
import com.oracle.technology.products.webcenter.ensemble.PageletParameterType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.ParserType;
import com.oracle.technology.products.webcenter.ensemble.PolicyType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.WebInjectorType;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.EnsembleBaseObject;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.persistence.mds.MDSStore;
import com.lansadex.runner.persistence.mds.PageletHelper;
import com.lansadex.runner.persistence.mds.PersistenceSession;
import com.lansadex.runner.persistence.mds.PreferenceHelper;
import com.lansadex.runner.persistence.mds.ResourceHelper;
import com.lansadex.runner.persistence.mds.SettingsHelper;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.shared.SharedSettings;
import com.lansadex.runner.shared.Variables;
import com.lansadex.runner.xsdadapter.IdGenerator;
import com.lansadex.runner.xsdadapter.PageletTypeAdapter;
import com.lansadex.runner.xsdadapter.PolicyTypeAdapter;
import com.lansadex.runner.xsdadapter.ResourceTypeAdapter;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;

public class PersistenceSchemaService extends EnsembleBaseObject implements IPersistenceSchemaService
{
	/**
	 * Store created in init() and shared by the helpers, the variables methods and the staleness
	 * checks in refresh(); it stays null until init() runs.
	 */
	protected MDSStore mdsStore;
	/**
	 * Replaced whenever loadResources() runs, and also passed to the PageletHelper constructor, so
	 * the pagelet helper is always built from the resource helper of the same load.
	 */
	protected IResourceHelper resourceHelper;
	/**
	 * Built on resourceHelper rather than on the store directly; it handles pagelets, their
	 * parameters, clippers and clipper attributes.
	 */
	protected IPageletHelper pageletHelper;
	/**
	 * Rebuilt alongside the resource and pagelet helpers in loadResources(), from the same store.
	 */
	protected IPreferenceHelper preferenceHelper;
	/**
	 * Built only in loadConfig(), so a configuration reload also resets the object that backs
	 * getSetting, getSettings and saveSetting.
	 */
	protected ISettingsHelper settingsHelper;

	public PersistenceSchemaService()
	{
		// Only selects the persistence logger; no store or helper exists until init() is called.
		super(AppLoggingComponent.LOGGER_PERSISTENCE);
	}

	public void init()
	{
		logger.finest("Persistence service init");
		// A new store is created on every init() call, so calling init() twice discards the old
		// store and then rebuilds every helper from the new one.
		mdsStore = new MDSStore();

		// Load the runner configuration
		loadConfig();

		// Load the resource definition
		loadResources();
	}

	public void refresh()
	{
		logger.finest("Persistence service refresh");
  
		// check to see if our config is stale and reload if needed
		if (mdsStore.isConfigStale())
		{
			logger.info("Reloading settings");
			// Runs the same steps as at startup, so the EnsembleConfig singleton is reread and
			// ApplicationService is told to refresh its configuration again.
			loadConfig();
		}

		// check to see if our resources are stale and reload if needed
		if (mdsStore.isResourcesStale())
		{
			logger.info("Reloading resource list");
			// Replaces all three resource-side helpers, so callers should not hold on to
			// helper-derived state across a refresh.
			loadResources();
		}
	}

	/**
	 * Read the runner configuration from MDS.
	 */
	protected void loadConfig()
	{
		try
		{
			// The document is read from the store first; its contents replace the state of the
			// EnsembleConfig singleton, and only then is the application asked to pick up the new
			// values, so refreshConfig() sees the freshly read configuration.
			Document doc = mdsStore.loadConfig();
			EnsembleConfig.instance().read(doc);
			ApplicationService.getInstance().refreshConfig();

			// Start a new settings helper
			settingsHelper = new SettingsHelper(mdsStore);

		}
		catch (Exception e)
		{
			// Any failure in the steps above, whether the load, the parse or the application
			// refresh, is rethrown with the same PERSISTENT_OBJECT_NOT_FOUND code and the original
			// exception as cause.
			throw new RunnerException(RunnerErrorCode.PERSISTENT_OBJECT_NOT_FOUND, "Unable to load settings from MDS.", e);
		}
	}

	/**
	 * Load the resource settings from MDS.
	 */
	protected void loadResources()
	{
		try
		{
			// Start a new resource helper
			resourceHelper = new ResourceHelper(mdsStore);
			pageletHelper = new PageletHelper(resourceHelper);
			preferenceHelper = new PreferenceHelper(mdsStore);
		}
		catch (Exception e)
		{
			// As in loadConfig(), every exception becomes a RunnerException; if a later
			// constructor fails, the fields already assigned in this call keep their new values
			// and the rest keep the old ones.
			throw new RunnerException(RunnerErrorCode.PERSISTENT_OBJECT_NOT_FOUND, "Unable to load resources from MDS.", e);
		}
	}

	public void close()
	{
		// Only logs; the store and helpers remain assigned, so calls made after close() still
		// reach them.
		logger.finest("Persistence service close");
	}

	public int generateId(PageletType pagelet)
	{
		// Id assignment is left entirely to IdGenerator; this service keeps no counter of its own.
		return IdGenerator.getId(pagelet);
	}

	public int generateId(ResourceType resource)
	{
		return IdGenerator.getId(resource);
	}

	public EmptyType createEmptyType() throws PersistenceException
	{
		// Like all the create, validate, save, delete and get methods below, this forwards
		// unchanged and lets PersistenceException from the helper pass through to the caller.
		return resourceHelper.createEmptyType();
	}

	public ResourceType createResourceType() throws PersistenceException
	{
		return resourceHelper.createResourceType();
	}

	public void validateResourceType(ResourceType resource, Object updateKey) throws PersistenceException
	{
		// The updateKey is handed to the helper untouched; the validate and save methods take the
		// same kind of key, and this class never looks inside it.
		resourceHelper.validateResourceType(resource, updateKey);
	}

	public void saveResourceType(ResourceType resource, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveResourceType(resource, updateKey);
	}

	public void deleteResourceType(ResourceType resource) throws PersistenceException
	{
		resourceHelper.deleteResourceType(resource);
	}

	public ResourceType getResourceType(String name, boolean mutable) throws PersistenceException
	{
		// The two getResourceType overloads forward to two separate helper methods; this class
		// does not supply a default mutable flag itself.
		return resourceHelper.getResourceType(name, mutable);
	}

	public ResourceType getResourceType(String name) throws PersistenceException
	{
		return resourceHelper.getResourceType(name);
	}

	/**
	 * Returns whatever collection the helper produces, without copying or filtering it.
	 */
	public Collection<ResourceType> getResourceTypes(boolean mutable) throws PersistenceException
	{
		return resourceHelper.getResourceTypes(mutable);
	}

	public Collection<ResourceType> getResourceTypes() throws PersistenceException
	{
		return resourceHelper.getResourceTypes();
	}

	/**
	 * Null maps to null rather than to an adapter; otherwise a new ResourceTypeAdapter is built on
	 * every call, so two wraps of the same resource give distinct objects.
	 */
	public IRunnerResource wrap(ResourceType resource)
	{
		if (resource != null)
		{
			return new ResourceTypeAdapter(resource);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Policies, like the login, form, injector, parser, file, header and role types below, are
	 * handled by the resource helper, each scoped to the ResourceType passed in.
	 */
	public PolicyType createPolicyType() throws PersistenceException
	{
		return resourceHelper.createPolicyType();
	}

	public void validatePolicyType(ResourceType resource, PolicyType policy, Object updateKey) throws PersistenceException
	{
		resourceHelper.validatePolicyType(resource, policy, updateKey);
	}

	public void savePolicyType(ResourceType resource, PolicyType policy, Object updateKey) throws PersistenceException
	{
		resourceHelper.savePolicyType(resource, policy, updateKey);
	}

	public void deletePolicyType(ResourceType resource, PolicyType policy) throws PersistenceException
	{
		resourceHelper.deletePolicyType(resource, policy);
	}

	public PolicyType getPolicyType(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getPolicyType(resource);
	}

	/**
	 * Three cases: both present gives a policy adapter linked to a freshly wrapped resource; a
	 * policy without a resource gives an adapter whose resource is null; a missing policy gives
	 * null even when the resource is present.
	 */
	public IPolicy wrap(ResourceType resource, PolicyType policy)
	{
		if (resource != null && policy != null)
		{
			// PolicyTypeAdapter takes the policy first and the resource adapter second, which is
			// the reverse of the PageletTypeAdapter argument order used in the pagelet wrap.
			return new PolicyTypeAdapter(policy, new ResourceTypeAdapter(resource));
		}
		else if (policy != null)
		{
			return new PolicyTypeAdapter(policy, null);
		}
		else
		{
			return null;
		}
	}

	/**
	 * These factory methods only create detached objects; each must still be validated and saved
	 * against its owner to be stored.
	 */
	public AutoLoginType createAutoLoginType() throws PersistenceException
	{
		return resourceHelper.createAutoLoginType();
	}

	public BasicFieldSourceType createBasicFieldSourceType() throws PersistenceException
	{
		return resourceHelper.createBasicFieldSourceType();
	}

	public CredVaultFieldType createCredVaultFieldType() throws PersistenceException
	{
		return resourceHelper.createCredVaultFieldType();
	}

	public FormUrlType createFormUrlType() throws PersistenceException
	{
		return resourceHelper.createFormUrlType();
	}
    
    /**
     * Forwards to the resource helper like the other form login factories.
     */
    public FormSubmitType createFormSubmitType()
    throws PersistenceException
    {
      return resourceHelper.createFormSubmitType();
    }
  

	/**
	 * From here on, each login kind has the same set of validate, save, delete and get methods,
	 * all keyed by the owning ResourceType.
	 */
	public void validateAutoLoginType(ResourceType resource, AutoLoginType autoLogin, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateAutoLoginType(resource, autoLogin, updateKey);
	}

	public void saveAutoLoginType(ResourceType resource, AutoLoginType autoLogin, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveAutoLoginType(resource, autoLogin, updateKey);
	}

	public void deleteAutoLoginType(ResourceType resource, AutoLoginType autoLogin) throws PersistenceException
	{
		resourceHelper.deleteAutoLoginType(resource, autoLogin);
	}

	/**
	 * Takes only the resource and no name, so this lookup returns at most one auto login per
	 * resource.
	 */
	public AutoLoginType getAutoLoginType(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getAutoLoginType(resource);
	}

	/**
	 * Basic login operations follow the same resource-scoped pattern as the auto login methods
	 * above.
	 */
	public BasicLoginType createBasicLoginType() throws PersistenceException
	{
		return resourceHelper.createBasicLoginType();
	}

	public void validateBasicLoginType(ResourceType resource, BasicLoginType basicLogin, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateBasicLoginType(resource, basicLogin, updateKey);
	}

	public void saveBasicLoginType(ResourceType resource, BasicLoginType basicLogin, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveBasicLoginType(resource, basicLogin, updateKey);
	}

	public void deleteBasicLoginType(ResourceType resource, BasicLoginType basicLogin) throws PersistenceException
	{
		resourceHelper.deleteBasicLoginType(resource, basicLogin);
	}

	public BasicLoginType getBasicLoginType(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getBasicLoginType(resource);
	}

	/**
	 * Form logins are also the parents of the form fields handled further down.
	 */
	public FormLoginType createFormLoginType() throws PersistenceException
	{
		return resourceHelper.createFormLoginType();
	}

	public void validateFormLoginType(ResourceType resource, FormLoginType formLogin, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateFormLoginType(resource, formLogin, updateKey);
	}

	public void saveFormLoginType(ResourceType resource, FormLoginType formLogin, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveFormLoginType(resource, formLogin, updateKey);
	}

	public void deleteFormLoginType(ResourceType resource, FormLoginType formLogin) throws PersistenceException
	{
		resourceHelper.deleteFormLoginType(resource, formLogin);
	}

	public FormLoginType getFormLoginType(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getFormLoginType(resource);
	}
  
    /**
     * NTLM login operations mirror the basic and form login methods and go to the same helper.
     */
    public NtlmLoginType createNtlmLoginType()
      throws PersistenceException
    {
      return resourceHelper.createNtlmLoginType();
    }
  
    public void validateNtlmLoginType(ResourceType resource, NtlmLoginType ntlmLogin, Object updateKey)
      throws PersistenceException
    {
      resourceHelper.validateNtlmLoginType(resource, ntlmLogin, updateKey);
    }
  
    public void saveNtlmLoginType(ResourceType resource, NtlmLoginType ntlmLogin, Object updateKey)
      throws PersistenceException
    {
      resourceHelper.saveNtlmLoginType(resource, ntlmLogin, updateKey);
    }
  
    public void deleteNtlmLoginType(ResourceType resource, NtlmLoginType ntlmLogin)
      throws PersistenceException
    {
      resourceHelper.deleteNtlmLoginType(resource, ntlmLogin);
    }
  
    public NtlmLoginType getNtlmLoginType(ResourceType resource) throws PersistenceException
    {
      return resourceHelper.getNtlmLoginType(resource);
    }

    /**
     * Kerberos login operations mirror the NTLM ones, with the same parameter order of resource,
     * login and update key.
     */
    public KerberosLoginType createKerberosLoginType()
      throws PersistenceException
    {
      return resourceHelper.createKerberosLoginType();
    }
  
    public void validateKerberosLoginType(ResourceType resource, KerberosLoginType kerberosLogin, Object updateKey)
      throws PersistenceException
    {
      resourceHelper.validateKerberosLoginType(resource, kerberosLogin, updateKey);
    }
  
    public void saveKerberosLoginType(ResourceType resource, KerberosLoginType kerberosLogin, Object updateKey)
      throws PersistenceException
    {
      resourceHelper.saveKerberosLoginType(resource, kerberosLogin, updateKey);
    }
  
    public void deleteKerberosLoginType(ResourceType resource, KerberosLoginType kerberosLogin)
      throws PersistenceException
    {
      resourceHelper.deleteKerberosLoginType(resource, kerberosLogin);
    }
  
    public KerberosLoginType getKerberosLoginType(ResourceType resource) throws PersistenceException
    {
      return resourceHelper.getKerberosLoginType(resource);
    }

	/**
	 * Form fields belong to a FormLoginType rather than directly to a resource, so a form login
	 * must be obtained before its fields can be validated, saved or listed.
	 */
	public FormFieldType createFormFieldType() throws PersistenceException
	{
		return resourceHelper.createFormFieldType();
	}

	public FormFieldSourceType createFormFieldSourceType() throws PersistenceException
	{
		return resourceHelper.createFormFieldSourceType();
	}

	public void validateFormFieldType(FormLoginType formLogin, FormFieldType formField, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateFormFieldType(formLogin, formField, updateKey);
	}

	public void saveFormFieldType(FormLoginType formLogin, FormFieldType formField, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveFormFieldType(formLogin, formField, updateKey);
	}

	public void deleteFormFieldType(FormLoginType formLogin, FormFieldType formField) throws PersistenceException
	{
		resourceHelper.deleteFormFieldType(formLogin, formField);
	}

	/**
	 * Fields are looked up by name within one form login; the same name under another form login
	 * is a separate entry.
	 */
	public FormFieldType getFormFieldType(FormLoginType formLogin, String name) throws PersistenceException
	{
		return resourceHelper.getFormFieldType(formLogin, name);
	}

	public Collection<FormFieldType> getFormFieldTypes(FormLoginType formLogin) throws PersistenceException
	{
		return resourceHelper.getFormFieldTypes(formLogin);
	}

	/**
	 * Pagelet operations switch to pageletHelper, which was built on the current resourceHelper in
	 * loadResources().
	 */
	public PageletType createPageletType() throws PersistenceException
	{
		return pageletHelper.createPageletType();
	}

	public void validatePageletType(ResourceType resource, PageletType pagelet, Object updateKey) throws PersistenceException
	{
		pageletHelper.validatePageletType(resource, pagelet, updateKey);
	}

	public void savePageletType(ResourceType resource, PageletType pagelet, Object updateKey) throws PersistenceException
	{
		pageletHelper.savePageletType(resource, pagelet, updateKey);
	}

	public void deletePageletType(ResourceType resource, PageletType pagelet) throws PersistenceException
	{
		pageletHelper.deletePageletType(resource, pagelet);
	}

	/**
	 * A pagelet is identified by both library and name within its resource, so both strings are
	 * needed for the lookup.
	 */
	public PageletType getPageletType(ResourceType resource, String library, String name) throws PersistenceException
	{
		return pageletHelper.getPageletType(resource, library, name);
	}

	public Collection<PageletType> getPageletTypes(ResourceType resource) throws PersistenceException
	{
		return pageletHelper.getPageletTypes(resource);
	}

	/**
	 * Same null handling as the policy wrap: a missing resource still yields an adapter with a
	 * null resource, while a missing pagelet yields null.
	 */
	public IPersistentPagelet wrap(ResourceType resource, PageletType pagelet)
	{
		if (resource != null && pagelet != null)
		{
			return new PageletTypeAdapter(new ResourceTypeAdapter(resource), pagelet);
		}
		else if (pagelet != null)
		{
			return new PageletTypeAdapter(null, pagelet);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Pagelet parameters are scoped to a PageletType, so the owning pagelet is the first argument
	 * of each parameter method.
	 */
	public PageletParameterType createPageletParameterType() throws PersistenceException
	{
		return pageletHelper.createPageletParameterType();
	}

	public void validatePageletParameterType(PageletType pagelet, PageletParameterType pageletParameter, Object updateKey)
		throws PersistenceException
	{
		pageletHelper.validatePageletParameterType(pagelet, pageletParameter, updateKey);
	}

	public void savePageletParameterType(PageletType pagelet, PageletParameterType pageletParameter, Object updateKey)
		throws PersistenceException
	{
		pageletHelper.savePageletParameterType(pagelet, pageletParameter, updateKey);
	}

	public void deletePageletParameterType(PageletType pagelet, PageletParameterType pageletParameter) throws PersistenceException
	{
		pageletHelper.deletePageletParameterType(pagelet, pageletParameter);
	}

	public PageletParameterType getPageletParameterType(PageletType pagelet, String name) throws PersistenceException
	{
		return pageletHelper.getPageletParameterType(pagelet, name);
	}

	public Collection<PageletParameterType> getPageletParameterTypes(PageletType pagelet) throws PersistenceException
	{
		return pageletHelper.getPageletParameterTypes(pagelet);
	}

	/**
	 * Clippers are also scoped to a pagelet and go to the pagelet helper, not the resource helper.
	 */
	public ClipperType createClipperType() throws PersistenceException
	{
		return pageletHelper.createClipperType();
	}

	/**
	 * The method name says clipper tag, while the helper returns a ClipTagType; the name is
	 * forwarded unchanged.
	 */
	public ClipTagType createClipperTagType() throws PersistenceException
	{
		return pageletHelper.createClipperTagType();
	}

	public void validateClipperType(PageletType pagelet, ClipperType clipper, Object updateKey) throws PersistenceException
	{
		pageletHelper.validateClipperType(pagelet, clipper, updateKey);
	}

	public void saveClipperType(PageletType pagelet, ClipperType clipper, Object updateKey) throws PersistenceException
	{
		pageletHelper.saveClipperType(pagelet, clipper, updateKey);
	}

	public void deleteClipperType(PageletType pagelet, ClipperType clipper) throws PersistenceException
	{
		pageletHelper.deleteClipperType(pagelet, clipper);
	}

	public ClipperType getClipperType(PageletType pagelet, String name) throws PersistenceException
	{
		return pageletHelper.getClipperType(pagelet, name);
	}

	public Collection<ClipperType> getClipperTypes(PageletType pagelet) throws PersistenceException
	{
		return pageletHelper.getClipperTypes(pagelet);
	}

	public ClipAttributeType createClipperAttributeType() throws PersistenceException
	{
		return pageletHelper.createClipperAttributeType();
	}

	/**
	 * Clipper attributes sit one level below clippers, so a clipper is needed before its
	 * attributes can be validated or saved.
	 */
	public void validateClipperAttributeType(ClipperType clipper, ClipAttributeType clipperAttribute, Object updateKey)
		throws PersistenceException
	{
		pageletHelper.validateClipperAttributeType(clipper, clipperAttribute, updateKey);
	}

	public void saveClipperAttributeType(ClipperType clipper, ClipAttributeType clipperAttribute, Object updateKey)
		throws PersistenceException
	{
		pageletHelper.saveClipperAttributeType(clipper, clipperAttribute, updateKey);
	}

	public void deleteClipperAttributeType(ClipperType clipper, ClipAttributeType clipperAttribute) throws PersistenceException
	{
		pageletHelper.deleteClipperAttributeType(clipper, clipperAttribute);
	}

	public ClipAttributeType getClipperAttributeType(ClipperType clipper, String name) throws PersistenceException
	{
		return pageletHelper.getClipperAttributeType(clipper, name);
	}

	public Collection<ClipAttributeType> getClipperAttributeTypes(ClipperType clipper) throws PersistenceException
	{
		return pageletHelper.getClipperAttributeTypes(clipper);
	}

	/**
	 * Injectors are stored per resource and go to resourceHelper, even though they change page
	 * content much as clippers do.
	 */
	public WebInjectorType createInjectorType() throws PersistenceException
	{
		return resourceHelper.createInjectorType();
	}

	/**
	 * The location and location-text factories create the parts of an injector; they take no owner
	 * here and are only created.
	 */
	public InjectLocationType createInjectorLocationType() throws PersistenceException
	{
		return resourceHelper.createInjectorLocationType();
	}

	public InjectLocationTextType createInjectorLocationTextType() throws PersistenceException
	{
		return resourceHelper.createInjectorLocationTextType();
	}

	public void validateInjectorType(ResourceType resource, WebInjectorType injector, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateInjectorType(resource, injector, updateKey);
	}

	public void saveInjectorType(ResourceType resource, WebInjectorType injector, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveInjectorType(resource, injector, updateKey);
	}

	public void deleteInjectorType(ResourceType resource, WebInjectorType injector) throws PersistenceException
	{
		resourceHelper.deleteInjectorType(resource, injector);
	}

	public WebInjectorType getInjectorType(ResourceType resource, String name) throws PersistenceException
	{
		return resourceHelper.getInjectorType(resource, name);
	}

	public Collection<WebInjectorType> getInjectorTypes(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getInjectorTypes(resource);
	}

	/**
	 * Parsers are resource-scoped; their fragments are handled by the methods further down.
	 */
	public ParserType createParserType() throws PersistenceException
	{
		return resourceHelper.createParserType();
	}

	public void validateParserType(ResourceType resource, ParserType parser, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateParserType(resource, parser, updateKey);
	}

	public void saveParserType(ResourceType resource, ParserType parser, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveParserType(resource, parser, updateKey);
	}

	public void deleteParserType(ResourceType resource, ParserType parser) throws PersistenceException
	{
		resourceHelper.deleteParserType(resource, parser);
	}

	public ParserType getParserType(ResourceType resource, String name) throws PersistenceException
	{
		return resourceHelper.getParserType(resource, name);
	}

	public Collection<ParserType> getParserTypes(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getParserTypes(resource);
	}

	/**
	 * Fragments belong to a ParserType rather than to a resource.
	 */
	public FragmentType createParserFragmentType() throws PersistenceException
	{
		return resourceHelper.createParserFragmentType();
	}

	public void validateParserFragmentType(ParserType parser, FragmentType fragment, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateParserFragmentType(parser, fragment, updateKey);
	}

	public void saveParserFragmentType(ParserType parser, FragmentType fragment, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveParserFragmentType(parser, fragment, updateKey);
	}

	public void deleteParserFragmentType(ParserType parser, FragmentType fragment) throws PersistenceException
	{
		resourceHelper.deleteParserFragmentType(parser, fragment);
	}

	/**
	 * Unlike the other lookups, fragments are fetched by integer position instead of by name, so
	 * the index is the one the helper assigns within the parser.
	 */
	public FragmentType getParserFragmentType(ParserType parser, int index) throws PersistenceException
	{
		return resourceHelper.getParserFragmentType(parser, index);
	}

	public Collection<FragmentType> getParserFragmentTypes(ParserType parser) throws PersistenceException
	{
		return resourceHelper.getParserFragmentTypes(parser);
	}

	/**
	 * File entries follow the same resource-scoped pattern and are looked up by name.
	 */
	public FileType createFileType() throws PersistenceException
	{
		return resourceHelper.createFileType();
	}

	public void validateFileType(ResourceType resource, FileType file, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateFileType(resource, file, updateKey);
	}

	public void saveFileType(ResourceType resource, FileType file, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveFileType(resource, file, updateKey);
	}

	public void deleteFileType(ResourceType resource, FileType file) throws PersistenceException
	{
		resourceHelper.deleteFileType(resource, file);
	}

	public FileType getFileType(ResourceType resource, String name) throws PersistenceException
	{
		return resourceHelper.getFileType(resource, name);
	}

	public Collection<FileType> getFileTypes(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getFileTypes(resource);
	}

	/**
	 * Headers are plain strings, and request and response headers are kept as two separate lists
	 * with parallel validate, save, delete and get methods.
	 */
	public void validateRequestHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateRequestHeaderType(resource, header, updateKey);
	}

	public void validateResponseHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateResponseHeaderType(resource, header, updateKey);
	}

	public void saveRequestHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveRequestHeaderType(resource, header, updateKey);
	}

	public void saveResponseHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveResponseHeaderType(resource, header, updateKey);
	}

	public void deleteRequestHeaderType(ResourceType resource, String header) throws PersistenceException
	{
		resourceHelper.deleteRequestHeaderType(resource, header);
	}

	public void deleteResponseHeaderType(ResourceType resource, String header) throws PersistenceException
	{
		resourceHelper.deleteResponseHeaderType(resource, header);
	}

	/**
	 * Given a name, returns the matching header string from the helper, or whatever the helper
	 * returns when there is none.
	 */
	public String getRequestHeaderType(ResourceType resource, String name) throws PersistenceException
	{
		return resourceHelper.getRequestHeaderType(resource, name);
	}

	public String getResponseHeaderType(ResourceType resource, String name) throws PersistenceException
	{
		return resourceHelper.getResponseHeaderType(resource, name);
	}

	public Collection<String> getRequestHeaderTypes(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getRequestHeaderTypes(resource);
	}

	public Collection<String> getResponseHeaderTypes(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getResponseHeaderTypes(resource);
	}

	/**
	 * Roles are also stored as plain strings per resource, with the same validate, save, delete,
	 * get and list set.
	 */
	public void validateRoleType(ResourceType resource, String role, Object updateKey) throws PersistenceException
	{
		resourceHelper.validateRoleType(resource, role, updateKey);
	}

	public void saveRoleType(ResourceType resource, String role, Object updateKey) throws PersistenceException
	{
		resourceHelper.saveRoleType(resource, role, updateKey);
	}

	public void deleteRoleType(ResourceType resource, String role) throws PersistenceException
	{
		resourceHelper.deleteRoleType(resource, role);
	}

	public String getRoleType(ResourceType resource, String name) throws PersistenceException
	{
		return resourceHelper.getRoleType(resource, name);
	}

	public Collection<String> getRoleTypes(ResourceType resource) throws PersistenceException
	{
		return resourceHelper.getRoleTypes(resource);
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#getSetting(java.lang.String,boolean)
	//
	public String getSetting(final String name, final boolean mutable) throws Exception {
		// The mutable flag is not forwarded; the value comes from whichever settings helper the
		// latest loadConfig() created.
		return settingsHelper.getSetting(name);
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#getSetting(java.lang.String)
	//
	public String getSetting(final String name) throws Exception {
		// The one-argument form passes false and then takes the same path as the two-argument
		// form.
		return getSetting(name, false);
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#getSettings(boolean)
	//
	public List<SharedSettings.SettingDef> getSettings(final boolean mutable) throws Exception {
		// As with getSetting, the flag is not forwarded; the list is whatever the current settings
		// helper returns.
		return settingsHelper.getSettings();
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#getSettings()
	//
	public List<SharedSettings.SettingDef> getSettings() throws Exception {
		// Delegates with false to the flagged overload.
		return getSettings(false);
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#saveSetting(java.lang.String,java.lang.String,java.lang.Object)
	//
	public void saveSetting(final String name, final String value, Object updateKey) throws Exception
	{
		// Only the name and value reach the settings helper; whether and when the value is written
		// to the store is decided there.
		settingsHelper.setSetting(name, value);
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#getVariables(boolean)
	//
	public Variables getVariables(final boolean mutable) throws Exception {
		// Always asks the store for the document with false, which setVariable does not do, and
		// builds a new Variables object from it on every call, so nothing is cached here.
		Document doc = mdsStore.loadVariables(false);
		return new Variables(doc);
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#getVariables()
	//
	public Variables getVariables() throws Exception {
		// Same as getVariables(false).
		return getVariables(false);
	}

	//
	// (non-Javadoc)
	//
	// @see com.lansadex.runner.persistence.IPersistenceSchemaService#setVariable(java.lang.String,
	// java.lang.String)
	//
	public void setVariable(final String name, final String value) throws Exception {
		// Load mutable document so we can change it and get the
		// variables from it
		Document doc = mdsStore.loadVariables(true);
		Variables vars = new Variables(doc);

		// Change values and serialize
		vars.put(name, value);
		// Serializing writes the changed values back into the loaded document; it must happen
		// before the flush, or the flush would not carry the new value.
		vars.serialize();

		// Flush changes in the persistence session
		PersistenceSession.getSession().flush();
	}
}
