package com.lansadex.analytics.core.persist;

/**
 * A value bound to a named placeholder (:name) of a query.
 */
public class NamedParameter {

    private final String name;
    private final Object value;

    public NamedParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public NamedParameter(NamedParameter copy) {
        this(copy.name, copy.value);
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
