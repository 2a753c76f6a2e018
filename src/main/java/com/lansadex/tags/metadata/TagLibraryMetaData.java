/*
 * Holds the display name, library name, description and numeric version of a tag library. Equals
 * treats two instances as the same library when name and version match, ignoring the display name
 * and description.
 */
package com.lansadex.tags.metadata;

import com.lansadex.openfoundation.util.XPStringUtility;

// Defines metadata for the tag library itself
// Instances are immutable.
public class TagLibraryMetaData
{
  protected String m_strDisplayName;
  protected String m_strLibraryName;
  protected String m_strDescription;
  protected double m_nVersion;

  public TagLibraryMetaData(String _strDisplayName, String _strLibraryName, String _strDescription, double _nVersion)
  {
    this.m_strDisplayName = _strDisplayName;
    // Lowercasing here means "MyLib" and "mylib" give equal names in Equals.
    this.m_strLibraryName = XPStringUtility.ToLowerCase(_strLibraryName);
    this.m_strDescription = _strDescription;
    this.m_nVersion = _nVersion;
  }

  public String GetDisplayName()
  {
    return this.m_strDisplayName;
  }

  public String GetName()
  {
    return this.m_strLibraryName;
  }

  public String GetDescription()
  {
    return this.m_strDescription;
  }

  public double GetVersion()
  {
    return this.m_nVersion;
  }

  // The equals method only compares the library name and the version
  // Any object which doesn't cast gets false
  public boolean Equals(Object _object)
  {
    try
    {
      // A non-TagLibraryMetaData argument throws ClassCastException here, and a null argument
      // throws NullPointerException on the next line. Both land in the empty catch and yield
      // false.
      TagLibraryMetaData myTagLibraryMetaData = (TagLibraryMetaData) _object;
      // Versions use exact double equality, so 1.10 matches 1.1 but 1.1 does not match 1.2.
      if (!myTagLibraryMetaData.GetName().equals(GetName()) || myTagLibraryMetaData.GetVersion() != GetVersion())
        return false;
      else
        return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }
}
