// JAXB binding of ResourceType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceType", propOrder = {"name","type","description","connection","policy","autologin","dropheader","cspsettings","pagelet","injector","parser","file"})
public class ResourceTypeImpl implements ResourceType {
    protected String name;
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    protected String type;
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    protected String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { this.description = value; }
    @XmlElement(name = "connection", type = ConnectionTypeImpl.class) protected ConnectionType connection;
    public ConnectionType getConnection() { return connection; }
    public void setConnection(ConnectionType value) { this.connection = value; }
    @XmlElement(name = "policy", type = PolicyTypeImpl.class) protected PolicyType policy;
    public PolicyType getPolicy() { return policy; }
    public void setPolicy(PolicyType value) { this.policy = value; }
    @XmlElement(name = "autologin", type = AutoLoginTypeImpl.class) protected AutoLoginType autologin;
    public AutoLoginType getAutologin() { return autologin; }
    public void setAutologin(AutoLoginType value) { this.autologin = value; }
    @XmlElement(name = "dropheader", type = DropHeaderTypeImpl.class) protected DropHeaderType dropheader;
    public DropHeaderType getDropheader() { return dropheader; }
    public void setDropheader(DropHeaderType value) { this.dropheader = value; }
    @XmlElement(name = "cspsettings", type = CSPSettingsTypeImpl.class) protected CSPSettingsType cspsettings;
    public CSPSettingsType getCspsettings() { return cspsettings; }
    public void setCspsettings(CSPSettingsType value) { this.cspsettings = value; }
    @XmlElement(name = "pagelet", type = PageletTypeImpl.class) protected List<PageletType> pagelet;
    public List<PageletType> getPagelet() { if (pagelet == null) pagelet = new ArrayList<PageletType>(); return pagelet; }
    @XmlElement(name = "injector", type = WebInjectorTypeImpl.class) protected List<WebInjectorType> injector;
    public List<WebInjectorType> getInjector() { if (injector == null) injector = new ArrayList<WebInjectorType>(); return injector; }
    @XmlElement(name = "parser", type = ParserTypeImpl.class) protected List<ParserType> parser;
    public List<ParserType> getParser() { if (parser == null) parser = new ArrayList<ParserType>(); return parser; }
    @XmlElement(name = "file", type = FileTypeImpl.class) protected List<FileType> file;
    public List<FileType> getFile() { if (file == null) file = new ArrayList<FileType>(); return file; }
}
