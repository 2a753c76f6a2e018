/*
 * Models a tag attribute that must be supplied: it always reports itself as required and has no
 * default, so GetDefaultValue returns null. CheckValue tests a caller-supplied string against the
 * attribute's type.
 */
package com.lansadex.tags.metadata;

import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.tags.constants.AttributeType;

// Acts as a model for a Required tag attribute
// This class takes strong input, and will throw exceptions if it is invoked illegually
public class RequiredTagAttribute extends ATagAttribute
{
  public RequiredTagAttribute(String _strName, String _strDescription)
  {
    // The two-argument form fixes the type to STRING.
    super(_strName, _strDescription, AttributeType.STRING);
  }

  public RequiredTagAttribute(String _strName, String _strDescription, AttributeType _type)
  {
    super(_strName, _strDescription, _type);
  }

  public boolean GetIsRequired()
  {
    return true;
  }

  public String GetDefaultValue()
  {
    return null;
  }

  // Checks the value to ensure it's of the correct format/type
  // Throws if illegal
  public void CheckValue(String _strValue)
  {
    try
    {
      // Any exception from the type check is rewrapped below as XPFormatException, carrying the
      // value, type, tag name and description, with the original as cause.
      AttributeType.ValidateTypeSafety(_strValue, this.m_Type);
    }
    catch (Exception e)
    {
      String strError = "Illegal value for required attribute.  Unable to convert supplied input " + _strValue + " to type " + this.m_Type + ".  Tag: " + this.m_strName + " Description: " + this.m_strDescription + ".";
      throw new XPFormatException(strError, e);
    }
  }
}
