/*
 * Gives the same ITagMetaData shape as TagMetaData, but keeps the name exactly as given with no
 * lowercasing. A tag declared as "MyTag" stays "MyTag".
 */
package com.lansadex.tags.metadata.legacy;

import com.lansadex.tags.metadata.ITagMetaData;

// Implements the ITagMetaData interface using old-style strings
public class LegacyTagMetaData implements ITagMetaData
{
  protected String m_strName;
  protected String m_strDescription;
  protected String m_strExample;

  // Use this constructor if you don't need an example
  public LegacyTagMetaData(String _strName, String _strDescription)
  {
    this.m_strName = _strName;
    this.m_strDescription = _strDescription;
    // With this constructor, GetExample returns null.
    this.m_strExample = null;
  }

  public LegacyTagMetaData(String _strName, String _strDescription, String _strExample)
  {
    this.m_strName = _strName;
    this.m_strDescription = _strDescription;
    this.m_strExample = _strExample;
  }

  public String GetName()
  {
    return this.m_strName;
  }

  public String GetDescription()
  {
    return this.m_strDescription;
  }

  public String GetExample()
  {
    return this.m_strExample;
  }
}
