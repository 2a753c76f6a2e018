/*
 * Read-only lookup of report groups by name or ID, plus a listing of all groups.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.ReportGroup;

import java.util.List;

public interface ReportGroupDAO {

    ReportGroup findByName(String name) throws DAOException;

    ReportGroup findById(Long id) throws DAOException;
    
    List<ReportGroup> findAll() throws DAOException;
}
