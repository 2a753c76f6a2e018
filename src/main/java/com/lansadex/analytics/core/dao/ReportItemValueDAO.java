/*
 * Reads the values stored under a report item, either all values of a given item or a single value
 * looked up by ID.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.ReportItem;
import com.lansadex.analytics.core.persist.ReportItemValue;

import java.util.List;

public interface ReportItemValueDAO {

    List<ReportItemValue> findByReportItem(ReportItem parentItem) throws DAOException;
    
    ReportItemValue findById(Long id) throws DAOException;
}
