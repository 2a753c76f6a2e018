// Creates the schema beans; one factory is handed out per bean document (metadata object).
package com.oracle.technology.products.webcenter.ensemble;

import com.oracle.technology.products.webcenter.ensemble.impl.*;
import oracle.mds.core.BeanMetadataObject;

public class ObjectFactory {
    /** A factory for beans that will be placed in the given document; the beans are plain objects until added to it. */
    public static ObjectFactory create(BeanMetadataObject mo) { return new ObjectFactory(); }

    public ResourceType createResourceType() { return new ResourceTypeImpl(); }
    public ConnectionType createConnectionType() { return new ConnectionTypeImpl(); }
    public UriWithTimeoutType createUriWithTimeoutType() { return new UriWithTimeoutTypeImpl(); }
    public PolicyType createPolicyType() { return new PolicyTypeImpl(); }
    public EmptyType createEmptyType() { return new EmptyTypeImpl(); }
    public AutoLoginType createAutoLoginType() { return new AutoLoginTypeImpl(); }
    public BasicLoginType createBasicLoginType() { return new BasicLoginTypeImpl(); }
    public NtlmLoginType createNtlmLoginType() { return new NtlmLoginTypeImpl(); }
    public KerberosLoginType createKerberosLoginType() { return new KerberosLoginTypeImpl(); }
    public BasicFieldSourceType createBasicFieldSourceType() { return new BasicFieldSourceTypeImpl(); }
    public CredVaultFieldType createCredVaultFieldType() { return new CredVaultFieldTypeImpl(); }
    public FormLoginType createFormLoginType() { return new FormLoginTypeImpl(); }
    public FormUrlType createFormUrlType() { return new FormUrlTypeImpl(); }
    public FormSubmitType createFormSubmitType() { return new FormSubmitTypeImpl(); }
    public FormFieldType createFormFieldType() { return new FormFieldTypeImpl(); }
    public FormFieldSourceType createFormFieldSourceType() { return new FormFieldSourceTypeImpl(); }
    public DropHeaderType createDropHeaderType() { return new DropHeaderTypeImpl(); }
    public PageletType createPageletType() { return new PageletTypeImpl(); }
    public PageletIdentifierType createPageletIdentifierType() { return new PageletIdentifierTypeImpl(); }
    public PrefEditorType createPrefEditorType() { return new PrefEditorTypeImpl(); }
    public PageletParametrizationType createPageletParametrizationType() { return new PageletParametrizationTypeImpl(); }
    public PageletParameterType createPageletParameterType() { return new PageletParameterTypeImpl(); }
    public ClipperType createClipperType() { return new ClipperTypeImpl(); }
    public ClipTagType createClipTagType() { return new ClipTagTypeImpl(); }
    public ClipAttributeType createClipAttributeType() { return new ClipAttributeTypeImpl(); }
    public WebInjectorType createWebInjectorType() { return new WebInjectorTypeImpl(); }
    public InjectLocationType createInjectLocationType() { return new InjectLocationTypeImpl(); }
    public InjectLocationTextType createInjectLocationTextType() { return new InjectLocationTextTypeImpl(); }
    public ParserType createParserType() { return new ParserTypeImpl(); }
    public FragmentType createFragmentType() { return new FragmentTypeImpl(); }
    public Preferences createPreferences() { return new PreferencesImpl(); }
    public PageletPreferenceListType createPageletPreferenceListType() { return new PageletPreferenceListTypeImpl(); }
    public SharedPreferenceListType createSharedPreferenceListType() { return new SharedPreferenceListTypeImpl(); }
    public UserPreferenceListType createUserPreferenceListType() { return new UserPreferenceListTypeImpl(); }
    public PageletPreferenceType createPageletPreferenceType() { return new PageletPreferenceTypeImpl(); }
    public SharedPreferenceType createSharedPreferenceType() { return new SharedPreferenceTypeImpl(); }
    public UserPreferenceType createUserPreferenceType() { return new UserPreferenceTypeImpl(); }
}
