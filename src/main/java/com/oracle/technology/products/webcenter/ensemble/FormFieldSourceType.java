// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface FormFieldSourceType {
    String getStatic();
    void setStatic(String value);
    EmptyType getGenerated();
    void setGenerated(EmptyType value);
    CredVaultFieldType getVault();
    void setVault(CredVaultFieldType value);
}
