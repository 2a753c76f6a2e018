// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface AutoLoginType {
    BasicLoginType getBasiclogin();
    void setBasiclogin(BasicLoginType value);
    FormLoginType getFormlogin();
    void setFormlogin(FormLoginType value);
    NtlmLoginType getNtlmlogin();
    void setNtlmlogin(NtlmLoginType value);
    KerberosLoginType getKerberoslogin();
    void setKerberoslogin(KerberosLoginType value);
}
