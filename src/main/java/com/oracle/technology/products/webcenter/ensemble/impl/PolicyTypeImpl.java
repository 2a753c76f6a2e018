// JAXB binding of PolicyType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyType", propOrder = {"anonymous","allowrole"})
public class PolicyTypeImpl implements PolicyType {
    @XmlElement(name = "anonymous", type = EmptyTypeImpl.class) protected EmptyType anonymous;
    public EmptyType getAnonymous() { return anonymous; }
    public void setAnonymous(EmptyType value) { this.anonymous = value; }
    protected List<String> allowrole;
    public List<String> getAllowrole() { if (allowrole == null) allowrole = new ArrayList<String>(); return allowrole; }
}
