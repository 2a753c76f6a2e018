package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.AnalyticsUtil;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.EventTypeFactDAO;
import com.lansadex.analytics.core.persist.EventTypeFact;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Facts of event types in ASSYS_EVENTFACTS; names and columns are stored upper-cased. A fact read
 * back carries its event type id and, when it refers to a dimension, that dimension with its
 * properties.
 */
class JdbcEventTypeFactDAO extends JdbcBeanDAO<EventTypeFact> implements EventTypeFactDAO
{
    JdbcEventTypeFactDAO()
    {
        super(EventTypeFact.class, "ASSYS_EVENTFACTS");
    }

    @Override
    protected EventTypeFact build(ResultSet rs) throws SQLException, DAOException
    {
        EventTypeFact fact = super.build(rs);
        if (fact.getDimensionId() != null)
        {
            fact.setEventTypeDimension(new JdbcEventTypeDimensionDAO().findById(fact.getDimensionId()));
            fact.setUsingExistingDimension(true);
        }
        return fact;
    }

    public Set<EventTypeFact> findByEventId(Long eventId) throws DAOException
    {
        return new HashSet<EventTypeFact>(find("WHERE EVENTTYPEID = ?", eventId));
    }

    public Long save(EventTypeFact fact) throws DAOException
    {
        Long dimensionId = fact.getEventTypeDimension() != null ? fact.getEventTypeDimension().getId() : fact.getDimensionId();
        fact.setDimensionId(dimensionId);
        return insert(fact, "EVENTTYPEID, NAME, COLUMNNAME, COLUMNTYPEID, COLUMNLENGTH, DIMENSIONID",
                fact.getEventTypeId(), AnalyticsUtil.getCaseInsensitiveString(fact.getName()),
                AnalyticsUtil.getCaseInsensitiveString(fact.getColumnName()), fact.getColumnTypeId(),
                fact.getColumnLength(), dimensionId);
    }

    public EventTypeFact findById(Long factId) throws DAOException
    {
        return findOne("WHERE ID = ?", factId);
    }

    public Set<EventTypeFact> findAll() throws DAOException
    {
        return new HashSet<EventTypeFact>(find(""));
    }

    public EventTypeFact findByEventIdAndName(Long eventTypeId, String name) throws DAOException
    {
        return findOne("WHERE EVENTTYPEID = ? AND NAME = ?", eventTypeId, AnalyticsUtil.getCaseInsensitiveString(name));
    }
}
