package com.lansadex.analytics.core.persist;

import com.lansadex.analytics.core.AnalyticsUtil;

import net.sf.cglib.beans.BeanMap;

/**
 * Superclass of the dimension beans CustomEventsManager generates; their upper-cased property
 * names are reached by name through a cglib BeanMap, ignoring case.
 */
public class BaseCustomEventDimension extends BaseAuditableObject {

    private EventTypeDimension type;

    public EventTypeDimension getType() {
        return type;
    }

    public void setType(EventTypeDimension type) {
        this.type = type;
    }

    public Object getPropertyValue(String name) {
        return BeanMap.create(this).get(AnalyticsUtil.getCaseInsensitiveString(name));
    }

    public void setPropertyValue(String name, Object value) {
        BeanMap.create(this).put(AnalyticsUtil.getCaseInsensitiveString(name), value);
    }
}
