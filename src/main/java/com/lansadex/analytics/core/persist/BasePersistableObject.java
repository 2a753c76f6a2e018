package com.lansadex.analytics.core.persist;

/**
 * Base of every persistent bean: the surrogate key ID.
 */
public class BasePersistableObject {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
