/*
 * Declares persistence operations for a ResourceType and everything attached to it: its policy,
 * login settings, form fields, injectors, parsers and their fragments, files, headers and roles.
 * Most groups follow a create, validate, save, delete, get pattern. The owning ResourceType is
 * passed first, or the FormLoginType or ParserType for nested items, so each child is addressed
 * through its parent. Items fetched by the resource alone, such as the policy and each login type,
 * have a single getter with no key. Multi-valued items are fetched by a key or as a collection.
 * Every method can throw PersistenceException.
 */
package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.AutoLoginType;
import com.oracle.technology.products.webcenter.ensemble.BasicFieldSourceType;
import com.oracle.technology.products.webcenter.ensemble.BasicLoginType;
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
import com.oracle.technology.products.webcenter.ensemble.ParserType;
import com.oracle.technology.products.webcenter.ensemble.PolicyType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.WebInjectorType;

import java.util.Collection;

public interface IResourceHelper
{
	// EmptyType
	EmptyType createEmptyType() throws PersistenceException;

	// ResourceType
	ResourceType createResourceType() throws PersistenceException;
	/**
	 * ResourceType is the root of this interface, so its operations take no owner argument.
	 * Validate and save both take the errorLocation object used by every validate and save method
	 * below.
	 */
	void validateResourceType( ResourceType resource, Object errorLocation ) throws PersistenceException;
	void saveResourceType( ResourceType resource, Object errorLocation ) throws PersistenceException;
	void deleteResourceType( ResourceType resource ) throws PersistenceException;
	/**
	 * Resources are looked up by title. Both the single and the collection getter take a
	 * forceEncrypt flag, and each has an overload without it.
	 */
	ResourceType getResourceType( String title, boolean forceEncrypt ) throws PersistenceException;
	ResourceType getResourceType( String title ) throws PersistenceException;
	Collection<ResourceType> getResourceTypes( boolean forceEncrypt ) throws PersistenceException;
	Collection<ResourceType> getResourceTypes() throws PersistenceException;

	// PolicyType
	PolicyType createPolicyType() throws PersistenceException;
	void validatePolicyType( ResourceType resource, PolicyType policy, Object errorLocation ) throws PersistenceException;
	void savePolicyType( ResourceType resource, PolicyType policy, Object errorLocation ) throws PersistenceException;
	void deletePolicyType( ResourceType resource, PolicyType policy ) throws PersistenceException;
	/**
	 * The policy is fetched by resource alone, so this getter returns at most one policy per
	 * resource.
	 */
	PolicyType getPolicyType( ResourceType resource ) throws PersistenceException;

	// AutoLoginType
	AutoLoginType createAutoLoginType() throws PersistenceException;
	/**
	 * These factories build the parts an AutoLoginType is made from. None of them has validate,
	 * save, delete or get methods of its own in this interface.
	 */
	BasicFieldSourceType createBasicFieldSourceType() throws PersistenceException;
	CredVaultFieldType createCredVaultFieldType() throws PersistenceException;
	FormUrlType createFormUrlType() throws PersistenceException;
	FormSubmitType createFormSubmitType() throws PersistenceException;
	void validateAutoLoginType( ResourceType resource, AutoLoginType autoLogin, Object errorLocation ) throws PersistenceException;
	void saveAutoLoginType( ResourceType resource, AutoLoginType autoLogin, Object errorLocation ) throws PersistenceException;
	void deleteAutoLoginType( ResourceType resource, AutoLoginType autoLogin ) throws PersistenceException;
	/**
	 * An auto-login is fetched by resource alone, with no name or index.
	 */
	AutoLoginType getAutoLoginType( ResourceType resource ) throws PersistenceException;

	// BasicLoginType
	BasicLoginType createBasicLoginType() throws PersistenceException;
	/**
	 * The basic, form, NTLM and Kerberos login groups share one shape. Each takes the owning
	 * resource, and each getter is keyed by that resource only.
	 */
	void validateBasicLoginType( ResourceType resource, BasicLoginType basicLogin, Object errorLocation ) throws PersistenceException;
	void saveBasicLoginType( ResourceType resource, BasicLoginType basicLogin, Object errorLocation ) throws PersistenceException;
	void deleteBasicLoginType( ResourceType resource, BasicLoginType basicLogin ) throws PersistenceException;
	BasicLoginType getBasicLoginType( ResourceType resource ) throws PersistenceException;

