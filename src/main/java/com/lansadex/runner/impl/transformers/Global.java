/*
 * Shared text helpers of the transformers.
 */
package com.lansadex.runner.impl.transformers;

public class Global
{
	/** Escapes &amp;, &lt; and &gt;, and both quote characters when bQuotes is set. */
	public static String XMLEncode(String s, boolean bQuotes)
	{
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append(bQuotes ? "&quot;" : "\""); break;
				case '\'': sb.append(bQuotes ? "&#39;" : "'"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
