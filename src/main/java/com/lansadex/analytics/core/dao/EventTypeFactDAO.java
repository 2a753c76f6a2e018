/*
 * Looks up event type facts by fact ID, by owning event ID, by event ID plus name, or all at once,
 * and inserts new facts, returning the generated ID; multi-row lookups return sets.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.EventTypeFact;

import java.util.Set;

public interface EventTypeFactDAO {

    Set<EventTypeFact> findByEventId(Long eventId) throws DAOException;

    Long save(EventTypeFact fact) throws DAOException;
    
    EventTypeFact findById(Long factId) throws DAOException;
    
    Set<EventTypeFact> findAll() throws DAOException;
    
    EventTypeFact findByEventIdAndName(Long eventTypeId, String name) throws DAOException;

}
