// JAXB binding of UriWithTimeoutType: element names are the lowercased property names.
package com.oracle.technology.products.webcenter.ensemble.impl;

import com.oracle.technology.products.webcenter.ensemble.*;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UriWithTimeoutType", propOrder = {})
public class UriWithTimeoutTypeImpl implements UriWithTimeoutType {
    @XmlValue protected String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    @XmlAttribute protected String timeout;
    public String getTimeout() { return timeout; }
    public void setTimeout(String value) { this.timeout = value; }
}
