// JAXB binding of InjectLocationTextType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InjectLocationTextType", propOrder = {})
public class InjectLocationTextTypeImpl implements InjectLocationTextType {
    @XmlValue protected String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    @XmlAttribute protected boolean ignorecase;
    public boolean isIgnorecase() { return ignorecase; }
    public void setIgnorecase(boolean value) { this.ignorecase = value; }
    @XmlAttribute protected boolean enclosingtag;
    public boolean isEnclosingtag() { return enclosingtag; }
    public void setEnclosingtag(boolean value) { this.enclosingtag = value; }
}