	// FormLoginType
	FormLoginType createFormLoginType() throws PersistenceException;
	/**
	 * A form login is also the owner for the form field methods, so it must be obtained before its
	 * fields can be validated, saved, deleted or listed.
	 */
	void validateFormLoginType( ResourceType resource, FormLoginType formLogin, Object errorLocation ) throws PersistenceException;
	void saveFormLoginType( ResourceType resource, FormLoginType formLogin, Object errorLocation ) throws PersistenceException;
	void deleteFormLoginType( ResourceType resource, FormLoginType formLogin ) throws PersistenceException;
	FormLoginType getFormLoginType( ResourceType resource ) throws PersistenceException;

	// NtlmLoginType
	NtlmLoginType createNtlmLoginType() throws PersistenceException;
	void validateNtlmLoginType( ResourceType resource, NtlmLoginType ntlmLogin, Object errorLocation ) throws PersistenceException;
	void saveNtlmLoginType( ResourceType resource, NtlmLoginType ntlmLogin, Object errorLocation ) throws PersistenceException;
	void deleteNtlmLoginType( ResourceType resource, NtlmLoginType ntlmLogin ) throws PersistenceException;
	NtlmLoginType getNtlmLoginType( ResourceType resource ) throws PersistenceException;

	// KerberosLoginType
	KerberosLoginType createKerberosLoginType() throws PersistenceException;
	void validateKerberosLoginType( ResourceType resource, KerberosLoginType kerberosLogin, Object errorLocation ) throws PersistenceException;
	void saveKerberosLoginType( ResourceType resource, KerberosLoginType kerberosLogin, Object errorLocation ) throws PersistenceException;
	void deleteKerberosLoginType( ResourceType resource, KerberosLoginType kerberosLogin ) throws PersistenceException;
	KerberosLoginType getKerberosLoginType( ResourceType resource ) throws PersistenceException;

	// FormFieldType
	FormFieldType createFormFieldType() throws PersistenceException;
	/**
	 * The field source factory has no save or lookup methods of its own; only FormFieldType is
	 * persisted through this group.
	 */
	FormFieldSourceType createFormFieldSourceType() throws PersistenceException;
	/**
	 * Form fields are the one login-related group owned by a FormLoginType rather than by a
	 * ResourceType.
	 */
	void validateFormFieldType( FormLoginType formLogin, FormFieldType formField, Object errorLocation ) throws PersistenceException;
	void saveFormFieldType( FormLoginType formLogin, FormFieldType formField, Object errorLocation ) throws PersistenceException;
	void deleteFormFieldType( FormLoginType formLogin, FormFieldType formField ) throws PersistenceException;
	/**
	 * A form field is looked up by name within its form login.
	 */
	FormFieldType getFormFieldType( FormLoginType formLogin, String name ) throws PersistenceException;
	Collection<FormFieldType> getFormFieldTypes( FormLoginType formLogin ) throws PersistenceException;

	// WebInjectorType
	WebInjectorType createInjectorType() throws PersistenceException;
	/**
	 * The location and location-text factories have no save or lookup methods of their own; only
	 * WebInjectorType is validated, saved, deleted and fetched here.
	 */
	InjectLocationType createInjectorLocationType() throws PersistenceException;
	InjectLocationTextType createInjectorLocationTextType() throws PersistenceException;
	void validateInjectorType( ResourceType resource, WebInjectorType injector, Object errorLocation ) throws PersistenceException;
	void saveInjectorType( ResourceType resource, WebInjectorType injector, Object errorLocation ) throws PersistenceException;
	void deleteInjectorType( ResourceType resource, WebInjectorType injector ) throws PersistenceException;
	/**
	 * An injector is looked up by name within its resource, and the collection getter returns all
	 * of that resource's injectors.
	 */
	WebInjectorType getInjectorType( ResourceType resource, String name ) throws PersistenceException;
	Collection<WebInjectorType> getInjectorTypes( ResourceType resource ) throws PersistenceException;

