// JAXB binding of UserPreferenceType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserPreferenceType", propOrder = {"name","value","user"})
public class UserPreferenceTypeImpl implements UserPreferenceType {
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    protected String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    protected String user;
    public String getUser() { return user; }
    public void setUser(String value) { this.user = value; }
}
