package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.ReportDAO;
import com.lansadex.analytics.core.persist.Report;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Reports in ASSYS_REPORTS; a report comes with its group (REPORTGROUPID) and event type (EVENTID).
 */
class JdbcReportDAO extends JdbcBeanDAO<Report> implements ReportDAO
{
    JdbcReportDAO()
    {
        super(Report.class, "ASSYS_REPORTS");
    }

    @Override
    protected Report build(ResultSet rs) throws SQLException, DAOException
    {
        Report report = super.build(rs);
        long groupId = rs.getLong("REPORTGROUPID");
        if (!rs.wasNull())
        {
            report.setReportGroup(new JdbcReportGroupDAO().findById(groupId));
        }
        long eventId = rs.getLong("EVENTID");
        if (!rs.wasNull())
        {
            report.setEventType(new JdbcEventTypeDAO().findById(eventId));
        }
        return report;
    }

    public Report findByName(String name) throws DAOException
    {
        return findOne("WHERE NAME = ?", name);
    }

    public Report findById(Long id) throws DAOException
    {
        return findOne("WHERE ID = ?", id);
    }

    public List<Report> findAll() throws DAOException
    {
        return find("ORDER BY SEQUENCE, ID");
    }
}
