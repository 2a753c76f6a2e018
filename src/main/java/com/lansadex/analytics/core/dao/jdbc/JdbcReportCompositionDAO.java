package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.ReportCompositionDAO;
import com.lansadex.analytics.core.persist.Report;
import com.lansadex.analytics.core.persist.ReportComposition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Items placed under composed reports, in ASSYS_REPORTCOMPOSITIONS (PARENTREPORTID, REPORTITEMID),
 * in SEQUENCE order; the criteria is a LIKE pattern on the item's ITEMTYPE.
 */
class JdbcReportCompositionDAO extends JdbcBeanDAO<ReportComposition> implements ReportCompositionDAO
{
    JdbcReportCompositionDAO()
    {
        super(ReportComposition.class, "ASSYS_REPORTCOMPOSITIONS");
    }

    @Override
    protected ReportComposition build(ResultSet rs) throws SQLException, DAOException
    {
        ReportComposition c = super.build(rs);
        c.setParentReport(new JdbcReportDAO().findById(rs.getLong("PARENTREPORTID")));
        c.setReportItem(new JdbcReportItemDAO().findById(rs.getLong("REPORTITEMID")));
        return c;
    }

    public List<ReportComposition> findByParentReport(Report report) throws DAOException
    {
        return findByParentReportId(report.getId());
    }

    public List<ReportComposition> findByParentReportId(Long reportId) throws DAOException
    {
        return find("WHERE PARENTREPORTID = ? ORDER BY SEQUENCE, ID", reportId);
    }

    public List<ReportComposition> findByParentReportIdAndCriteria(Long reportId, String reportItemTypeCriteria) throws DAOException
    {
        return find("WHERE PARENTREPORTID = ? AND REPORTITEMID IN (SELECT ID FROM ASSYS_REPORTITEMS WHERE ITEMTYPE LIKE ?)"
                + " ORDER BY SEQUENCE, ID", reportId, reportItemTypeCriteria);
    }
}
