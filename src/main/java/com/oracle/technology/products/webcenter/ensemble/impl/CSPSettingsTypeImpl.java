// JAXB binding of CSPSettingsType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CSPSettingsType", propOrder = {"logintoken"})
public class CSPSettingsTypeImpl implements CSPSettingsType {
    protected boolean logintoken;
    public boolean isLogintoken() { return logintoken; }
    public void setLogintoken(boolean value) { this.logintoken = value; }
}
