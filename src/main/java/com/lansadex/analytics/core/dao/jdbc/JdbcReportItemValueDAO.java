package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.ReportItemValueDAO;
import com.lansadex.analytics.core.persist.ReportItem;
import com.lansadex.analytics.core.persist.ReportItemValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Values of report items in ASSYS_REPORTITEMVALUES (REPORTITEMID).
 */
class JdbcReportItemValueDAO extends JdbcBeanDAO<ReportItemValue> implements ReportItemValueDAO
{
    JdbcReportItemValueDAO()
    {
        super(ReportItemValue.class, "ASSYS_REPORTITEMVALUES");
    }

    @Override
    protected ReportItemValue build(ResultSet rs) throws SQLException, DAOException
    {
        ReportItemValue value = super.build(rs);
        value.setReportItem(new JdbcReportItemDAO().findById(rs.getLong("REPORTITEMID")));
        return value;
    }

    public List<ReportItemValue> findByReportItem(ReportItem parentItem) throws DAOException
    {
        return find("WHERE REPORTITEMID = ? ORDER BY ID", parentItem.getId());
    }

    public ReportItemValue findById(Long id) throws DAOException
    {
        return findOne("WHERE ID = ?", id);
    }
}
