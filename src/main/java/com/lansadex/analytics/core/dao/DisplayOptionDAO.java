/*
 * Read-only lookup of the display options attached to a report, keyed by report name.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.DisplayOption;

import java.util.List;

public interface DisplayOptionDAO {

    List<DisplayOption> findByReportName(String reportName);
}
