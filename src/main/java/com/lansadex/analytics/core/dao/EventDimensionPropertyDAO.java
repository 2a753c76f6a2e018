/*
 * Loads the properties belonging to one event dimension as a set, and inserts new properties,
 * returning the generated ID.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.EventDimensionProperty;

import java.util.Set;

public interface EventDimensionPropertyDAO {

    Set<EventDimensionProperty> findByDimensionId(Long eventDimensionId) throws DAOException;
    
    Long save(EventDimensionProperty entity) throws DAOException;
}
