/*
 * One piece of transformed markup: a type plus a string or XML payload.
 */
package com.lansadex.transformer.xml;

public interface IMarkupFragment
{
	public PTMarkupFragmentTypes GetFragmentType();

	public String GetStringFragment();

	public IXMLFragment GetXMLFragment();
}
