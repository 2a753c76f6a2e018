package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.TimeIntervalDAO;
import com.lansadex.analytics.core.persist.TimeInterval;

import java.util.List;

/**
 * Time intervals reports can group by, in ASSYS_TIMEINTERVALS, ordered by VALUE.
 */
class JdbcTimeIntervalDAO extends JdbcBeanDAO<TimeInterval> implements TimeIntervalDAO
{
    JdbcTimeIntervalDAO()
    {
        super(TimeInterval.class, "ASSYS_TIMEINTERVALS");
    }

    public List<TimeInterval> getAll()
    {
        return findOrNull("ORDER BY VALUE");
    }
}
