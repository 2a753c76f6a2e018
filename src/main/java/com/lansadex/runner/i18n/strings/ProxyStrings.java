/*
 * Enumerates the proxy's localized message keys, all in the single PROXY_STRINGS message set. Each
 * constant carries a string key that is looked up in that set, while its integer argument is
 * discarded by the constructor. A constant can be resolved through its message set definition, as
 * I18nHelper.getMessage does, or directly with translate against a message set the caller
 * supplies.
 */
package com.lansadex.runner.i18n.strings;

import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.II18NMessageSetDef;
import com.lansadex.runner.i18n.IMessage;
import com.lansadex.runner.i18n.IPTMessageSet;

/**
 * this enum holds all localized strings for the Proxy. It uses a single
 * resource bundle.
 *  
 */
public enum ProxyStrings implements IMessage
{
    //================
	// General stuff
    //================
	GENERIC(0, "GENERIC"), 
	AUTHENTICATION(1, "AUTHENTICATION"),
	ACCESS_DENIED(2, "ACCESS_DENIED"),
	REQUESTED_RESOURCE(3, "REQUESTED_RESOURCE"), 
	CONTENT(4, "CONTENT"), 
	LICENSE(5, "LICENSE"), 
	ERROR_PAGE_HEADER(6, "ERROR_PAGE_HEADER"), 
	ERROR_PAGE_FAILURE(7, "ERROR_PAGE_FAILURE"), 
	ORIGINAL_ERROR(8, "ORIGINAL_ERROR"),
	OPENSOCIAL_PROXY(9, "OPENSOCIAL_PROXY"),
	
	/**
	 * Number 10 is skipped here, and 11 and 12 reappear in later groups; this is harmless because
	 * only the string key is kept.
	 */
	DEFAULT_POLICY_NAME(11, "DEFAULT_POLICY_NAME"),
	DEFAULT_POLICY_DESCRIPTION(12, "DEFAULT_POLICY_DESCRIPTION"),
	
    //================
	// Portlet stuff
    //================
	BASIC_AUTH_FAILED(0, "BASIC_AUTH_FAILED"), 
	NO_CURRENT_PAGELET_ACCESS(1, "NO_CURRENT_PAGELET_ACCESS"),
	PAGELET_ACCESS_DENIED(2, "PAGELET_ACCESS_DENIED"), 
	LOGIN(3, "LOGIN"), 
	LOWER_LEVEL_LOGIN(4, "LOWER_LEVEL_LOGIN"), 
	BASIC_AUTH_FAILURE(5, "BASIC_AUTH_FAILURE"), 
	ACCESS_PAGELET_DIRECTLY(6, "ACCESS_PAGELET_DIRECTLY"),
	PAGELET_TIMEOUT(7, "PAGELET_TIMEOUT"),
	UNABLE_TO_ACCESS_PAGELET(8, "UNABLE_TO_ACCESS_PAGELET"),
	MAXIMUM_RECURSIVE_PAGELET_DEPTH(9, "MAXIMUM_RECURSIVE_PAGELET_DEPTH"),
	NTLM_AUTH_FAILURE(10, "NTLM_AUTH_FAILURE"),
	
    //================
	// Portal Page preview actions
    //================
	MSG_ACTION_VIEW(11,"MSG_ACTION_VIEW"),
	MSG_ACTION_ABOUT(12,"MSG_ACTION_ABOUT"),
	MSG_ACTION_PERSONALIZE(13,"MSG_ACTION_PERSONALIZE"),
	MSG_ACTION_HELP(14,"MSG_ACTION_HELP"),
	MSG_ACTION_CUSTOMIZE(15,"MSG_ACTION_CUSTOMIZE"),
	MSG_ACTION_DETAIL(16,"MSG_ACTION_DETAIL"),
	MSG_ACTION_PREVIEW(17,"MSG_ACTION_PREVIEW"),
	MSG_ACTION_LINK(18,"MSG_ACTION_LINK"),
	MSG_ACTION_PRINT(19,"MSG_ACTION_PRINT"),
	MSG_ACTION_CONFIG(20,"MSG_ACTION_CONFIG"),

    //======================
	// vault definitions
    //======================
	CREDENTIAL_VAULT_ENSEMBLE_VAULT_NAME(182, "CREDENTIAL_VAULT_ENSEMBLE_VAULT_NAME"),
	/**
	 * Shares 182 with the name entry; the distinct string keys keep the two messages apart.
	 */
	CREDENTIAL_VAULT_ENSEMBLE_VAULT_DESC(182, "CREDENTIAL_VAULT_ENSEMBLE_VAULT_DESC"),
	CREDENTIAL_VAULT_LOOPBACK_VAULT_NAME(379, "CREDENTIAL_VAULT_LOOPBACK_VAULT_NAME"),
	CREDENTIAL_VAULT_LOOPBACK_VAULT_DESC(379, "CREDENTIAL_VAULT_LOOPBACK_VAULT_DESC"),

