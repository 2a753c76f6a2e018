// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface FormFieldType {
    String getFieldname();
    void setFieldname(String value);
    FormFieldSourceType getFieldvalue();
    void setFieldvalue(FormFieldSourceType value);
}
