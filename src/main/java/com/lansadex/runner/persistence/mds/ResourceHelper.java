/*
 * Holds the resource definitions in an in-memory model reached through getMutableMO() and
 * getImmutableMO(), with create, validate, save, delete and get operations for each resource and
 * for the pieces nested inside it: the access policy and its roles, the auto-login kinds, form
 * fields, injectors, parsers with their fragments, and the dropped request and response headers.
 * Create methods build objects with the ObjectFactory and attach nothing to the model. A separate
 * save call places the object in its parent and then calls flush(). Lookups read the immutable
 * model by default, while resource save and delete edit the list held by the mutable model. Save
 * methods do no validation of their own.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.AutoLoginType;
import com.oracle.technology.products.webcenter.ensemble.BasicFieldSourceType;
import com.oracle.technology.products.webcenter.ensemble.BasicLoginType;
import com.oracle.technology.products.webcenter.ensemble.ConnectionType;
import com.oracle.technology.products.webcenter.ensemble.CredVaultFieldType;
import com.oracle.technology.products.webcenter.ensemble.DropHeaderType;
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
import com.oracle.technology.products.webcenter.ensemble.ObjectFactory;
import com.oracle.technology.products.webcenter.ensemble.ParserType;
import com.oracle.technology.products.webcenter.ensemble.PolicyType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.UriWithTimeoutType;
import com.oracle.technology.products.webcenter.ensemble.WebInjectorType;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.persistence.IResourceHelper;
import com.lansadex.runner.persistence.PersistenceConflictException;
import com.lansadex.runner.persistence.PersistenceException;
import com.lansadex.runner.shared.ProducerTypeEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;
import oracle.webcenter.pageletproducer.core.httputil.HttpResponseHeaderUtility;

/**
 * getObjectFactory(), getMutableMO(), getImmutableMO() and flush() are not declared in this class,
 * so they come from BasePersistenceHelper or above. The working save, delete and get methods
 * reject null arguments with PersistenceException before touching the model. Each save or delete
 * that changes the model ends with flush().
 */
public class ResourceHelper extends BasePersistenceHelper implements IResourceHelper {
    // path for resource file
    public static final String RESOURCES_PATH = "/ensemble/resources.xml";
    /**
     * The store handed in by the constructor; it is protected, so subclasses can reach it
     * directly.
     */
    protected MDSStore mdsStore;


    // CTOR
    public ResourceHelper(MDSStore mdsStore) {
        this.mdsStore = mdsStore;
    }

    // Empty type
    public EmptyType createEmptyType() throws PersistenceException {
        return null;
    }

    // Resource type
    public ResourceType createResourceType() throws PersistenceException {
        // Builds a resource of WEB type with defaults: a connection with URL and DHTML rewriting
        // on and an empty UriWithTimeoutType as its source, an anonymous policy with no roles, and
        // the default request and response header drop lists. The result is not stored;
        // saveResourceType must be called to add it to the model.
        ObjectFactory factory = getObjectFactory();
        ResourceType resource = factory.createResourceType();
        resource.setType(ProducerTypeEnum.WEB.toString());
        ConnectionType conn = factory.createConnectionType();
        UriWithTimeoutType producerUri = factory.createUriWithTimeoutType();
        conn.setUrlrewrite(true);
        conn.setDhtmlrewrite(true);
        conn.setSource(producerUri);
        resource.setConnection(conn);
        PolicyType policy = factory.createPolicyType();
        policy.setAnonymous(factory.createEmptyType());
        resource.setPolicy(policy);
        DropHeaderType drop = factory.createDropHeaderType();
        // Arrays.asList wraps the default filter arrays, and addAll copies their entries into this
        // resource's own header lists. Later header saves and deletes on the resource therefore
        // change its lists, not the shared default arrays.
        drop.getRequestheader().addAll(Arrays.asList(HttpRequestHeaderUtility.DEFAULT_REQUEST_HEADER_FILTER));
        drop.getResponseheader().addAll(Arrays.asList(HttpResponseHeaderUtility.DEFAULT_RESPONSE_HEADER_FILTER));
        resource.setDropheader(drop);

        return resource;
    }

