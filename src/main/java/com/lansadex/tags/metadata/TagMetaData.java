/*
 * Stores the name, description and optional example for a tag behind ITagMetaData. Both
 * constructors lowercase the name through XPStringUtility, so a tag declared as "MyTag" reports
 * "mytag".
 */
package com.lansadex.tags.metadata;

import com.lansadex.openfoundation.util.XPStringUtility;

// Provides the base implementation for ITagMetaData
// Instances are immutable
public class TagMetaData implements ITagMetaData
{
  protected String m_strName;
  protected String m_strDescription;
  protected String m_strExample;

  // Use this constructor if you don't need an example
  public TagMetaData(String _strName, String _strDescription)
  {
    this.m_strName = XPStringUtility.ToLowerCase(_strName);
    this.m_strDescription = _strDescription;
    // With this constructor, GetExample returns null.
    this.m_strExample = null;
  }

  public TagMetaData(String _strName, String _strDescription, String _strExample)
  {
    this.m_strName = XPStringUtility.ToLowerCase(_strName);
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
