/*
 * Lists all WCGroupSpace records, or finds one by name or by resource ID.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.WCGroupSpace;

import java.util.List;

public interface WCGroupSpaceDAO {

    List<WCGroupSpace> getAll();

    WCGroupSpace findByName(String name);

    WCGroupSpace findByResourceId(String resourceId);
}
