// JAXB binding of FormLoginType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FormLoginType", propOrder = {"formlocation","submitlocation","logoutlocation","errorlocation","formfield"})
public class FormLoginTypeImpl implements FormLoginType {
    @XmlElement(name = "formlocation", type = FormUrlTypeImpl.class) protected FormUrlType formlocation;
    public FormUrlType getFormlocation() { return formlocation; }
    public void setFormlocation(FormUrlType value) { this.formlocation = value; }
    @XmlElement(name = "submitlocation", type = FormSubmitTypeImpl.class) protected FormSubmitType submitlocation;
    public FormSubmitType getSubmitlocation() { return submitlocation; }
    public void setSubmitlocation(FormSubmitType value) { this.submitlocation = value; }
    @XmlElement(name = "logoutlocation", type = FormUrlTypeImpl.class) protected FormUrlType logoutlocation;
    public FormUrlType getLogoutlocation() { return logoutlocation; }
    public void setLogoutlocation(FormUrlType value) { this.logoutlocation = value; }
    @XmlElement(name = "errorlocation", type = FormUrlTypeImpl.class) protected FormUrlType errorlocation;
    public FormUrlType getErrorlocation() { return errorlocation; }
    public void setErrorlocation(FormUrlType value) { this.errorlocation = value; }
    @XmlElement(name = "formfield", type = FormFieldTypeImpl.class) protected List<FormFieldType> formfield;
    public List<FormFieldType> getFormfield() { if (formfield == null) formfield = new ArrayList<FormFieldType>(); return formfield; }
}
