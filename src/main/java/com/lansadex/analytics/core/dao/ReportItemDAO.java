/*
 * Read-only access to report items: filtered by type within a container report, by parent report,
 * or by ID.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.Report;
import com.lansadex.analytics.core.persist.ReportItem;

import java.util.List;

public interface ReportItemDAO {

    /**
     * Finds report items which belong to a container and match a certain item type.
     * 
     * @param containerReportId id of the container report
     * @param reportItemTypeCriteria criteria used to filter report items by their item type name
     */
    List<ReportItem> findByType(Long containerReportId, String reportItemTypeCriteria) throws DAOException;
    
    /**
     * Returns the items of the given parent report without the item-type filter that findByType
     * applies.
     */
    List<ReportItem> findByReport(Report parentReport) throws DAOException;
    
    ReportItem findById(Long itemId) throws DAOException;
}
