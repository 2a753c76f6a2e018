/*
 * Retrieves the composition entries beneath a parent report, starting either from the Report
 * object or from its ID, and optionally narrowed by a report item type criteria string.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.Report;
import com.lansadex.analytics.core.persist.ReportComposition;

import java.util.List;

public interface ReportCompositionDAO {

    List<ReportComposition> findByParentReport(Report report) throws DAOException;
    
    List<ReportComposition> findByParentReportId (Long reportId) throws DAOException;
    
    List<ReportComposition> findByParentReportIdAndCriteria (Long reportId, String reportItemTypeCriteria) throws DAOException;
}
