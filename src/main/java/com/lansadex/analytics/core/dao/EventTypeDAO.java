/*
 * Finds event types by name or ID, lists the custom persistent ones, and inserts new event types,
 * returning their generated ID.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.EventType;

import java.util.List;

public interface EventTypeDAO {

    List<EventType> findAllCustomPersistent() throws DAOException;

    EventType findByName(String name) throws DAOException;

    EventType findById(Long id) throws DAOException;
    
    Long save(EventType eventType) throws DAOException;
}
