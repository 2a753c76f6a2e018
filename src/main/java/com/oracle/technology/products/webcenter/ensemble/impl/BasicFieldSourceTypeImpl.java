// JAXB binding of BasicFieldSourceType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicFieldSourceType", propOrder = {"static_","profile","vault"})
public class BasicFieldSourceTypeImpl implements BasicFieldSourceType {
    @XmlElement(name = "static") protected String static_;
    public String getStatic() { return static_; }
    public void setStatic(String value) { this.static_ = value; }
    protected String profile;
    public String getProfile() { return profile; }
    public void setProfile(String value) { this.profile = value; }
    @XmlElement(name = "vault", type = CredVaultFieldTypeImpl.class) protected CredVaultFieldType vault;
    public CredVaultFieldType getVault() { return vault; }
    public void setVault(CredVaultFieldType value) { this.vault = value; }
}