    /**
     * Checks a resource against those in the immutable model and throws
     * PersistenceConflictException on a clash. It is the only conflict check, because
     * saveResourceType adds without one. Only the create case, a null updateKey, is checked; with
     * a non-null updateKey the method returns right after the null check.
     */
    public void validateResourceType(ResourceType resource, Object updateKey) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to validate nonexisting resource");
        }

        if (updateKey == null) { //CREATE
            // check with current resources
            Collection<ResourceType> resourceTypes = getResourceTypes();
            if (resourceTypes != null) {
                for (ResourceType resourceType : resourceTypes) {
                    // This is an identity comparison, not equals: if the very object being
                    // validated is already in the list, it is skipped, so it cannot conflict with
                    // itself.
                    if (resourceType == resource) {
                        continue; //skip resource being updated
                    }

                    // validate name
                    if (resourceType != null && resourceType.getName().equals(resource.getName())) {
                        throw new PersistenceConflictException(ProxyStrings.PERS_ERR_CONFLICT_RES_NAME);
                    }

                    // validate resource destination
                    if (resourceType != null && resourceType.getConnection() != null && resourceType.getConnection().getDestination() != null &&
                            resource.getConnection() != null && resource.getConnection().getDestination() != null &&
                            resourceType.getConnection().getDestination().equals(resource.getConnection().getDestination())) {
                        // A destination clash is reported only when both resources have a
                        // connection with a non-null destination and the two destinations are
                        // equal. For example, an existing "a" and a new "b" with the same
                        // destination fail here, while a new resource without a connection or
                        // destination passes. The first clashing resource in list order decides
                        // which error is thrown.
                        throw new PersistenceConflictException(ProxyStrings.PERS_ERR_CONFLICT_RES_DEST);
                    }
                }
            }
        }
    }

    /**
     * Adds the resource to the mutable model's resource list, unless an update finds it already
     * held there, with no conflict check.
     * Unique names and destinations depend on validateResourceType having been called first.
     */
    public void saveResourceType(ResourceType resource, Object updateKey) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to save nonexisting resource");
        }

        List<ResourceType> resources = getMutableMO().getResources().getResource();
        if (updateKey == null || !resources.contains(resource)) {
            resources.add(resource);
        }
        flush();
    }

    public void deleteResourceType(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to delete nonexisting resource");
        }

        // Collection.remove matches one entry by equals. A resource that is not in the mutable
        // list leaves the list unchanged, and flush() still runs.
        getMutableMO().getResources().getResource().remove(resource);
        flush();
    }

    /**
     * Linear search by exact, case-sensitive name over the list that mutable selects. It returns
     * the first match, or null when nothing matches, and skips null entries in the list.
     */
    public ResourceType getResourceType(String name, boolean mutable) throws PersistenceException {
        if (name == null) {
            throw new PersistenceException("Trying to fetch resource with incomplete name, please check name");
        }

        // get all resource types
        Collection<ResourceType> resourceTypes = getResourceTypes(mutable);
        if (resourceTypes != null) {
            for (ResourceType resourceType : resourceTypes) {
                if (resourceType != null && resourceType.getName().equals(name)) {
                    return resourceType;
                }
            }
        }
        // nothing found
        return null;
    }

    /**
     * Reads from the immutable model. To get the object held in the mutable list, which
     * saveResourceType and deleteResourceType edit, pass mutable=true to the two-argument form.
     */
    public ResourceType getResourceType(String name) throws PersistenceException {
        return getResourceType(name, false);
    }

    /**
     * The flag picks the source: getMutableMO() for true, getImmutableMO() for false. The
     * no-argument overload, which validateResourceType uses, passes false.
     */
    public Collection<ResourceType> getResourceTypes(boolean mutable) throws PersistenceException {
        if (mutable) {
            return getMutableMO().getResources().getResource();
        } else {
            return getImmutableMO().getResources().getResource();
        }
    }

    public Collection<ResourceType> getResourceTypes() throws PersistenceException {
        return getResourceTypes(false);
    }

    // Policy type
    public PolicyType createPolicyType() throws PersistenceException {
        // Same default policy that createResourceType attaches: the anonymous marker is set and no
        // roles are present. saveRoleType moves the policy away from this state.
        ObjectFactory factory = getObjectFactory();
        PolicyType policy = factory.createPolicyType();
        policy.setAnonymous(factory.createEmptyType());
        return policy;
    }

    /**
     * Accepts any input; the null checks in savePolicyType are the only guard on policies.
     */
    public void validatePolicyType(ResourceType resource, PolicyType policy, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    /**
     * Replaces the whole policy object, so the roles and the anonymous marker come only from the
     * given policy and nothing of the old one is kept.
     */
    public void savePolicyType(ResourceType resource, PolicyType policy, Object updateKey) throws PersistenceException {
        if (policy == null) {
            throw new PersistenceException("Trying to save nonexisting policy");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save policy in nonexisting resource");
        }
        resource.setPolicy(policy);
        flush();
    }

    public void deletePolicyType(ResourceType resource, PolicyType policy) throws PersistenceException {
        if (policy == null) {
            throw new PersistenceException("Trying to delete nonexisting policy");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete policy in nonexisting resource");
        }
        // Delete does not leave the resource without a policy. The passed policy is only
        // null-checked; a fresh anonymous policy replaces whatever the resource held, and all
        // roles are dropped.
        ObjectFactory factory = getObjectFactory();
        PolicyType newpolicy = factory.createPolicyType();
        newpolicy.setAnonymous(factory.createEmptyType());
        resource.setPolicy(newpolicy);
        flush();
    }

    public PolicyType getPolicyType(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch policy in nonexisting resource");
        }
        return resource.getPolicy();
    }

    // AutoLogin type
    public AutoLoginType createAutoLoginType() throws PersistenceException {
        return getObjectFactory().createAutoLoginType();
    }

    public BasicFieldSourceType createBasicFieldSourceType() throws PersistenceException {
        return getObjectFactory().createBasicFieldSourceType();
    }

    public CredVaultFieldType createCredVaultFieldType() throws PersistenceException {
        return getObjectFactory().createCredVaultFieldType();
    }

    public FormUrlType createFormUrlType() throws PersistenceException {
        return getObjectFactory().createFormUrlType();
    }

    public FormSubmitType createFormSubmitType() throws PersistenceException {
        return getObjectFactory().createFormSubmitType();
    }

    public void validateAutoLoginType(ResourceType resource, AutoLoginType autoLogin, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    /**
     * Sets the container that holds the login kinds. Any login stored in the resource's previous
     * auto-login container is replaced along with it.
     */
    public void saveAutoLoginType(ResourceType resource, AutoLoginType autoLogin, Object updateKey) throws PersistenceException {
        if (autoLogin == null) {
            throw new PersistenceException("Trying to save nonexisting auto login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save auto login in nonexisting resource");
        }
        resource.setAutologin(autoLogin);
        flush();
    }

    public void deleteAutoLoginType(ResourceType resource, AutoLoginType autoLogin) throws PersistenceException {
        if (autoLogin == null) {
            throw new PersistenceException("Trying to delete nonexisting auto login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete auto login in nonexisting resource");
        }
        // Clears the whole auto-login container, which removes any basic, form, NTLM or Kerberos
        // login in it. The passed object is only null-checked and need not be the stored one.
        resource.setAutologin(null);
        flush();
    }

    public AutoLoginType getAutoLoginType(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch auto login in nonexisting resource");
        }
        return resource.getAutologin();
    }

    // BasicLogin type
    public BasicLoginType createBasicLoginType() throws PersistenceException {
        return getObjectFactory().createBasicLoginType();
    }

    public void validateBasicLoginType(ResourceType resource, BasicLoginType basicLogin, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    public void saveBasicLoginType(ResourceType resource, BasicLoginType basicLogin, Object updateKey) throws PersistenceException {
        if (basicLogin == null) {
            throw new PersistenceException("Trying to save nonexisting basic login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save basic login in nonexisting resource");
        }
        // only one login kind is kept: clear all before setting the new one
        if (resource.getAutologin() == null) {
            // A resource without auto-login gets an empty container first, so the setters below
            // have an object to work on. Saving a login kind therefore never fails for a missing
            // container.
            resource.setAutologin(createAutoLoginType());
        }
        resource.getAutologin().setBasiclogin(null);
        resource.getAutologin().setFormlogin(null);
        resource.getAutologin().setNtlmlogin(null);
        resource.getAutologin().setKerberoslogin(null);
        // Worked case: for a resource holding a form login, this call leaves formlogin null and
        // basiclogin set. Afterwards getFormLoginType returns null and getBasicLoginType returns
        // this object.
        resource.getAutologin().setBasiclogin(basicLogin);
        flush();
    }

    public void deleteBasicLoginType(ResourceType resource, BasicLoginType basicLogin) throws PersistenceException {
        if (basicLogin == null) {
            throw new PersistenceException("Trying to delete nonexisting basic login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete basic login in nonexisting resource");
        }
        // With no auto-login container there is nothing to clear, so the method returns without
        // calling flush().
        if (resource.getAutologin() == null) {
            return;
        }
        // Only the basic slot is cleared, whatever it holds; the passed object is only
        // null-checked. The empty container stays on the resource.
        resource.getAutologin().setBasiclogin(null);
        flush();
    }

    /**
     * Returns null both when the resource has no auto-login container and when the container holds
     * no basic login, so the result does not tell these two cases apart.
     */
    public BasicLoginType getBasicLoginType(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch basic login in nonexisting resource");
        }
        if (resource.getAutologin() == null) {
            return null;
        }
        return resource.getAutologin().getBasiclogin();
    }

    // FormLogin type
    public FormLoginType createFormLoginType() throws PersistenceException {
        return getObjectFactory().createFormLoginType();
    }

    public void validateFormLoginType(ResourceType resource, FormLoginType formLogin, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    public void saveFormLoginType(ResourceType resource, FormLoginType formLogin, Object updateKey) throws PersistenceException {
        if (formLogin == null) {
            throw new PersistenceException("Trying to save nonexisting form login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save form login in nonexisting resource");
        }
        // only one login kind is kept: clear all before setting the new one
        if (resource.getAutologin() == null) {
            resource.setAutologin(createAutoLoginType());
        }
        resource.getAutologin().setBasiclogin(null);
        resource.getAutologin().setFormlogin(null);
        resource.getAutologin().setNtlmlogin(null);
        resource.getAutologin().setKerberoslogin(null);
        // Same sequence as saveBasicLoginType: the container is created if absent, all four kinds
        // are cleared, and then only the form slot is set. For example, a stored Kerberos login is
        // dropped by this save.
        resource.getAutologin().setFormlogin(formLogin);
        flush();
    }

    /**
     * Clears the form slot only when a container exists. The form fields go with the cleared
     * login, because saveFormFieldType stores them inside the FormLoginType itself.
     */
    public void deleteFormLoginType(ResourceType resource, FormLoginType formLogin) throws PersistenceException {
        if (formLogin == null) {
            throw new PersistenceException("Trying to delete nonexisting form login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete form login in nonexisting resource");
        }
        if (resource.getAutologin() == null) {
            return;
        }
        resource.getAutologin().setFormlogin(null);
        flush();
    }

    public FormLoginType getFormLoginType(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch form login in nonexisting resource");
        }
        if (resource.getAutologin() == null) {
            return null;
        }
        // Returns null for a missing container and for an empty form slot alike, as the other
        // login getters do.
        return resource.getAutologin().getFormlogin();
    }

    // NtlmLogin type
    public NtlmLoginType createNtlmLoginType() throws PersistenceException {
        return getObjectFactory().createNtlmLoginType();
    }

    public void validateNtlmLoginType(ResourceType resource, NtlmLoginType ntlmLogin, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    public void saveNtlmLoginType(ResourceType resource, NtlmLoginType ntlmLogin, Object updateKey) throws PersistenceException {
        if (ntlmLogin == null) {
            throw new PersistenceException("Trying to save nonexisting ntlm login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save ntlm login in nonexisting resource");
        }
        if (resource.getAutologin() == null) {
            resource.setAutologin(createAutoLoginType());
        }
        // All four login kinds are cleared before the NTLM one is set, so at most one kind stays
        // per resource. For example, a basic login saved earlier is gone after this call.
        resource.getAutologin().setBasiclogin(null);
        resource.getAutologin().setFormlogin(null);
        resource.getAutologin().setNtlmlogin(null);
        resource.getAutologin().setKerberoslogin(null);
        resource.getAutologin().setNtlmlogin(ntlmLogin);
        flush();
    }

    public void deleteNtlmLoginType(ResourceType resource, NtlmLoginType ntlmLogin) throws PersistenceException {
        if (ntlmLogin == null) {
            throw new PersistenceException("Trying to delete nonexisting ntlm login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete ntlm login in nonexisting resource");
        }
        // Returns early, without flush(), when no container exists. Otherwise only the NTLM slot
        // is cleared, whatever object it holds.
        if (resource.getAutologin() == null) {
            return;
        }
        resource.getAutologin().setNtlmlogin(null);
        flush();
    }

    public NtlmLoginType getNtlmLoginType(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch ntlm login in nonexisting resource");
        }
        if (resource.getAutologin() == null) {
            return null;
        }
        return resource.getAutologin().getNtlmlogin();
    }

    // KerberosLogin type
    public KerberosLoginType createKerberosLoginType() throws PersistenceException {
        return getObjectFactory().createKerberosLoginType();
    }

    public void validateKerberosLoginType(ResourceType resource, KerberosLoginType kerberosLogin, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    public void saveKerberosLoginType(ResourceType resource, KerberosLoginType kerberosLogin, Object updateKey) throws PersistenceException {
        if (kerberosLogin == null) {
            throw new PersistenceException("Trying to save nonexisting kerberos login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save kerberos login in nonexisting resource");
        }
        if (resource.getAutologin() == null) {
            resource.setAutologin(createAutoLoginType());
        }
        // Clearing the other three kinds means that saving Kerberos replaces any basic, form or
        // NTLM login the resource had.
        resource.getAutologin().setBasiclogin(null);
        resource.getAutologin().setFormlogin(null);
        resource.getAutologin().setNtlmlogin(null);
        resource.getAutologin().setKerberoslogin(null);
        resource.getAutologin().setKerberoslogin(kerberosLogin);
        flush();
    }

    public void deleteKerberosLoginType(ResourceType resource, KerberosLoginType kerberosLogin) throws PersistenceException {
        if (kerberosLogin == null) {
            throw new PersistenceException("Trying to delete nonexisting kerberos login");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete kerberos login in nonexisting resource");
        }
        // Same early return as the other login deletes. Only the Kerberos slot is cleared, and the
        // empty container is left in place.
        if (resource.getAutologin() == null) {
            return;
        }
        resource.getAutologin().setKerberoslogin(null);
        flush();
    }

    public KerberosLoginType getKerberosLoginType(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch kerberos login in nonexisting resource");
        }
        if (resource.getAutologin() == null) {
            return null;
        }
        return resource.getAutologin().getKerberoslogin();
    }

    // Form field type
    public FormFieldType createFormFieldType() throws PersistenceException {
        return getObjectFactory().createFormFieldType();
    }

    public FormFieldSourceType createFormFieldSourceType() throws PersistenceException {
        return getObjectFactory().createFormFieldSourceType();
    }

    public void validateFormFieldType(FormLoginType formLogin, FormFieldType formField, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    /**
     * Appends to the form login's field list with no check on the field name. Two fields with the
     * same name can coexist, and getFormFieldType then returns the one saved first.
     */
    public void saveFormFieldType(FormLoginType formLogin, FormFieldType formField, Object updateKey) throws PersistenceException {
        if (formField == null) {
            throw new PersistenceException("Trying to save nonexisting form field");
        }
        if (formLogin == null) {
            throw new PersistenceException("Trying to save form field into nonexisting form login");
        }
        // A null field list counts as an incomplete form login and is rejected rather than
        // created, unlike the auto-login container, which the login save methods create on demand.
        if (formLogin.getFormfield() == null) {
            throw new PersistenceException("Trying to save form field into incomplete form login");
        }
        formLogin.getFormfield().add(formField);
        flush();
    }

    /**
     * Collection.remove drops one entry equal to formField. An absent field leaves the list
     * unchanged, and flush() runs either way.
     */
    public void deleteFormFieldType(FormLoginType formLogin, FormFieldType formField) throws PersistenceException {
        if (formField == null) {
            throw new PersistenceException("Trying to delete nonexisting form field");
        }
        if (formLogin == null) {
            throw new PersistenceException("Trying to delete form field in nonexisting form login");
        }
        if (formLogin.getFormfield() == null) {
            throw new PersistenceException("Trying to delete form field in incomplete form login");
        }
        formLogin.getFormfield().remove(formField);
        flush();
    }

    public FormFieldType getFormFieldType(FormLoginType formLogin, String name) throws PersistenceException {
        if (name == null) {
            throw new PersistenceException("Trying to fetch form field with incomplete name, please check name");
        }
        if (formLogin == null) {
            throw new PersistenceException("Trying to fetch form field " + name + " from non existent form login");
        }
        if (formLogin.getFormfield() == null) {
            return null;
        }

        // Fields are matched on getFieldname() with case-sensitive equals, and the first match
        // wins. A null list or no match gives null rather than an exception.
        for (FormFieldType formFieldType : formLogin.getFormfield()) {
            if (formFieldType != null && formFieldType.getFieldname().equals(name)) {
                return formFieldType;
            }
        }
        // nothing found
        return null;
    }

    public Collection<FormFieldType> getFormFieldTypes(FormLoginType formLogin) throws PersistenceException {
        if (formLogin == null) {
            throw new PersistenceException("Trying to fetch form fields from nonexistent form login");
        }
        return formLogin.getFormfield();
    }

    // WebInjector
    public WebInjectorType createInjectorType() throws PersistenceException {
        return getObjectFactory().createWebInjectorType();
    }

    public InjectLocationType createInjectorLocationType() throws PersistenceException {
        return getObjectFactory().createInjectLocationType();
    }

    public InjectLocationTextType createInjectorLocationTextType() throws PersistenceException {
        return getObjectFactory().createInjectLocationTextType();
    }

    public void validateInjectorType(ResourceType resource, WebInjectorType injector, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }


    /**
     * Injectors are appended in call order and not checked by name. A second injector with an
     * existing name is still added, and getInjectorType keeps returning the earlier one.
     */
    public void saveInjectorType(ResourceType resource, WebInjectorType injector, Object updateKey) throws PersistenceException {
        if (injector == null) {
            throw new PersistenceException("Trying to save nonexisting injector");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save injector into nonexisting resource");
        }
        if (resource.getInjector() == null) {
            throw new PersistenceException("Trying to save injector into incomplete resource");
        }
        resource.getInjector().add(injector);
        flush();
    }

    /**
     * Removal matches one entry by equals. A null injector list is an error here, while
     * getInjectorType treats it as "not found".
     */
    public void deleteInjectorType(ResourceType resource, WebInjectorType injector) throws PersistenceException {
        if (injector == null) {
            throw new PersistenceException("Trying to delete nonexisting injector");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete injector in nonexisting resource");
        }
        if (resource.getInjector() == null) {
            throw new PersistenceException("Trying to delete injector in incomplete resource");
        }
        resource.getInjector().remove(injector);
        flush();
    }

    public WebInjectorType getInjectorType(ResourceType resource, String name) throws PersistenceException {
        if (name == null) {
            throw new PersistenceException("Trying to fetch injector with incomplete name, please check name");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to fetch injector " + name + " from non existent resource");
        }

        if (resource.getInjector() == null) {
            return null;
        }

        // The name match is exact and case-sensitive; null entries are skipped and the first match
        // is returned.
        for (WebInjectorType injectorType : resource.getInjector()) {
            if (injectorType != null && injectorType.getName().equals(name)) {
                return injectorType;
            }
        }
        // nothing found
        return null;
    }

    public Collection<WebInjectorType> getInjectorTypes(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch injectors from nonexistent resource");
        }
        return resource.getInjector();
    }

    // WebParser
    public ParserType createParserType() throws PersistenceException {
        return getObjectFactory().createParserType();
    }

    public void validateParserType(ResourceType resource, ParserType parser, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    /**
     * Parsers are kept in insertion order in the resource's list, and a name already in use is not
     * rejected. A null list raises the incomplete-resource error instead of being created.
     */
    public void saveParserType(ResourceType resource, ParserType parser, Object updateKey) throws PersistenceException {
        if (parser == null) {
            throw new PersistenceException("Trying to save nonexisting parser");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save parser into nonexisting resource");
        }
        if (resource.getParser() == null) {
            throw new PersistenceException("Trying to save parser into incomplete resource");
        }
        resource.getParser().add(parser);
        flush();
    }


    public void deleteParserType(ResourceType resource, ParserType parser) throws PersistenceException {
        if (parser == null) {
            throw new PersistenceException("Trying to delete nonexisting parser");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete parser in nonexisting resource");
        }
        if (resource.getParser() == null) {
            throw new PersistenceException("Trying to delete parser in incomplete resource");
        }
        // Removes one parser equal to the argument. The fragments inside it leave the model with
        // it, since they are stored in the ParserType.
        resource.getParser().remove(parser);
        flush();
    }

    public ParserType getParserType(ResourceType resource, String name) throws PersistenceException {
        if (name == null) {
            throw new PersistenceException("Trying to fetch parser with incomplete name, please check name");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to fetch parser " + name + " from non existent resource");
        }

        if (resource.getParser() == null) {
            return null;
        }

        // Same first-match, case-sensitive lookup as for injectors, here on the parser name.
        for (ParserType parserType : resource.getParser()) {
            if (parserType != null && parserType.getName().equals(name)) {
                return parserType;
            }
        }
        // nothing found
        return null;
    }

    public Collection<ParserType> getParserTypes(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch parsers from nonexistent resource");
        }
        return resource.getParser();
    }

    // Parser fragments
    public FragmentType createParserFragmentType() throws PersistenceException {
        return getObjectFactory().createFragmentType();
    }

    public void validateParserFragmentType(ParserType parser, FragmentType fragment, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    /**
     * Fragments have no name, so they are addressed by position. Each save appends, and the new
     * fragment's index is the list size before the call; for example, the third fragment saved is
     * fetched with index 2.
     */
    public void saveParserFragmentType(ParserType parser, FragmentType fragment, Object updateKey) throws PersistenceException {
        if (fragment == null) {
            throw new PersistenceException("Trying to save nonexisting parser fragment");
        }
        if (parser == null) {
            throw new PersistenceException("Trying to save fragment into nonexisting parser");
        }
        if (parser.getFragment() == null) {
            throw new PersistenceException("Trying to save fragment into incomplete parser");
        }
        parser.getFragment().add(fragment);
        flush();
    }

    /**
     * Removing a fragment shifts the later ones down by one, so an index read before the delete
     * points at the next fragment afterwards. For example, deleting index 0 of three makes the old
     * index 2 become index 1.
     */
    public void deleteParserFragmentType(ParserType parser, FragmentType fragment) throws PersistenceException {
        if (fragment == null) {
            throw new PersistenceException("Trying to delete nonexisting parser fragment");
        }
        if (parser == null) {
            throw new PersistenceException("Trying to delete fragment in nonexisting parser");
        }
        if (parser.getFragment() == null) {
            throw new PersistenceException("Trying to delete fragment in incomplete parser");
        }
        parser.getFragment().remove(fragment);
        flush();
    }
    public FragmentType getParserFragmentType(ParserType parser, int index) throws PersistenceException {
        if (parser == null) {
            throw new PersistenceException("Trying to fetch fragments from nonexistent parser");
        }
        if (index < 0) {
            throw new PersistenceException("Trying to fetch fragment with invalid index from parser");
        }
        List<FragmentType> fragments = parser.getFragment();
        // Both bounds are checked before get, so a bad index surfaces as PersistenceException
        // rather than IndexOutOfBoundsException. Valid indexes run from 0 to size-1: with 3
        // fragments, 3 and -1 are both rejected.
        if (index >= fragments.size()) {
            throw new PersistenceException("Trying to fetch fragment with invalid index from parser");
        }
        return fragments.get(index);
    }

    public Collection<FragmentType> getParserFragmentTypes(ParserType parser) throws PersistenceException {
        if (parser == null) {
            throw new PersistenceException("Trying to fetch fragments from nonexistent parser");
        }
        return parser.getFragment();
    }

    // File
    public FileType createFileType() throws PersistenceException {
        // not supported
        return null;
    }

    public void validateFileType(ResourceType resource, FileType file, Object updateKey) throws PersistenceException {
        // not supported
    }

    public void saveFileType(ResourceType resource, FileType file, Object updateKey) throws PersistenceException {
        // not supported
    }

    public void deleteFileType(ResourceType resource, FileType file) throws PersistenceException {
        // not supported
    }

    public FileType getFileType(ResourceType resource, String name) throws PersistenceException {
        // not supported
        return null;
    }

    public Collection<FileType> getFileTypes(ResourceType resource) throws PersistenceException {
        // not supported
        return null;
    }

    // Request / response headers
    public void validateRequestHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    public void validateResponseHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    public void saveRequestHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException {
        if (header == null) {
            throw new PersistenceException("Trying to save nonexisting header");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save header into nonexisting resource");
        }
        // Unlike injectors and parsers, a missing drop-header container is created on demand. Only
        // a null request list inside it counts as an incomplete resource.
        if (resource.getDropheader() == null) {
            resource.setDropheader(getObjectFactory().createDropHeaderType());
        }
        if (resource.getDropheader().getRequestheader() == null) {
            throw new PersistenceException("Trying to save header into incomplete resource");
        }

        // updateKey names the header being edited: it is removed first, then the new value is
        // appended at the end. For example, [A, B] with header C and updateKey A becomes [B, C],
        // so an edit moves the header to the end. An updateKey that is not in the list removes
        // nothing, and the call acts as a plain add.
        if (updateKey != null) { //remove before adding
            resource.getDropheader().getRequestheader().remove(updateKey);
        }
        // With a null updateKey the header is appended even if an equal string is already present,
        // so the list can hold duplicates. A single delete then removes only one copy.
        resource.getDropheader().getRequestheader().add(header);
        flush();
    }

    /**
     * Mirrors saveRequestHeaderType on the response-header list, including creating the container
     * and the remove-then-append edit that moves an edited header to the end.
     */
    public void saveResponseHeaderType(ResourceType resource, String header, Object updateKey) throws PersistenceException {
        if (header == null) {
            throw new PersistenceException("Trying to save nonexisting header");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save header into nonexisting resource");
        }
        if (resource.getDropheader() == null) {
            resource.setDropheader(getObjectFactory().createDropHeaderType());
        }
        if (resource.getDropheader().getResponseheader() == null) {
            throw new PersistenceException("Trying to save header into incomplete resource");
        }

        if (updateKey != null) { //remove before adding
            resource.getDropheader().getResponseheader().remove(updateKey);
        }
        resource.getDropheader().getResponseheader().add(header);
        flush();
    }

    /**
     * Unlike save, a missing drop-header container is an error here rather than being created.
     * Removal drops a single equal entry; an absent header leaves the list unchanged, and flush()
     * still runs.
     */
    public void deleteRequestHeaderType(ResourceType resource, String header) throws PersistenceException {
        if (header == null) {
            throw new PersistenceException("Trying to delete nonexisting header");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete header in nonexisting resource");
        }
        if (resource.getDropheader() == null || resource.getDropheader().getRequestheader() == null) {
            throw new PersistenceException("Trying to delete header in incomplete resource");
        }
        resource.getDropheader().getRequestheader().remove(header);
        flush();
    }

    public void deleteResponseHeaderType(ResourceType resource, String header) throws PersistenceException {
        if (header == null) {
            throw new PersistenceException("Trying to delete nonexisting header");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete header in nonexisting resource");
        }
        if (resource.getDropheader() == null || resource.getDropheader().getRequestheader() == null) {
            throw new PersistenceException("Trying to delete header in incomplete resource");
        }
        // Removes a single entry equal to header from the response list; an absent header changes
        // nothing.
        resource.getDropheader().getResponseheader().remove(header);
        flush();
    }

    public String getRequestHeaderType(ResourceType resource, String name) throws PersistenceException {
        if (name == null) {
            throw new PersistenceException("Trying to fetch header with incomplete name, please check name");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to fetch header " + name + " from non existent resource");
        }
        if (resource.getDropheader() == null || resource.getDropheader().getRequestheader() == null) {
            return null;
        }

        // Header names are compared with case-sensitive String.equals, so "Cookie" does not find
        // "cookie". The returned string is the stored entry, which equals name, so the result
        // serves as a presence test.
        for (String headerType : resource.getDropheader().getRequestheader()) {
            if (headerType != null && headerType.equals(name)) {
                return headerType;
            }
        }
        // nothing found
        return null;
    }

    public String getResponseHeaderType(ResourceType resource, String name) throws PersistenceException {
        if (name == null) {
            throw new PersistenceException("Trying to fetch header with incomplete name, please check name");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to fetch header " + name + " from non existent resource");
        }
        if (resource.getDropheader() == null || resource.getDropheader().getResponseheader() == null) {
            return null;
        }

        for (String headerType : resource.getDropheader().getResponseheader()) {
            if (headerType != null && headerType.equals(name)) {
                return headerType;
            }
        }
        // nothing found
        return null;
    }

    /**
     * Returns null when the resource has no drop-header container, and otherwise the request list,
     * which may be empty; callers have to handle both cases.
     */
    public Collection<String> getRequestHeaderTypes(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch headers from nonexistent resource");
        }
        if (resource.getDropheader() == null) {
            return null;
        }
        return resource.getDropheader().getRequestheader();
    }

    public Collection<String> getResponseHeaderTypes(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch headers from nonexistent resource");
        }
        if (resource.getDropheader() == null) {
            return null;
        }
        return resource.getDropheader().getResponseheader();
    }

    // Roles
    public void validateRoleType(ResourceType resource, String role, Object updateKey) throws PersistenceException {
        // Nothing to validate
    }

    public void saveRoleType(ResourceType resource, String role, Object updateKey) throws PersistenceException {
        if (role == null) {
            throw new PersistenceException("Trying to save nonexisting role");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to save role into nonexisting resource");
        }

        // A missing policy is created without the anonymous marker, since the steps below would
        // clear that marker anyway.
        if (resource.getPolicy() == null) {
            resource.setPolicy(getObjectFactory().createPolicyType());
        }
        if (resource.getPolicy().getAllowrole() == null) {
            throw new PersistenceException("Trying to save role into incomplete resource");
        }
        if (resource.getPolicy().getAnonymous() != null) {
            // not allowed both
            resource.getPolicy().setAnonymous(null);
        }

        // updateKey is the role being renamed. For example, [admin, user] saved as "ops" with
        // updateKey "admin" ends as [user, ops]. An updateKey that is not present removes nothing,
        // and the role is simply appended.
        if (updateKey != null) { //remove before adding
            resource.getPolicy().getAllowrole().remove(updateKey);
        }
        // Worked case: the default policy, anonymous with no roles, becomes a policy with roles
        // [admin] and no anonymous marker after saving "admin".
        resource.getPolicy().getAllowrole().add(role);
        flush();
    }

    public void deleteRoleType(ResourceType resource, String role) throws PersistenceException {
        if (role == null) {
            throw new PersistenceException("Trying to delete nonexisting role");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to delete role in nonexisting resource");
        }
        if (resource.getPolicy() == null || resource.getPolicy().getAllowrole() == null) {
            throw new PersistenceException("Trying to delete role in incomplete resource");
        }

        if (resource.getPolicy().getAllowrole() == null) {
            throw new PersistenceException("Trying to delete role in incomplete resource");
        }
        resource.getPolicy().getAllowrole().remove(role);
        // Emptying the role list resets the policy to the anonymous default, so after such a
        // delete the policy has the anonymous marker and no roles. For example, [admin] minus
        // "admin" yields a new anonymous policy. Removing a role that is absent from a non-empty
        // list changes nothing.
        if (resource.getPolicy().getAllowrole().isEmpty()) {
            ObjectFactory factory = getObjectFactory();
            // recreate policy and set anonymous
            resource.setPolicy(factory.createPolicyType());
            resource.getPolicy().setAnonymous(factory.createEmptyType());
        }
        flush();
    }

    public String getRoleType(ResourceType resource, String name) throws PersistenceException {
        if (name == null) {
            throw new PersistenceException("Trying to fetch role with incomplete name, please check name");
        }
        if (resource == null) {
            throw new PersistenceException("Trying to fetch role " + name + " from non existent resource");
        }
        if (resource.getPolicy() == null || resource.getPolicy().getAllowrole() == null) {
            return null;
        }

        // Role names are matched with case-sensitive equals. The stored string is returned, or
        // null when the role is absent or the resource has no policy or role list.
        for (String roleType : resource.getPolicy().getAllowrole()) {
            if (roleType != null && roleType.equals(name)) {
                return roleType;
            }
        }
        // nothing found
        return null;
    }

    /**
     * Null only when the resource has no policy. An anonymous policy, including the one
     * deleteRoleType creates, yields its role list, which holds no roles.
     */
    public Collection<String> getRoleTypes(ResourceType resource) throws PersistenceException {
        if (resource == null) {
            throw new PersistenceException("Trying to fetch role from nonexistent resource");
        }
        if (resource.getPolicy() == null) {
            return null;
        }
        return resource.getPolicy().getAllowrole();
    }
}
