package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.ReportItemDAO;
import com.lansadex.analytics.core.persist.Report;
import com.lansadex.analytics.core.persist.ReportItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Report items in ASSYS_REPORTITEMS; an item comes with its report (REPORTID), dimension
 * (DIMENSIONID) and fact (FACTID). The type criteria is a LIKE pattern on ITEMTYPE.
 */
class JdbcReportItemDAO extends JdbcBeanDAO<ReportItem> implements ReportItemDAO
{
    JdbcReportItemDAO()
    {
        super(ReportItem.class, "ASSYS_REPORTITEMS");
    }

    @Override
    protected ReportItem build(ResultSet rs) throws SQLException, DAOException
    {
        ReportItem item = super.build(rs);
        item.setReport(new JdbcReportDAO().findById(rs.getLong("REPORTID")));
        long dimId = rs.getLong("DIMENSIONID");
        if (!rs.wasNull())
        {
            item.setEventDimension(new JdbcEventTypeDimensionDAO().findById(dimId));
        }
        long factId = rs.getLong("FACTID");
        if (!rs.wasNull())
        {
            item.setEventFact(new JdbcEventTypeFactDAO().findById(factId));
        }
        return item;
    }

    public List<ReportItem> findByType(Long containerReportId, String reportItemTypeCriteria) throws DAOException
    {
        return find("WHERE REPORTID = ? AND ITEMTYPE LIKE ? ORDER BY ID", containerReportId, reportItemTypeCriteria);
    }

    public List<ReportItem> findByReport(Report parentReport) throws DAOException
    {
        return find("WHERE REPORTID = ? ORDER BY ID", parentReport.getId());
    }

    public ReportItem findById(Long itemId) throws DAOException
    {
        return findOne("WHERE ID = ?", itemId);
    }
}
