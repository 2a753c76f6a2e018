/*
 * Defines the three producer kinds, each pairing a lowercase persisted type string with two
 * strings used by the UI. toString gives the persisted form and fromString reads it back, so a
 * stored value round-trips, and an unknown or missing value becomes WEB. The capability checks
 * group WEB and CSP together as CSP compatible and set CCF apart.
 */
package com.lansadex.runner.shared;

/**
 * Represents the available type of producer definition. The types indicate the capabilities
 * supported in the runner.
 */
public enum ProducerTypeEnum
{
	WEB("web", "TYPE_WEB", "TYPE_WEB_DESC"),
	CSP("csp", "TYPE_CSP", "TYPE_CSP_DESC"),
	CCF("ccf", "TYPE_CCF", "TYPE_CCF_DESC");

	//the persisted type
	private String m_type;

	//below are the properties used in UI
	private String m_name;
	private String m_desc;

	ProducerTypeEnum(String type, String name, String desc)
	{
		m_type = type;
		m_name = name;
		m_desc = desc;
	}

	/**
	 * returns true if this producer's type is CSP compatible (webptlet with csp common api support),
	 * for example, csp and web producer types are both CSP compatible
	 */
	public boolean isCSPCompatible()
	{
		// WEB and CSP give true; CCF gives false.
		return (this.equals(WEB) || this.equals(CSP));
	}

	/**
	 * returns true if this producer's type supports CSP
	 */
	public boolean isCSPProducer()
	{
		return this.equals(CSP);
	}

	/**
	 * returns true if this producer's type is CCF
	 */
	public boolean isCCFCompatible()
	{
		return this.equals(CCF);
	}

	/**
	 * Always returns false.
	 * @return false
	 */
	public boolean isOpenSocialCompatible()
	{
		return false;
	}

	public String toString()
	{
		// Returns the lowercase persisted form, e.g. "ccf", which fromString maps back to CCF.
		return m_type;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_desc;
	}

	/**
	 * Converts from the string version to the type. If the string is null or not recognized
	 * we return WEB as the default.
	 */
	public static ProducerTypeEnum fromString(String type)
	{
		if (type == null) return WEB;
		try
		{
			// Upper-casing turns a persisted form such as "csp" into the constant name "CSP". Any
			// other word, e.g. "portal", makes valueOf throw and ends in the catch.
			return Enum.valueOf(ProducerTypeEnum.class, type.toUpperCase());
		}
		catch(IllegalArgumentException exc)
		{
			return WEB;
		}
	}
}
