package com.lansadex.analytics.core.persist;

/**
 * Superclass of generated beans for action event types, whose tables have no USERID column.
 */
public class BaseActionEventFact extends BaseCustomEventFact {
}
