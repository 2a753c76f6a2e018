// JAXB binding of InjectLocationType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InjectLocationType", propOrder = {"before","after","replace"})
public class InjectLocationTypeImpl implements InjectLocationType {
    @XmlElement(name = "before", type = InjectLocationTextTypeImpl.class) protected InjectLocationTextType before;
    public InjectLocationTextType getBefore() { return before; }
    public void setBefore(InjectLocationTextType value) { this.before = value; }
    @XmlElement(name = "after", type = InjectLocationTextTypeImpl.class) protected InjectLocationTextType after;
    public InjectLocationTextType getAfter() { return after; }
    public void setAfter(InjectLocationTextType value) { this.after = value; }
    @XmlElement(name = "replace", type = InjectLocationTextTypeImpl.class) protected InjectLocationTextType replace;
    public InjectLocationTextType getReplace() { return replace; }
    public void setReplace(InjectLocationTextType value) { this.replace = value; }
}
