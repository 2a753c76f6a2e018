// JAXB binding of FileType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileType", propOrder = {"path","mimetype","mdsid"})
public class FileTypeImpl implements FileType {
    protected String path;
    public String getPath() { return path; }
    public void setPath(String value) { this.path = value; }
    protected String mimetype;
    public String getMimetype() { return mimetype; }
    public void setMimetype(String value) { this.mimetype = value; }
    protected String mdsid;
    public String getMdsid() { return mdsid; }
    public void setMdsid(String value) { this.mdsid = value; }
}
