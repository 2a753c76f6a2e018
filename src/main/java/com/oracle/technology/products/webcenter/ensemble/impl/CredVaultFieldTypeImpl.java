// JAXB binding of CredVaultFieldType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredVaultFieldType", propOrder = {})
public class CredVaultFieldTypeImpl implements CredVaultFieldType {
    @XmlValue protected String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    @XmlAttribute protected boolean shared;
    public boolean isShared() { return shared; }
    public void setShared(boolean value) { this.shared = value; }
}
