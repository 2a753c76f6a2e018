// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

import java.util.List;

public interface FormLoginType {
    FormUrlType getFormlocation();
    void setFormlocation(FormUrlType value);
    FormSubmitType getSubmitlocation();
    void setSubmitlocation(FormSubmitType value);
    FormUrlType getLogoutlocation();
    void setLogoutlocation(FormUrlType value);
    FormUrlType getErrorlocation();
    void setErrorlocation(FormUrlType value);
    List<FormFieldType> getFormfield();
}
