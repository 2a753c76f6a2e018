/*
 * Maps an exact, case-sensitive mode string (comment, inline or fullpage) to a constant with three
 * flags: whether the error is caught, whether it is forwarded, and whether the parent page is
 * consumed.
 */
package com.lansadex.runner.pagelets;

public enum PageletHTTPErrorMode
{
	ERROR_WITH_COMMENT("comment", true, false, false),
	FORWARD_ERROR_INLINE("inline", false, true, false),
	FORWARD_ERROR_FULLPAGE("fullpage", false, true, true);

	private String m_mode = null;
	private boolean m_catchError = true;
	private boolean m_forwardError = false;
	private boolean m_consumeParentPage = false;

	/**
	 * Returns the first constant whose string equals comp, or null for null, empty or unknown
	 * input; Inline gives null because isMode compares case-sensitively.
	 */
	public static final PageletHTTPErrorMode getHTTPErrorMode(String comp) {

		for (PageletHTTPErrorMode mode : PageletHTTPErrorMode.values()) {
			if (mode.isMode(comp))
				return mode;
		}

		return null;
	}
	
	private PageletHTTPErrorMode(String mode, boolean catchError, boolean forwardError, boolean consumeParentPage)
	{
		m_mode = mode;
		m_catchError = catchError;
		m_forwardError = forwardError;
		m_consumeParentPage = consumeParentPage;
	}

	public boolean isMode(String comp) {
		if (comp == null || comp.equalsIgnoreCase(""))
			return false;

		if (m_mode == null || m_mode.equalsIgnoreCase(""))
			return false;

		return comp.equals(m_mode) ? true : false;
	}

	public boolean isCatchingMode()
	{
		return m_catchError;
	}
	
	public boolean isForwardingMode()
	{
		return m_forwardError;
	}
	
	public boolean isConsumeParentPage()
	{
		return m_consumeParentPage;
	}

}
