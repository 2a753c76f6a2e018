// JAXB binding of ConnectionType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionType", propOrder = {"destination","source","urlrewrite","dhtmlrewrite","asyncrewrite"})
public class ConnectionTypeImpl implements ConnectionType {
    protected String destination;
    public String getDestination() { return destination; }
    public void setDestination(String value) { this.destination = value; }
    @XmlElement(name = "source", type = UriWithTimeoutTypeImpl.class) protected UriWithTimeoutType source;
    public UriWithTimeoutType getSource() { return source; }
    public void setSource(UriWithTimeoutType value) { this.source = value; }
    protected boolean urlrewrite;
    public boolean isUrlrewrite() { return urlrewrite; }
    public void setUrlrewrite(boolean value) { this.urlrewrite = value; }
    protected boolean dhtmlrewrite;
    public boolean isDhtmlrewrite() { return dhtmlrewrite; }
    public void setDhtmlrewrite(boolean value) { this.dhtmlrewrite = value; }
    protected boolean asyncrewrite;
    public boolean isAsyncrewrite() { return asyncrewrite; }
    public void setAsyncrewrite(boolean value) { this.asyncrewrite = value; }
}
