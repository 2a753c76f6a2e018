package com.lansadex.analytics.core.persist;

/**
 * Places a report item under a parent (composed) report at a sequence position.
 */
public class ReportComposition extends BaseAuditableObject {

    private Report parentReport;
    private ReportItem reportItem;
    private Integer sequence;

    public Report getParentReport() {
        return parentReport;
    }

    public void setParentReport(Report parentReport) {
        this.parentReport = parentReport;
    }

    public ReportItem getReportItem() {
        return reportItem;
    }

    public void setReportItem(ReportItem reportItem) {
        this.reportItem = reportItem;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
}
