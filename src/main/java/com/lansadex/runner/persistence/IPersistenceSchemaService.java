/*
 * Declares storage operations for every element of the runner schema, working directly on the
 * generated ensemble types. Most elements follow one pattern: create a blank instance, validate
 * and save it against its owner with a context object, delete it from the owner without one, then
 * fetch it under the owner and, for most, list all of them. Owners form a tree: resources own
 * policies, logins, pagelets, injectors, parsers, files, headers and roles; form logins own form
 * fields; pagelets own parameters and clippers; clippers own attributes; parsers own fragments.
 * The wrap overloads turn stored types into the runner's own interfaces.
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
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.shared.SharedSettings;
import com.lansadex.runner.shared.Variables;

import java.util.Collection;
import java.util.List;

public interface IPersistenceSchemaService {
	
	//
	// ID Generation
	//
		
	int generateId(PageletType type);
	/**
	 * generateId is overloaded only for the two top-level kinds, pagelets and resources; nested
	 * elements get no ID from this interface.
	 */
	int generateId(ResourceType type);

	//
	// EMPTY TYPE
	//
	
	EmptyType createEmptyType() throws PersistenceException;
	
	//
	// RESOURCE TYPE
	//
	
	ResourceType createResourceType() throws PersistenceException;
	
	/**
	 * validate and save share one signature, so the same context can be passed to both; the
	 * interface itself does not require validate to run first.
	 */
	void validateResourceType(ResourceType resource, Object context) throws PersistenceException;
	void saveResourceType(ResourceType resource, Object context) throws PersistenceException;
	/**
	 * delete takes no context, unlike validate and save.
	 */
	void deleteResourceType(ResourceType resource) throws PersistenceException;
	
	/**
	 * Lookups come in pairs: one overload takes an error flag and the other omits it, leaving the
	 * flag's default to the implementation.
	 */
	ResourceType getResourceType(String name, boolean error) throws PersistenceException;
	ResourceType getResourceType(String name) throws PersistenceException;
	
	/**
	 * Listing all resources uses the same pairing of a flag overload and a short overload.
	 */
	Collection<ResourceType> getResourceTypes(boolean error) throws PersistenceException;
	Collection<ResourceType> getResourceTypes() throws PersistenceException;
	
	/**
	 * Adapts a stored ResourceType to the runner-level IRunnerResource.
	 */
	IRunnerResource wrap(ResourceType resource);
	
	//
	// POLICY TYPE
	//
	
	PolicyType createPolicyType() throws PersistenceException;
	
	/**
	 * A policy is always handled together with its owning resource, which comes first in each
	 * call.
	 */
	void validatePolicyType(ResourceType resource, PolicyType policy, Object context) throws PersistenceException;
	void savePolicyType(ResourceType resource, PolicyType policy, Object context) throws PersistenceException;
	void deletePolicyType(ResourceType resource, PolicyType policy) throws PersistenceException;
	
	/**
	 * The lookup takes only the resource and returns a single PolicyType, so each resource is read
	 * as having one policy.
	 */
	PolicyType getPolicyType(ResourceType resource) throws PersistenceException;
	
	/**
	 * Wrapping needs both the policy and its resource to build an IPolicy.
	 */
	IPolicy wrap(ResourceType resource, PolicyType policy);	
	
	//
	// AUTO LOGIN
	//
	
	AutoLoginType createAutoLoginType() throws PersistenceException;
	
	/**
	 * These four create methods return blank parts that have no validate, save, delete or get of
	 * their own in this interface.
	 */
	BasicFieldSourceType createBasicFieldSourceType() throws PersistenceException;
	CredVaultFieldType createCredVaultFieldType() throws PersistenceException;
	FormUrlType createFormUrlType() throws PersistenceException;
	FormSubmitType createFormSubmitType() throws PersistenceException;
	
	/**
	 * The parameter named policy here, as in every login section, is the login object itself,
	 * stored against the resource.
	 */
	void validateAutoLoginType(ResourceType resource, AutoLoginType policy, Object context) throws PersistenceException;
	void saveAutoLoginType(ResourceType resource, AutoLoginType policy, Object context) throws PersistenceException;
	void deleteAutoLoginType(ResourceType resource, AutoLoginType policy) throws PersistenceException;
	
	/**
	 * Like the policy, one auto-login is fetched per resource, keyed only by the resource.
	 */
	AutoLoginType getAutoLoginType(ResourceType resource) throws PersistenceException;
	
	//
	// BASIC LOGIN
	//
	
	BasicLoginType createBasicLoginType() throws PersistenceException;

	/**
	 * Basic login follows the auto-login pattern: owner first, login second, and a context only
	 * for validate and save.
	 */
	void validateBasicLoginType(ResourceType resource, BasicLoginType policy, Object context) throws PersistenceException;
	void saveBasicLoginType(ResourceType resource, BasicLoginType policy, Object context) throws PersistenceException;
	void deleteBasicLoginType(ResourceType resource, BasicLoginType policy) throws PersistenceException;
	
	BasicLoginType getBasicLoginType(ResourceType resource) throws PersistenceException;
	
	//
	// FORM LOGIN
	//
	
	FormLoginType createFormLoginType() throws PersistenceException;
	
	/**
	 * Form login is both a login of a resource and the owner of the form fields further down.
	 */
	void validateFormLoginType(ResourceType resource, FormLoginType policy, Object context) throws PersistenceException;
	void saveFormLoginType(ResourceType resource, FormLoginType policy, Object context) throws PersistenceException;
	void deleteFormLoginType(ResourceType resource, FormLoginType policy) throws PersistenceException;
	
	FormLoginType getFormLoginType(ResourceType resource) throws PersistenceException;
	
	//
	// NTLM LOGIN
	//
	
	NtlmLoginType createNtlmLoginType() throws PersistenceException;
	
	/**
	 * NTLM login repeats the login pattern without changes, including the single-per-resource
	 * lookup.
	 */
	void validateNtlmLoginType(ResourceType resource, NtlmLoginType policy, Object context) throws PersistenceException;
	void saveNtlmLoginType(ResourceType resource, NtlmLoginType policy, Object context) throws PersistenceException;
	void deleteNtlmLoginType(ResourceType resource, NtlmLoginType policy) throws PersistenceException;
	
	NtlmLoginType getNtlmLoginType(ResourceType resource) throws PersistenceException;
	
	//
	// KERBEROS LOGIN
	//
	
	KerberosLoginType createKerberosLoginType() throws PersistenceException;
	
	/**
	 * Kerberos login repeats the same pattern.
	 */
	void validateKerberosLoginType(ResourceType resource, KerberosLoginType policy, Object context) throws PersistenceException;
	void saveKerberosLoginType(ResourceType resource, KerberosLoginType policy, Object context) throws PersistenceException;
	void deleteKerberosLoginType(ResourceType resource, KerberosLoginType policy) throws PersistenceException;
	
	KerberosLoginType getKerberosLoginType(ResourceType resource) throws PersistenceException;
	
	//
	// FORM FIELD
	//
	
	FormFieldType createFormFieldType() throws PersistenceException;
	
	/**
	 * The field source part is created here but has no persistence calls of its own.
	 */
	FormFieldSourceType createFormFieldSourceType() throws PersistenceException;
	
	/**
	 * Form fields are owned by a FormLoginType rather than a resource, so every call takes the
	 * form login as the parent argument.
	 */
	void validateFormFieldType(FormLoginType resource, FormFieldType type, Object context) throws PersistenceException;
	void saveFormFieldType(FormLoginType resource, FormFieldType type, Object context) throws PersistenceException;
	void deleteFormFieldType(FormLoginType resource, FormFieldType type) throws PersistenceException;
	
	/**
	 * Unlike login lookups, fields are found by name within one form login, and getFormFieldTypes
	 * lists them all.
	 */
	FormFieldType getFormFieldType(FormLoginType resource, String name) throws PersistenceException;
	
	Collection<FormFieldType> getFormFieldTypes(FormLoginType resource) throws PersistenceException;
	
	//
	// PAGELET TYPE
	//
	
	PageletType createPageletType() throws PersistenceException;
	
	/**
	 * Pagelets belong to a resource and are validated and saved with a context, like the other
	 * elements.
	 */
	void validatePageletType(ResourceType resource, PageletType policy, Object context) throws PersistenceException;
	void savePageletType(ResourceType resource, PageletType policy, Object context) throws PersistenceException;
	void deletePageletType(ResourceType resource, PageletType policy) throws PersistenceException;
	
	/**
	 * A pagelet is keyed by name and producer together, not by name alone.
	 */
	PageletType getPageletType(ResourceType resource, String name, String producer) throws PersistenceException;
	
	Collection<PageletType> getPageletTypes(ResourceType resource) throws PersistenceException;
	
	/**
	 * Wraps a stored pagelet and its resource into the runner-level IPersistentPagelet.
	 */
	IPersistentPagelet wrap(ResourceType resource, PageletType pagelet);
	
	//
	// PAGELET PARAMETER
	//
	
	PageletParameterType createPageletParameterType() throws PersistenceException;
	
	/**
	 * Parameters are owned by a PageletType, one level below resources.
	 */
	void validatePageletParameterType(PageletType pagelet, PageletParameterType parameter, Object context) throws PersistenceException;
	void savePageletParameterType(PageletType pagelet, PageletParameterType parameter, Object context) throws PersistenceException;
	void deletePageletParameterType(PageletType pagelet, PageletParameterType parameter) throws PersistenceException;
	
	/**
	 * Parameter lookup is by name within the pagelet.
	 */
	PageletParameterType getPageletParameterType(PageletType pagelet, String name) throws PersistenceException;
	
	Collection<PageletParameterType> getPageletParameterTypes(PageletType pagelet) throws PersistenceException;
	
	//
	// CLIPPER
	//
	
	ClipperType createClipperType() throws PersistenceException;
	
	/**
	 * The clip tag part is created here and has no separate persistence calls.
	 */
	ClipTagType createClipperTagType() throws PersistenceException;
	
	/**
	 * Clippers are children of a pagelet and have the same validate, save and delete trio.
	 */
	void validateClipperType(PageletType pagelet, ClipperType parameter, Object context) throws PersistenceException;
	void saveClipperType(PageletType pagelet, ClipperType parameter, Object context) throws PersistenceException;
	void deleteClipperType(PageletType pagelet, ClipperType parameter) throws PersistenceException;
	
	ClipperType getClipperType(PageletType pagelet, String name) throws PersistenceException;
	
	Collection<ClipperType> getClipperTypes(PageletType pagelet) throws PersistenceException;
	
	//
	// CLIPPER ATTRIBUTE
	//
	
	ClipAttributeType createClipperAttributeType() throws PersistenceException;
	
	/**
	 * Attributes sit one level further down, owned by a ClipperType, and are found by name inside
	 * it.
	 */
	void validateClipperAttributeType(ClipperType clipper, ClipAttributeType attribute, Object context) throws PersistenceException;
	void saveClipperAttributeType(ClipperType clipper, ClipAttributeType attribute, Object context) throws PersistenceException;
	void deleteClipperAttributeType(ClipperType clipper, ClipAttributeType attribute) throws PersistenceException;
	
	ClipAttributeType getClipperAttributeType(ClipperType clipper, String name) throws PersistenceException;
	
	Collection<ClipAttributeType> getClipperAttributeTypes(ClipperType clipper) throws PersistenceException;
	
	//
	// INJECTOR
	//
	
	WebInjectorType createInjectorType() throws PersistenceException;
	
	/**
	 * Location and location-text parts are created here but have no save or delete of their own.
	 */
	InjectLocationType createInjectorLocationType() throws PersistenceException;
	
	InjectLocationTextType createInjectorLocationTextType() throws PersistenceException;
	
	/**
	 * Injectors belong to a resource; the parameter named policy is the injector.
	 */
	void validateInjectorType(ResourceType resource, WebInjectorType policy, Object context) throws PersistenceException;
	void saveInjectorType(ResourceType resource, WebInjectorType policy, Object context) throws PersistenceException;
	void deleteInjectorType(ResourceType resource, WebInjectorType policy) throws PersistenceException;
	
	/**
	 * Looked up by name, so one resource can hold several injectors.
	 */
	WebInjectorType getInjectorType(ResourceType resource, String name) throws PersistenceException;
	
	Collection<WebInjectorType> getInjectorTypes(ResourceType resource) throws PersistenceException;	

	//
	// PARSER
	//
	
	ParserType createParserType() throws PersistenceException;
	
	/**
	 * Parsers belong to a resource and in turn own fragments.
	 */
	void validateParserType(ResourceType resource, ParserType policy, Object context) throws PersistenceException;
	void saveParserType(ResourceType resource, ParserType policy, Object context) throws PersistenceException;
	void deleteParserType(ResourceType resource, ParserType policy) throws PersistenceException;
	
	ParserType getParserType(ResourceType resource, String name) throws PersistenceException;
	
	Collection<ParserType> getParserTypes(ResourceType resource) throws PersistenceException;	

	//
	// FRAGMENT
	//
	
	FragmentType createParserFragmentType() throws PersistenceException;
	
	/**
	 * Fragments are owned by a ParserType; the parameter named resource is that parser.
	 */
	void validateParserFragmentType(ParserType resource, FragmentType policy, Object context) throws PersistenceException;
	void saveParserFragmentType(ParserType resource, FragmentType policy, Object context) throws PersistenceException;
	void deleteParserFragmentType(ParserType resource, FragmentType policy) throws PersistenceException;
	
	/**
	 * Fragments are keyed by an int order instead of a name, so a lookup asks for a position
	 * within the parser.
	 */
	FragmentType getParserFragmentType(ParserType resource, int order) throws PersistenceException;
	
	Collection<FragmentType> getParserFragmentTypes(ParserType resource) throws PersistenceException;	
	
	//
	// FILE
	//
	
	FileType createFileType() throws PersistenceException;
	
	/**
	 * Files belong to a resource, follow the usual pattern and are found by name.
	 */
	void validateFileType(ResourceType resource, FileType file, Object context) throws PersistenceException;
	void saveFileType(ResourceType resource, FileType file, Object context) throws PersistenceException;
	void deleteFileType(ResourceType resource, FileType file) throws PersistenceException;
	
	FileType getFileType(ResourceType resource, String name) throws PersistenceException;
	
	Collection<FileType> getFileTypes(ResourceType resource) throws PersistenceException;	
	
	//
	// HEADER
	//
	
	void validateRequestHeaderType(ResourceType resource, String header, Object context) throws PersistenceException;
	/**
	 * Headers are plain strings, kept as separate request and response sets for each resource, so
	 * no create method is declared for them.
	 */
	void validateResponseHeaderType(ResourceType resource, String header, Object context) throws PersistenceException;
	void saveRequestHeaderType(ResourceType resource, String header, Object context) throws PersistenceException;
	void saveResponseHeaderType(ResourceType resource, String header, Object context) throws PersistenceException;
	void deleteRequestHeaderType(ResourceType resource, String header) throws PersistenceException;
	void deleteResponseHeaderType(ResourceType resource, String header) throws PersistenceException;
	
	/**
	 * Getters take the header string as the key and return a String; the list methods return every
	 * request or response header of the resource.
	 */
	String getRequestHeaderType(ResourceType resource, String header) throws PersistenceException;
	String getResponseHeaderType(ResourceType resource, String header) throws PersistenceException; 
	Collection<String> getRequestHeaderTypes(ResourceType resource) throws PersistenceException;
	Collection<String> getResponseHeaderTypes(ResourceType resource) throws PersistenceException;
	
	//
	// ROLE
	//
	
	void validateRoleType(ResourceType resource, String role, Object context) throws PersistenceException;
	/**
	 * Roles, like headers, are stored as plain strings against a resource and keyed by that
	 * string.
	 */
	void saveRoleType(ResourceType resource, String role, Object context) throws PersistenceException;
	void deleteRoleType(ResourceType resource, String role) throws PersistenceException;
	
	String getRoleType(ResourceType resource, String role) throws PersistenceException;

	Collection<String> getRoleTypes(ResourceType resource) throws PersistenceException;

	//
	// SETTING
	//
	
	String getSetting(String name, boolean error) throws Exception;
	/**
	 * Settings take no owner, and these methods declare plain Exception rather than
	 * PersistenceException; the error-flag pairing matches the resource lookups.
	 */
	String getSetting(String name) throws Exception;
	
	/**
	 * Returns the settings as SharedSettings.SettingDef entries in a List, not the Collection used
	 * elsewhere.
	 */
	List<SharedSettings.SettingDef> getSettings(boolean error) throws Exception;
	List<SharedSettings.SettingDef> getSettings() throws Exception;
	
	/**
	 * Saving a setting takes a context like the other saves, but no validate or delete is declared
	 * for settings.
	 */
	void saveSetting(String name, String value, Object context) throws Exception;
	
	//
	// VARIABLE
	//
	
	Variables getVariables(boolean error) throws Exception;
	/**
	 * Variables come back as one Variables object rather than a list, with the same error-flag
	 * pairing.
	 */
	Variables getVariables() throws Exception;
	
	/**
	 * setVariable takes no context, unlike saveSetting.
	 */
	void setVariable(String name, String value) throws Exception;
}
