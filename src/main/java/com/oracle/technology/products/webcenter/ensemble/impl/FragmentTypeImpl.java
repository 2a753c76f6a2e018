// JAXB binding of FragmentType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FragmentType", propOrder = {"type","regex"})
public class FragmentTypeImpl implements FragmentType {
    protected String type;
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    protected String regex;
    public String getRegex() { return regex; }
    public void setRegex(String value) { this.regex = value; }
}
