/*
 * Supplies the JDBC implementation behind each DAO interface it overrides. Every getter builds a
 * new instance on each call, and the factory caches or shares nothing, so two calls never return
 * the same object.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.ConfigValueDAO;
import com.lansadex.analytics.core.dao.CustomEventDimensionDAO;
import com.lansadex.analytics.core.dao.CustomEventFactDAO;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dao.DateRangeDAO;
import com.lansadex.analytics.core.dao.DisplayOptionDAO;
import com.lansadex.analytics.core.dao.EventDimensionPropertyDAO;
import com.lansadex.analytics.core.dao.EventTypeDAO;
import com.lansadex.analytics.core.dao.EventTypeDimensionDAO;
import com.lansadex.analytics.core.dao.EventTypeFactDAO;
import com.lansadex.analytics.core.dao.NamespaceDAO;
import com.lansadex.analytics.core.dao.ReportCompositionDAO;
import com.lansadex.analytics.core.dao.ReportDAO;
import com.lansadex.analytics.core.dao.ReportGroupDAO;
import com.lansadex.analytics.core.dao.ReportItemDAO;
import com.lansadex.analytics.core.dao.ReportItemValueDAO;
import com.lansadex.analytics.core.dao.TimeDimDAO;
import com.lansadex.analytics.core.dao.TimeIntervalDAO;
import com.lansadex.analytics.core.dao.UserDAO;
import com.lansadex.analytics.core.dao.UserPropertyDAO;
import com.lansadex.analytics.core.dao.UserPropertyValueDAO;
import com.lansadex.analytics.core.dao.WCApplicationDAO;
import com.lansadex.analytics.core.dao.WCGroupSpaceDAO;

/**
 * JDBC Based factory for DAOs
 *
 */
public class JdbcDAOFactory extends DAOFactory
{

    /**
     * Returns the DAO for custom dimension rows, whose tables are defined by event type
     * dimensions.
     */
    @Override
    public CustomEventDimensionDAO getCustomEventDimensionDAO()
    {
        return new JdbcCustomEventDimensionDAO();
    }

    /**
     * A fresh instance per call; its statement cache is local to each save call anyway.
     */
    @Override
    public CustomEventFactDAO getCustomEventFactDAO()
    {
        return new JdbcCustomEventFactDAO();
    }

    /**
     * The event-type DAO is returned as its interface, so callers never depend on the JDBC class.
     */
    @Override
    public EventTypeDAO getEventTypeDAO()
    {
        return new JdbcEventTypeDAO();
    }

    @Override
    public TimeDimDAO getTimeDimDAO()
    {
        return new JdbcTimeDimDAO();
    }

    @Override
    public ConfigValueDAO getConfigValueDAO()
    {
        return new JdbcConfigValueDAO();
    }

    @Override
    public NamespaceDAO getNamespaceDAO()
    {
        return new JdbcNamespaceDAO();
    }

    /**
     * Despite the method name, this returns the DAO for EventTypeDimension definitions, not for
     * the dimension rows returned by getCustomEventDimensionDAO.
     */
    @Override
    public EventTypeDimensionDAO getEventDimensionDAO()
    {
        return new JdbcEventTypeDimensionDAO();
    }

    /**
     * Returns the DAO for the properties that make up each dimension type's columns.
     */
    @Override
    public EventDimensionPropertyDAO getEventDimensionPropertyDAO()
    {
        return new JdbcEventDimensionPropertyDAO();
    }

    /**
     * Returns the DAO for the fact definitions that give each event table its columns.
     */
    @Override
    public EventTypeFactDAO getEventTypeFactDAO()
    {
        return new JdbcEventTypeFactDAO();
    }

    @Override
    public UserDAO getUserDAO()
    {
        return new JdbcUserDAO();
    }

    @Override
    public UserPropertyDAO getUserPropertyDAO()
    {
        return new JdbcUserPropertyDAO();
    }

    @Override
    public UserPropertyValueDAO getUserPropertyValueDAO()
    {
        return new JdbcUserPropertyValueDAO();
    }

    /**
     * The display option DAO returns null on any failure rather than throwing, so callers must
     * check for null.
     */
    @Override
    public DisplayOptionDAO getDisplayOptionDAO() {
        return new JdbcDisplayOptionDAO();
    }

    /**
     * Like the display option DAO, it returns null on failure rather than throwing.
     */
    @Override
    public DateRangeDAO getDateRangeDAO() {
        return new JdbcDateRangeDAO();
    }

    @Override
    public TimeIntervalDAO getTimeIntervalDAO() {
        return new JdbcTimeIntervalDAO();
    }

    @Override
    public WCApplicationDAO getWCApplicationDAO(){
        return new JdbcWCApplicationDAO();
    }

    @Override
    public WCGroupSpaceDAO getWCGroupSpaceDAO(){
        return new JdbcWCGroupSpaceDAO();
    }

    /**
     * The report-related DAOs that follow are each created fresh on every call as well.
     */
    @Override
    public ReportDAO getReportDAO() {
        return new JdbcReportDAO();
    }

    @Override
    public ReportItemDAO getReportItemDAO() {
        return new JdbcReportItemDAO();
    }

    @Override
    public ReportItemValueDAO getReportItemValueDAO() {
        return new JdbcReportItemValueDAO();
    }

    @Override
    public ReportGroupDAO getReportGroupDAO() {
        return new JdbcReportGroupDAO();
    }

    @Override
    public ReportCompositionDAO getReportCompositionDAO() {
        return new JdbcReportCompositionDAO();
    }

}
