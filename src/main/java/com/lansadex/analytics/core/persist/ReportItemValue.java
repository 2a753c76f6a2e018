/*
 * Holds one value for a ReportItem in one of three typed slots (text, number or date), with
 * valueType kept as a free string beside them.
 */
package com.lansadex.analytics.core.persist;

import java.util.Date;

public class ReportItemValue extends BaseAuditableObject {

    /**
     * Back-reference to the owning item, set by the caller.
     */
    private ReportItem reportItem;
    /**
     * Nothing in this class checks that valueType matches the slot that is filled, or that only
     * one slot is set.
     */
    private String valueType;
    private String cvalue;
    private Double nvalue;
    private Date dvalue;
    

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public Date getDvalue() {
        return dvalue;
    }

    public void setDvalue(Date dvalue) {
        this.dvalue = dvalue;
    }

    public Double getNvalue() {
        return nvalue;
    }

    public void setNvalue(Double nvalue) {
        this.nvalue = nvalue;
    }

    /**
     * @return the reportItem
     */
    public ReportItem getReportItem() {
        return reportItem;
    }

    /**
     * @param reportItem the reportItem to set
     */
    public void setReportItem(ReportItem reportItem) {
        this.reportItem = reportItem;
    }

    /**
     * @return the valueType
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * @param valueType the valueType to set
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
    
   
}
