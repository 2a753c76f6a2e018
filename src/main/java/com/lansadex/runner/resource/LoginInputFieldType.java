/*
 * Where the value of a login field comes from: a constant, a masked constant, the user's profile,
 * the login form itself, or a credential mapper (vault). Vault types are added at run time under
 * the mapper's name, so this is an open registry rather than an enum; instances are unique per id
 * and compared with ==.
 */
package com.lansadex.runner.resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginInputFieldType
{
	private static final Map<String, LoginInputFieldType> TYPES = new ConcurrentHashMap<String, LoginInputFieldType>();

	public static final LoginInputFieldType NONE_SPECIFIED = AddLoginInputFieldType("none", false);
	public static final LoginInputFieldType CONSTANT = AddLoginInputFieldType("constant", false);
	public static final LoginInputFieldType MASKED_CONSTANT = AddLoginInputFieldType("masked_constant", false);
	public static final LoginInputFieldType USER_INFO = AddLoginInputFieldType("user_info", false);
	public static final LoginInputFieldType DEFAULT = AddLoginInputFieldType("default", false);

	private final String m_strID;
	private final boolean m_bCredentialMapper;

	private LoginInputFieldType(String id, boolean credentialMapper)
	{
		m_strID = id;
		m_bCredentialMapper = credentialMapper;
	}

	/** The type's id; for a credential mapper type, the mapper (vault) name. */
	public String GetTypeID()
	{
		return m_strID;
	}

	public boolean IsCredentialMapperType()
	{
		return m_bCredentialMapper;
	}

	/** The type registered under this id; NONE_SPECIFIED for an unknown id. */
	public static LoginInputFieldType GetType(String id)
	{
		LoginInputFieldType type = id == null ? null : TYPES.get(id);
		return type != null ? type : NONE_SPECIFIED;
	}

	/** Registers a type under an id once; later calls with the same id return the first one. */
	public static LoginInputFieldType AddLoginInputFieldType(String id, boolean credentialMapper)
	{
		return TYPES.computeIfAbsent(id, key -> new LoginInputFieldType(key, credentialMapper));
	}
}
