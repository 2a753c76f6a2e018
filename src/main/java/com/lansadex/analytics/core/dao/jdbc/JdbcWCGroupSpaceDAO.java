package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.WCGroupSpaceDAO;
import com.lansadex.analytics.core.persist.WCGroupSpace;

import java.util.List;

/**
 * Group spaces in ASSYS_WCGROUPSPACES, found by NAME or RESOURCEID.
 */
class JdbcWCGroupSpaceDAO extends JdbcBeanDAO<WCGroupSpace> implements WCGroupSpaceDAO
{
    JdbcWCGroupSpaceDAO()
    {
        super(WCGroupSpace.class, "ASSYS_WCGROUPSPACES");
    }

    public List<WCGroupSpace> getAll()
    {
        return findOrNull("ORDER BY NAME");
    }

    public WCGroupSpace findByName(String name)
    {
        return findOneOrNull("WHERE NAME = ?", name);
    }

    public WCGroupSpace findByResourceId(String resourceId)
    {
        return findOneOrNull("WHERE RESOURCEID = ?", resourceId);
    }
}
