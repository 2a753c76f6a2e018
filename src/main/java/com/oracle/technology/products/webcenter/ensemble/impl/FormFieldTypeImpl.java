// JAXB binding of FormFieldType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FormFieldType", propOrder = {"fieldname","fieldvalue"})
public class FormFieldTypeImpl implements FormFieldType {
    protected String fieldname;
    public String getFieldname() { return fieldname; }
    public void setFieldname(String value) { this.fieldname = value; }
    @XmlElement(name = "fieldvalue", type = FormFieldSourceTypeImpl.class) protected FormFieldSourceType fieldvalue;
    public FormFieldSourceType getFieldvalue() { return fieldvalue; }
    public void setFieldvalue(FormFieldSourceType value) { this.fieldvalue = value; }
}
