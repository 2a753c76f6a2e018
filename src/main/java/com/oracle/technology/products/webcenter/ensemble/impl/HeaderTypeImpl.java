// JAXB binding of HeaderType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HeaderType", propOrder = {})
public class HeaderTypeImpl implements HeaderType {
    @XmlAttribute protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    @XmlValue protected String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
