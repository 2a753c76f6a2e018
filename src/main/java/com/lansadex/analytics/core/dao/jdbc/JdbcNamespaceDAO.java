package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.AnalyticsUtil;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.NamespaceDAO;
import com.lansadex.analytics.core.persist.Namespace;

import java.util.List;

/**
 * Namespaces in ASSYS_NAMESPACES. URIs are stored upper-cased, as the event and dimension names
 * that embed them ({uri}name) are, so they key those names directly.
 */
class JdbcNamespaceDAO extends JdbcBeanDAO<Namespace> implements NamespaceDAO
{
    JdbcNamespaceDAO()
    {
        super(Namespace.class, "ASSYS_NAMESPACES");
    }

    public List<Namespace> findAll() throws DAOException
    {
        return find("");
    }

    public Namespace findByPrefix(String prefix) throws DAOException
    {
        return findOne("WHERE PREFIX = ?", prefix);
    }

    public Namespace findByUri(String uri) throws DAOException
    {
        return findOne("WHERE URI = ?", AnalyticsUtil.getCaseInsensitiveString(uri));
    }

    public Long save(Namespace namespace) throws DAOException
    {
        namespace.setUri(AnalyticsUtil.getCaseInsensitiveString(namespace.getUri()));
        return insert(namespace, "URI, PREFIX", namespace.getUri(), namespace.getPrefix());
    }
}
