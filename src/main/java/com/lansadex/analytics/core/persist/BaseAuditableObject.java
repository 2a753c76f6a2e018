package com.lansadex.analytics.core.persist;

import java.util.Date;

/**
 * Persistent bean with the CREATED and LASTMODIFIED audit columns.
 */
public class BaseAuditableObject extends BasePersistableObject {

    private Date created;
    private Date lastUpdated;

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
