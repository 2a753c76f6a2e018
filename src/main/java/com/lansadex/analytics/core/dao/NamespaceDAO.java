/*
 * Finds namespaces by prefix or by URI, or lists all of them, and inserts new namespaces,
 * returning the generated ID.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.Namespace;

import java.util.List;

public interface NamespaceDAO {
    List<Namespace> findAll() throws DAOException;

    Namespace findByPrefix(String prefix) throws DAOException;
    
    Namespace findByUri(String uri) throws DAOException;

    Long save(Namespace namespace) throws DAOException;
}
