/*
 * A pt: tag as rows of type, name and value.
 */
package com.lansadex.transformer.xml;

public interface IXMLFragment
{
	public PTXMLTypes GetType(int _nRowIndex);

	public String GetName(int _nRowIndex);

	public String GetValue(int _nRowIndex);

	public int GetNumberOfRows();
}
