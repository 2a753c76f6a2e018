// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

public interface BasicFieldSourceType {
    String getStatic();
    void setStatic(String value);
    String getProfile();
    void setProfile(String value);
    CredVaultFieldType getVault();
    void setVault(CredVaultFieldType value);
}
