/*
 * Models a tag attribute that may be left out: it always reports itself as not required and
 * carries a default value. The constructor checks that default against the declared attribute
 * type, so a bad default fails when the attribute is built rather than later when it is used.
 */
package com.lansadex.tags.metadata;

import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.tags.constants.AttributeType;

// The one implementation of a non-required (optional) tag attribute
// This class takes strong input, and will throw exceptions if it is invoked illegually
public class OptionalTagAttribute extends ATagAttribute
{
  protected String m_strDefaultValue;

  public OptionalTagAttribute(String _strName, String _strDescription, AttributeType _type, String _strDefaultValue)
  {
    super(_strName, _strDescription, _type);
    this.m_strDefaultValue = _strDefaultValue;
    // This must run after the field assignment above, because the check reads m_strDefaultValue.
    // An invalid default makes the constructor throw XPFormatException.
    CheckDefaultValue();
  }

  public boolean GetIsRequired()
  {
    return false;
  }

  public String GetDefaultValue()
  {
    return this.m_strDefaultValue;
  }

  protected void CheckDefaultValue()
  {
    try
    {
      // Will throw if the input is bad
      AttributeType.ValidateTypeSafety(this.m_strDefaultValue, this.m_Type);
    }
    catch (Exception e)
    {
      // The message names the default, type, tag and description, and the original exception is
      // kept as the cause.
      String strError = "Illegal optional attribute. Unable to convert default value " + this.m_strDefaultValue + " to type " + this.m_Type + ".  Tag: " + this.m_strName + " Description: " + this.m_strDescription + ".";
      throw new XPFormatException(strError, e);
    }
  }
}
