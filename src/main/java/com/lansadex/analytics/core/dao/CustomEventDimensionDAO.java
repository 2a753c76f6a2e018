/*
 * Contract for storing and querying custom event dimensions. save inserts a dimension that has no
 * ID yet and returns the generated one, while update rewrites a dimension that already has an ID,
 * so a dimension must pass through save before it can be updated. The two finders look dimensions
 * up either by their key fields or by an event type plus a partial JSON match. findByKeys signals
 * absence with null and findByCriteria with an empty list, while failures of any method surface as
 * DAOException.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.BaseCustomEventDimension;
import com.lansadex.analytics.core.persist.EventTypeDimension;

import java.util.List;

/**
 * Implementations are handed out by DAOFactory.getCustomEventDimensionDAO, so callers depend only
 * on this interface and never on a concrete class.
 */
public interface CustomEventDimensionDAO {

    /**
     * Saves the provided dimension to the persistent store. Method must blow out if <code>d</code>
     * contains an ID (calling {@link BaseCustomEventDimension#getId()} must return {@code null}.
     *
     * @param d
     *     the dimension to save
     * @return After successful saving a fact, the method should return that fact's assigned ID.
     * @throws DAOException
     *     on error
     */
    Long save(BaseCustomEventDimension d) throws DAOException;
    
    /**
     * Updates the record corresponding to the provided dimension. Method must blow up if <code>d</code> does
     * not contain an ID.
     * 
     * @param d
     *     the dimension to save
     * @throws DAOException
     *     on error
     */
    void update(BaseCustomEventDimension d) throws DAOException;
    
    /**
     * Returns a dimension which has at least these keys. If the dimension doesn't exist
     * in the persistent store, returns <code>null</code>
     * 
     * @param d
     *  The dimension to find. This object must have at least an event type and an assigned ID.
     * @return The dimension if it was found, otherwise <code>null</code>
     * @throws DAOException
     *     on error
     */
    BaseCustomEventDimension findByKeys(BaseCustomEventDimension d) throws DAOException;

    /**
     * Returns the list of dimensions which belong to the provided event type and whose JSON string is
     * similar to the provided one.
     *
     *
     * @param eventType
     *     The event type to which dimensions must belong
     * @param jsonLikeCriteria
     *     The string representation of a JSON to which this dimension's JSON values must at least partially
     *     contain the dimensions in the criteria. Contains also supports JSON arrays.
     * @return a list of satisfying dimensions, or an empty list, if none found
     * @throws DAOException on error
     */
    List<BaseCustomEventDimension> findByCriteria(EventTypeDimension eventType, String jsonLikeCriteria) throws DAOException;
}
