// JAXB binding of KerberosLoginType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KerberosLoginType", propOrder = {"username","password","spn"})
public class KerberosLoginTypeImpl implements KerberosLoginType {
    @XmlElement(name = "username", type = BasicFieldSourceTypeImpl.class) protected BasicFieldSourceType username;
    public BasicFieldSourceType getUsername() { return username; }
    public void setUsername(BasicFieldSourceType value) { this.username = value; }
    @XmlElement(name = "password", type = BasicFieldSourceTypeImpl.class) protected BasicFieldSourceType password;
    public BasicFieldSourceType getPassword() { return password; }
    public void setPassword(BasicFieldSourceType value) { this.password = value; }
    protected String spn;
    public String getSpn() { return spn; }
    public void setSpn(String value) { this.spn = value; }
}
