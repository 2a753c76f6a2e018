/*
 * Reads event type dimensions by ID, by unique name or all at once, and inserts new dimensions,
 * returning their generated ID; every method may throw DAOException.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.EventTypeDimension;

import java.util.List;

public interface EventTypeDimensionDAO {

    List<EventTypeDimension> findAll() throws DAOException;

    EventTypeDimension findById(Long id) throws DAOException;
    
    EventTypeDimension findByName(String uniqueName) throws DAOException;
    
    Long save(EventTypeDimension eventDimension) throws DAOException;
}
