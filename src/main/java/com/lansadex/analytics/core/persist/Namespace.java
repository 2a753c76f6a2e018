package com.lansadex.analytics.core.persist;

/**
 * An XML namespace of event and dimension names ({uri}name), with the prefix used in entity names.
 */
public class Namespace extends BaseAuditableObject {

    private String uri;
    private String prefix;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
