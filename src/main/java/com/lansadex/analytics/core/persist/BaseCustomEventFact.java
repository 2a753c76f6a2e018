package com.lansadex.analytics.core.persist;

import com.lansadex.analytics.core.AnalyticsUtil;

import java.util.Date;

import net.sf.cglib.beans.BeanMap;

/**
 * Superclass of the event beans CustomEventsManager generates: the event type, user, time and
 * moment of one event, plus its facts reached by name (ignoring case) through a cglib BeanMap.
 * Without an explicit time id, the time id is the hour key of the event date.
 */
public class BaseCustomEventFact extends BasePersistableObject {

    private EventType type;
    private Long userId;
    private Long timeId;
    private Date eventDate;

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTimeId() {
        return timeId == null && eventDate != null ? TimeDim.lookupId(eventDate) : timeId;
    }

    public void setTimeId(Long timeId) {
        this.timeId = timeId;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public Object getPropertyValue(String name) {
        return BeanMap.create(this).get(AnalyticsUtil.getCaseInsensitiveString(name));
    }

    public void setPropertyValue(String name, Object value) {
        BeanMap.create(this).put(AnalyticsUtil.getCaseInsensitiveString(name), value);
    }
}
