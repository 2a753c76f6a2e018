/*
 * Single entry point to every data-access object in the analytics core. Callers obtain a factory
 * from getDAOFactory and then ask it for the DAO they need, and each abstract getter returns one
 * interface from this package. Because getDAOFactory names the JDBC implementation directly, that
 * one method decides which storage backs all of these DAOs.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.dao.jdbc.JdbcDAOFactory;

/**
 * Abstract Factory for DAOs.
 *
 */
public abstract class DAOFactory {

    public abstract CustomEventDimensionDAO getCustomEventDimensionDAO();

    public abstract CustomEventFactDAO getCustomEventFactDAO();

    public abstract TimeDimDAO getTimeDimDAO();

    public abstract ConfigValueDAO getConfigValueDAO();
    
    public abstract NamespaceDAO getNamespaceDAO();
    
    public abstract EventTypeDAO getEventTypeDAO();

    public abstract EventTypeFactDAO getEventTypeFactDAO();

    public abstract EventTypeDimensionDAO getEventDimensionDAO();
    
    public abstract EventDimensionPropertyDAO getEventDimensionPropertyDAO();
    
    public abstract UserDAO getUserDAO();

    public abstract UserPropertyDAO getUserPropertyDAO();

    public abstract UserPropertyValueDAO getUserPropertyValueDAO();

    public abstract DisplayOptionDAO getDisplayOptionDAO();

    public abstract DateRangeDAO getDateRangeDAO();

    public abstract TimeIntervalDAO getTimeIntervalDAO();

    public abstract WCApplicationDAO getWCApplicationDAO();

    public abstract WCGroupSpaceDAO getWCGroupSpaceDAO();

    public abstract ReportDAO getReportDAO();
    
    public abstract ReportItemDAO getReportItemDAO();
    
    public abstract ReportItemValueDAO getReportItemValueDAO();
    
    public abstract ReportGroupDAO getReportGroupDAO();
    
    public abstract ReportCompositionDAO getReportCompositionDAO();

    /**
     * A new JdbcDAOFactory is built on every call and nothing is cached here, so callers that want
     * to reuse a factory must keep the returned instance themselves.
     */
    public static DAOFactory getDAOFactory() {
        return new JdbcDAOFactory();
    }
}