	// ParserType
	ParserType createParserType() throws PersistenceException;
	void validateParserType( ResourceType resource, ParserType parser, Object errorLocation ) throws PersistenceException;
	void saveParserType( ResourceType resource, ParserType parser, Object errorLocation ) throws PersistenceException;
	void deleteParserType( ResourceType resource, ParserType parser ) throws PersistenceException;
	/**
	 * A parser is looked up by name within its resource. It is then the owner argument for the
	 * fragment methods.
	 */
	ParserType getParserType( ResourceType resource, String name ) throws PersistenceException;
	Collection<ParserType> getParserTypes( ResourceType resource ) throws PersistenceException;

	// FragmentType
	FragmentType createParserFragmentType() throws PersistenceException;
	/**
	 * Fragments are owned by a ParserType rather than by the resource, so a parser must be
	 * obtained before its fragments can be validated, saved, deleted or listed.
	 */
	void validateParserFragmentType( ParserType parser, FragmentType fragment, Object errorLocation ) throws PersistenceException;
	void saveParserFragmentType( ParserType parser, FragmentType fragment, Object errorLocation ) throws PersistenceException;
	void deleteParserFragmentType( ParserType parser, FragmentType fragment ) throws PersistenceException;
	/**
	 * Unlike the other single lookups, a fragment is selected by an int index rather than a name,
	 * so the result depends on the fragment's position within its parser.
	 */
	FragmentType getParserFragmentType( ParserType parser, int index ) throws PersistenceException;
	Collection<FragmentType> getParserFragmentTypes( ParserType parser ) throws PersistenceException;

	// FileType
	FileType createFileType() throws PersistenceException;
	void validateFileType( ResourceType resource, FileType file, Object errorLocation ) throws PersistenceException;
	void saveFileType( ResourceType resource, FileType file, Object errorLocation ) throws PersistenceException;
	void deleteFileType( ResourceType resource, FileType file ) throws PersistenceException;
	/**
	 * A file is looked up within its resource by a regEx string rather than by a name.
	 */
	FileType getFileType( ResourceType resource, String regEx ) throws PersistenceException;
	Collection<FileType> getFileTypes( ResourceType resource ) throws PersistenceException;

	// RequestHeaderType & ResponseHeaderType
	void validateRequestHeaderType( ResourceType resource, String requestHeader, Object errorLocation ) throws PersistenceException;
	void validateResponseHeaderType( ResourceType resource, String responseHeader, Object errorLocation ) throws PersistenceException;
	void saveRequestHeaderType( ResourceType resource, String requestHeader, Object errorLocation ) throws PersistenceException;
	void saveResponseHeaderType( ResourceType resource, String responseHeader, Object errorLocation ) throws PersistenceException;
	void deleteRequestHeaderType( ResourceType resource, String requestHeader ) throws PersistenceException;
	void deleteResponseHeaderType( ResourceType resource, String responseHeader ) throws PersistenceException;
	/**
	 * The single-header getters take a header string as the key and return a String.
	 */
	String getRequestHeaderType( ResourceType resource, String requestHeader ) throws PersistenceException;
	String getResponseHeaderType( ResourceType resource, String responseHeader ) throws PersistenceException;
	Collection<String> getRequestHeaderTypes( ResourceType resource ) throws PersistenceException;
	Collection<String> getResponseHeaderTypes( ResourceType resource ) throws PersistenceException;

	// RoleType
	void validateRoleType( ResourceType resource, String role, Object errorLocation ) throws PersistenceException;
	void saveRoleType( ResourceType resource, String role, Object errorLocation ) throws PersistenceException;
	void deleteRoleType( ResourceType resource, String role ) throws PersistenceException;
	String getRoleType( ResourceType resource, String role ) throws PersistenceException;
	/**
	 * The collection getter returns all role strings for the given resource.
	 */
	Collection<String> getRoleTypes( ResourceType resource ) throws PersistenceException;
}
