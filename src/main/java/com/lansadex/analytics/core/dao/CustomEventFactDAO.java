/*
 * Declares batch persistence of custom event facts, saving a whole list in one call.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.BaseCustomEventFact;

import java.util.List;

public interface CustomEventFactDAO {

    void save(List<BaseCustomEventFact> facts) throws DAOException;
}
