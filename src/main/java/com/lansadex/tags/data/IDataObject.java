/*
 * A named set of string values, read in attribute values as $object.key.
 */
package com.lansadex.tags.data;

public interface IDataObject
{
    String GetData(String _strKey);

    void SetData(String _strKey, String _strValue);
}
