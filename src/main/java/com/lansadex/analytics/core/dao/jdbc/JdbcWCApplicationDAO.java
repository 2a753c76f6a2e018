package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.WCApplicationDAO;
import com.lansadex.analytics.core.persist.WCApplication;

/**
 * Applications in ASSYS_WCAPPLICATIONS.
 */
class JdbcWCApplicationDAO extends JdbcBeanDAO<WCApplication> implements WCApplicationDAO
{
    JdbcWCApplicationDAO()
    {
        super(WCApplication.class, "ASSYS_WCAPPLICATIONS");
    }

    public WCApplication findByName(String name)
    {
        return findOneOrNull("WHERE NAME = ?", name);
    }
}