    //======================
	// REST API AND CONSOLE stuff
    //======================
	REST_GENERIC_EXCEPTION(400, "REST_GENERIC_EXCEPTION"),
	REST_ERROR(401, "REST_ERROR"),
	REST_MISSING_PARAM(402, "REST_MISSING_PARAM"),
	REST_API_ERROR_MESSAGE(403, "REST_API_ERROR_MESSAGE"), 
	REST_VALIDATION_ERROR(404, "REST_VALIDATION_ERROR"),
	REST_ERROR_JERSEY_BRIDGE(405, "REST_ERROR_JERSEY_BRIDGE"), 
	REST_ERROR_JERSEY_BRIDGE_PARSING(406, "REST_ERROR_JERSEY_BRIDGE_PARSING"),

	
    //======================
	// Export Import Proxy
    //======================
	EI_ERROR_REQUEST_BODY_IS_EMPTY(500, "EI_ERROR_REQUEST_BODY_IS_EMPTY"), 
	EI_ERROR_MALFORMED_IMPORT_XML(501,"EI_ERROR_MALFORMED_IMPORT_XML"),
	EI_RESOURCE(502, "EI_RESOURCE"),
	EI_PAGELET(503, "EI_PAGELET"),
	EI_PRODUCER(504, "EI_PRODUCER"), 
	EI_SKIPPED(505, "EI_SKIPPED"),
	EI_OVERWRITTEN(506, "EI_OVERWRITTEN"),
	EI_IMPORTED(507, "EI_IMPORTED"),
	EI_ERROR(508, "EI_ERROR"),
	EI_RENAMED(509, "EI_RENAMED"),
	EI_ERROR_NO_ROOT_ELEMENT(510, "EI_ERROR_NO_ROOT_ELEMENT"),
	EI_CANNOT_LOAD_VARIABLES(511, "EI_CANNOT_LOAD_VARIABLES"),
	EI_EXPORT_ERROR(512, "EI_EXPORT_ERROR"),
	EI_NO_MULTIPART(513,"EI_NO_MULTIPART"),
	EI_MISSING_FIELD(514, "EI_MISSING_FIELD"),
	EI_ERROR_MALFORMED_FILTER_XML(515, "EI_ERROR_MALFORMED_FILTER_XML"),
	
	//======================
	// PERS_ERROR for the Proxy
    //======================
	PERS_ERR_CONFLICT_RES_NAME(650, "PERS_ERR_CONFLICT_RES_NAME"),
	PERS_ERR_CONFLICT_RES_DEST(651, "PERS_ERR_CONFLICT_RES_DEST"),
	PERS_ERR_CONFLICT_PAG_LIB(652, "PERS_ERR_CONFLICT_PAG_LIB"),
	
	REST_ERROR_CREATE_URL_CONNCTION(670,"REST_ERROR_CREATE_URL_CONNCTION"),
	REST_ERROR_CREATE_JPDK_CONNCTION(671,"REST_ERROR_CREATE_JPDK_CONNCTION"),
	REST_ERROR_CREATE_WSRP_CONNCTION(672,"REST_ERROR_CREATE_WSRP_CONNCTION"),
	
    //================
	// Portal Page chrome settings for the shindig gadget
    //================
	OPENSOCIAL_SETTINGS(999,"OPENSOCIAL_CHROME_SETTINGS"),
	OPENSOCIAL_TOGGLE(999,"OPENSOCIAL_CHROME_TOGGLE");
	 
	    
	/** the object id of the message */
	protected Object m_oKey;

	/**
	 * constructor for a message entry; only the object key is kept
	 * 
	 */
	private ProxyStrings(int _nIntegerKey, Object _sObjectKey)
	{
		// The integer argument is ignored, so repeated numbers across constants never collide.
		m_oKey=_sObjectKey;
	}

	public Object getMessageID()
	{
		// Used as the lookup key in the message set, so it must match an entry in the
		// PROXY_STRINGS bundle exactly.
		return m_oKey;
	}

	public static II18NMessageSetDef messageSetDef()
	{
		// Every constant returns this same definition, so all proxy messages come from one bundle.
		return I18NMessageSets.PROXY_STRINGS;
	}
	public II18NMessageSetDef getMessageSetDef()
	{
		// Instance form of messageSetDef, so generic code holding only an IMessage, such as
		// I18nHelper.getMessage, can find the right set.
		return ProxyStrings.messageSetDef();
	}
    
	public String toString()
	{
		// Returns the key rather than the constant name; the two agree except for the two
		// OPENSOCIAL entries.
		return  m_oKey.toString();
	}
	
	  //---------------------
	  // translates message using passed message set
	  //---------------------
	  public String translate(IPTMessageSet _pt_messageSet){
	    // The caller chooses the message set, so a constant can be looked up in a set other than
	    // PROXY_STRINGS; a null set throws NullPointerException.
	    return _pt_messageSet.getStringById(getMessageID());
	  }
}
