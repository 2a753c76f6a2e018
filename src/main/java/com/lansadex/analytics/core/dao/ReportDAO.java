/*
 * Read-only lookup of reports by name or ID, plus a listing of all of them.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.Report;

import java.util.List;

public interface ReportDAO {

    Report findByName(String name) throws DAOException;

    Report findById(Long id) throws DAOException;
    
    List<Report> findAll() throws DAOException;
}
