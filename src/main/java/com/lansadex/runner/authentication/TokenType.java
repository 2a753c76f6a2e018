/*
 * Enumerates two token kinds, SAML2 and ALI, each pairing a string ID with an integer security
 * tag. Parse finds an instance by exact ID match or returns null, and DEFAULT points at SAML2.
 */
package com.lansadex.runner.authentication;

public class TokenType
{
	private static int classCount=0;
	
	String id;
	private int AluiSecurityID=0;
	/**
	 * Declared above SAML2 and ALI, so it already exists when their constructors fill it; its two
	 * slots hold exactly those two instances.
	 */
	private static TokenType[] tokenArr = new TokenType[2];
	
	private TokenType(String id, int asec)
	{
		this.id = id;
		AluiSecurityID = asec;
		tokenArr[classCount++] = this;
	}
	
	static TokenType Parse(String id)
	{
		for(int i=0;i<tokenArr.length;i++)
			if(tokenArr[i].GetID().equals(id))
				return tokenArr[i];
		
		return null;
	}
	
	public String GetID()
	{
		return id;
	}
	
	public int GetIntID()
	{
		return AluiSecurityID;
	}
	
	public String ToString()
	{
		return id;
	}
	
	//security tags ids
	public static final int ASECALUITOKENID	= 1;
	public static final int ASECSAMLTOKENID	= 2;
	
	public static TokenType SAML2 = new TokenType("SAML2_TOKEN", ASECSAMLTOKENID);
	public static TokenType ALI = new TokenType("ALI_TOKEN", ASECALUITOKENID);
	public static TokenType DEFAULT = SAML2;
}
