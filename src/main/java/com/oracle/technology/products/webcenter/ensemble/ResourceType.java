// Schema type of the metadata store documents (JAXB-1 style bean interface).
package com.oracle.technology.products.webcenter.ensemble;

import java.util.List;

public interface ResourceType {
    String getName();
    void setName(String value);
    String getType();
    void setType(String value);
    String getDescription();
    void setDescription(String value);
    ConnectionType getConnection();
    void setConnection(ConnectionType value);
    PolicyType getPolicy();
    void setPolicy(PolicyType value);
    AutoLoginType getAutologin();
    void setAutologin(AutoLoginType value);
    DropHeaderType getDropheader();
    void setDropheader(DropHeaderType value);
    CSPSettingsType getCspsettings();
    void setCspsettings(CSPSettingsType value);
    List<PageletType> getPagelet();
    List<WebInjectorType> getInjector();
    List<ParserType> getParser();
    List<FileType> getFile();
}
