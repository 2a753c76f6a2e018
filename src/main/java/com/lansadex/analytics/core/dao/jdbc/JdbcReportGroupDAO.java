package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.ReportGroupDAO;
import com.lansadex.analytics.core.persist.ReportGroup;

import java.util.List;

/**
 * Report groups in ASSYS_REPORTGROUPS, listed in SEQUENCE order.
 */
class JdbcReportGroupDAO extends JdbcBeanDAO<ReportGroup> implements ReportGroupDAO
{
    JdbcReportGroupDAO()
    {
        super(ReportGroup.class, "ASSYS_REPORTGROUPS");
    }

    public ReportGroup findByName(String name) throws DAOException
    {
        return findOne("WHERE NAME = ?", name);
    }

    public ReportGroup findById(Long id) throws DAOException
    {
        return findOne("WHERE ID = ?", id);
    }

    public List<ReportGroup> findAll() throws DAOException
    {
        return find("ORDER BY SEQUENCE, ID");
    }
}
