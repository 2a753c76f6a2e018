package com.lansadex.analytics.core.persist;

/**
 * A named group of reports.
 */
public class ReportGroup extends BaseAuditableObject {

    private String name;
    private String description;
    private Integer sequence;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
}
