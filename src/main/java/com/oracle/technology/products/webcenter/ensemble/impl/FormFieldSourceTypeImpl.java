// JAXB binding of FormFieldSourceType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FormFieldSourceType", propOrder = {"static_","generated","vault"})
public class FormFieldSourceTypeImpl implements FormFieldSourceType {
    @XmlElement(name = "static") protected String static_;
    public String getStatic() { return static_; }
    public void setStatic(String value) { this.static_ = value; }
    @XmlElement(name = "generated", type = EmptyTypeImpl.class) protected EmptyType generated;
    public EmptyType getGenerated() { return generated; }
    public void setGenerated(EmptyType value) { this.generated = value; }
    @XmlElement(name = "vault", type = CredVaultFieldTypeImpl.class) protected CredVaultFieldType vault;
    public CredVaultFieldType getVault() { return vault; }
    public void setVault(CredVaultFieldType value) { this.vault = value; }
}
