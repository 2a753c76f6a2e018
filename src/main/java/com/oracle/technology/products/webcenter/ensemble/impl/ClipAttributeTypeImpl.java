// JAXB binding of ClipAttributeType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClipAttributeType", propOrder = {"attributename","attributevalue"})
public class ClipAttributeTypeImpl implements ClipAttributeType {
    protected String attributename;
    public String getAttributename() { return attributename; }
    public void setAttributename(String value) { this.attributename = value; }
    protected String attributevalue;
    public String getAttributevalue() { return attributevalue; }
    public void setAttributevalue(String value) { this.attributevalue = value; }
}
