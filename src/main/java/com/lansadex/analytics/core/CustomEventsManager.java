/*
 * Builds and caches runtime classes for custom events and their dimensions from metadata stored in
 * the database. A refresh first loads every dimension, registers it with PersistenceUtil and
 * generates a cglib bean class for it. It then loads the custom event types, registers them and
 * generates a fact bean class per event, whose dimensionalized columns point at the dimension
 * classes already generated. Results sit in two static Hashtables keyed by upper-cased names, and
 * every getter upper-cases its argument, so lookups ignore case. refreshCustomEvents holds
 * sessionMonitor for the whole rebuild, but the getters read the tables without it.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dao.EventTypeDimensionDAO;
import com.lansadex.analytics.core.dao.jdbc.JdbcConnectionProvider;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.persist.BaseActionEventFact;
import com.lansadex.analytics.core.persist.BaseCustomEventDimension;
import com.lansadex.analytics.core.persist.BaseCustomEventFact;
import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.core.persist.EventDimensionProperty;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.core.persist.EventTypeDimension;
import com.lansadex.analytics.core.persist.EventTypeFact;
import com.lansadex.analytics.core.persist.exception.DuplicateDimensionException;
import com.lansadex.analytics.core.persist.exception.DuplicateEventException;
import com.lansadex.analytics.core.persist.exception.EventRegistrationException;
import com.lansadex.analytics.partition.PartitionException;
import com.lansadex.analytics.partition.PartitionManagerFactory;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import net.sf.cglib.beans.BeanGenerator;

public class CustomEventsManager {

    private static final Log log = LogFactory.getLog(CustomEventsManager.class);

    /**
     * Appended to a dimensionalized fact's property name to form the property that holds the
     * dimension bean, e.g. PAGE becomes PAGE_DIM.
     */
    public static final String DIMENSION_MAPPING_SUFFIX = "_DIM";

    /**
     * Public lock object; refreshCustomEvents holds it so two refreshes cannot interleave their
     * table rebuilds.
     */
    public final static Object sessionMonitor = new Object();

    /**
     * Maps each upper-cased event type name to its generated fact class, its metadata and its
     * fact-to-dimension name map. This table is never cleared, so a refresh replaces entries by
     * name and keeps entries for names it no longer loads.
     */
    private static Hashtable<String, CustomEventObject> customEvents = new Hashtable<String, CustomEventObject>();

    /**
     * Maps each upper-cased dimension name to its generated class and metadata; rebuilt aside
     * and swapped in whole by each successful dimension load.
     */
    private static volatile Hashtable<String, CustomDimensionObject> dimensionTypes = new Hashtable<String , CustomDimensionObject>();

    /**
     * Set to true after the first fully successful refresh and never set back, so a later failed
     * refresh leaves it true.
     */
    private static boolean customEventsRefreshed = false;

    /**
     * Getter for the flag that determines whether the custom events have
     * been successfully refreshed.
     *
     * @return The flag that determines whether the custom events have
     * been successfully refreshed
     */
    public static boolean isCustomEventsRefreshed() {
        return customEventsRefreshed;
    }

    /**
     * The method returns the set of custom event type names
     * @return The set of custom event type names
     */
    public static Set<String> getAllEventTypeNames() {
        // An unmodifiable view of the live key set, so it reflects later refreshes but callers
        // cannot remove names through it.
        return Collections.unmodifiableSet(customEvents.keySet());
    }

    /**
     * This method returns the EventType entity class for a specified custom event
     *
     * @param eventName The name of the custom event
     * @return The EventType class
     *
     */
    public static Class<?> getEventTypeClass(String eventName) {
        // Resolved by PersistenceUtil rather than from the customEvents table, unlike
        // getCustomEventFactClass.
        return PersistenceUtil.getEventTypeClass(AnalyticsUtil.getCaseInsensitiveString(eventName));
    }

    /**
     * This method returns the EventType entity instance for a specified custom event
     *
     * @param eventName The name of the custom event
     * @return The EventType instance
     *
     */
    public static EventType getEventType(String eventName) {
        CustomEventObject obj = customEvents.get(AnalyticsUtil.getCaseInsensitiveString(eventName));
        if (obj != null) {
            return obj.eventType;
        }
        return null;
    }

    /**
     * This method returns the EventTypeDimension entity instance for a specified custom
     * dimension
     *
     * @param dimensionName The name of the custom dimension
     * @return The EventTypeDimension instance
     *
     */
    public static EventTypeDimension getEventTypeDimension(String dimensionName) {
        CustomDimensionObject obj = dimensionTypes.get(AnalyticsUtil.getCaseInsensitiveString(dimensionName));
        if (obj != null) {
            return obj.eventTypeDimension;
        }
        return null;
    }

    /**
     * This method returns the EventTypeFact class for a specified custom event
     *
     * @param eventName The name of the custom event
     * @return The EventTypeFact class
     *
     */
    public static Class<?> getCustomEventFactClass(String eventName) {
        CustomEventObject obj = customEvents.get(AnalyticsUtil.getCaseInsensitiveString(eventName));
        if (obj != null) {
            return obj.factClass;
        }
        return null;
    }


    /**
     * This method returns the CustomDimension class for a specified dimension name
     * @param dimensionName the name of the dimension
     * @return the CustomDimension class for a specified dimension name
     */
    public static Class<?> getCustomDimensionClass(String dimensionName) {
        CustomDimensionObject obj =  dimensionTypes.get(AnalyticsUtil.getCaseInsensitiveString(dimensionName));
        if (obj != null) {
            return obj.dimensionClass;
        }
        return null;
    }


    /**
     * This method refresh the custom events
     *
     */
    public static void refreshCustomEvents() {
    	refreshCustomEvents(false);
    }
    
    public static void refreshCustomEvents(boolean useViews) {
        log.info("Loading registered events...");
        synchronized (sessionMonitor) {
            // Dimensions load first because event class generation looks up dimension classes; the
            // && skips event loading entirely when the dimension load fails.
            if (loadDimensionMappings() && loadEventMappings(useViews)) {
                customEventsRefreshed = true;
                log.info("Registered events loaded");
            }
        }
    }

    /**
     * This method loads the Event table entries from the database and generates the
     * dynamic EJB3 entity classes based on the event properties defined
     */
    public static boolean loadEventMappings(boolean useViews) {
    	
        try {
			List<EventType> eventTypes = DAOFactory.getDAOFactory().getEventTypeDAO().findAllCustomPersistent();
			
			// Entity registration with PersistenceUtil runs before the bean classes are generated
			// from the same list.
			PersistenceUtil.createEventDynamicEntities(eventTypes, useViews);

            return createEventClasses(eventTypes);
			
		} catch (DAOException e) {
			// Only DAOException is handled here; createEventClasses catches its own failures and
			// reports them through its return value.
			log.severe("Error accessing event metadata in the database", e);
			return false;
		}

    }

    /**
     * This method generates the bean classes for the given custom events
     * based on the event properties defined
     *
     * @param events the custom event types to generate classes for
     * @return the status of the load
     */
    private static boolean createEventClasses(List<EventType> events) {

        // first, check if there are any custom events at all
        if (events == null || events.size() == 0)
            return true;

        // A null or empty list counts as success and leaves the existing tables untouched. Any
        // exception inside the loop aborts the remaining event types and returns false, while
        // classes already built for earlier types stay registered.
        try {

            // iterate through all the custom events' metadata, building the classes
            // as we go along
            for (EventType eventType : events) {

                // generate an object for each custom event, storing the class that's generated
                // and a list of dimension properties for each event type. use the beanGenerator
                // provided by cglib to generate a bean of the dynamically determined class
                CustomEventObject customEventObject = new CustomEventObject();
                BeanGenerator eventBeanGenerator = new BeanGenerator();

                if (eventType.isAction()) {
                    eventBeanGenerator.setSuperclass(BaseActionEventFact.class);
                }
                else {
                    eventBeanGenerator.setSuperclass(BaseCustomEventFact.class);
                }

                // iterate through all the custom events' fact columns
                for (EventTypeFact fact : eventType.getFacts()) {

                    // get the properties of each column
                    String factName = AnalyticsUtil.getCaseInsensitiveString(fact.getName());
                    // Each fact column becomes a bean property named by its upper-cased name. A
                    // column without a dimension gets its Java type from mapColumnTypeToClass. A
                    // dimensionalized column gets a Long property under that name plus a second
                    // property typed as the dimension class.
                    int type = fact.getColumnTypeId();
                    EventTypeDimension dimensionType = fact.getEventTypeDimension();

                    // check whether this event property is dimensionalized
                    if (dimensionType != null) {
                        //only add the mapping from the persisted object to the dimension surrogate key
                        eventBeanGenerator.addProperty(factName, Long.class);
                        
                        //get the case insensitive dimension name
                        String caseInsenseDimName = AnalyticsUtil.getCaseInsensitiveString(dimensionType.getName());
                        
                        // check whether this dimension has been mapped yet
                        if (dimensionTypes.containsKey(caseInsenseDimName)) {
                            
                            //we must associate the dimension name with the datasourcekey
                            customEventObject.dimensions.put(AnalyticsUtil.getCaseInsensitiveString(factName), caseInsenseDimName);
                        }
                        else { // dimension hasn't been mapped yet

                            //create the dimension table class
                            Object newDimBean = createDimensionClass(dimensionType);
                            
                            //store dimension metadata in the customdimension object
                        	CustomDimensionObject customDimensionObject = new CustomDimensionObject();
                        	// Reached only when the dimension is absent from dimensionTypes, for
                        	// instance when loadEventMappings runs without a prior dimension load;
                        	// the class is generated and registered here so later facts reuse it.
                        	customDimensionObject.dimensionClass = newDimBean.getClass();
                        	customDimensionObject.eventTypeDimension = dimensionType;

                        	//save it for later
                        	dimensionTypes.put(caseInsenseDimName, customDimensionObject);
                        	
                        	//associate the dimension name with the datasourcekey
                        	customEventObject.dimensions.put(AnalyticsUtil.getCaseInsensitiveString(factName), caseInsenseDimName);
                        }

                        // Both branches above leave the dimension registered, so this lookup finds
                        // it. Example: fact page with dimension Pages yields properties PAGE of
                        // type Long and PAGE_DIM of the PAGES class, and the event's dimensions
                        // map records PAGE to PAGES.
                        final Class<?> dimClass =  getCustomDimensionClass(caseInsenseDimName);
                        
                        /* for each dimension property we add a reference to the corresponding 
                           dimension and name it with the suffix DIMENSION_MAPPING_SUFFIX
                        */ 
                        eventBeanGenerator.addProperty(factName + DIMENSION_MAPPING_SUFFIX, dimClass);
                        
                    }

                   else { // the event property has a fact table datasourcekey

                       // dispatch the property to the correct hibernate type
                       eventBeanGenerator.addProperty(factName, mapColumnTypeToClass(type));
                   }
                }

                // create the event's class
                eventBeanGenerator.setUseCache(false);
                // With the cache off, cglib generates a fresh class on every create instead of
                // returning one cached for an identical superclass and property set. Only the
                // class of the returned instance is kept; the instance itself is discarded.
                Object newEventBean = eventBeanGenerator.create();
                log.fine("Persistent bean created: " + newEventBean.getClass() + " -> " + eventType.getName());

                customEventObject.factClass= newEventBean.getClass();
                customEventObject.eventType = eventType;
                
                // Replaces any entry with the same upper-cased name from an earlier refresh.
                customEvents.put(AnalyticsUtil.getCaseInsensitiveString(eventType.getName()), customEventObject);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            log.severe("Exception occurred while loading mapping files", ex);
            return false;
        }

        return true;
    }


    /**
     * This method loads the Dimension table entries from the database and generates the
     * dynamic EJB3 entity classes based on the dimension properties defined
     *
     * @return the status of the load
     */
    public static boolean loadDimensionMappings() {

        try {
        		// A DAOException from this query leaves the previous dimensionTypes contents in
        		// place, since the table is replaced only in createDimensionClasses.
        		List<EventTypeDimension> dimList = DAOFactory.getDAOFactory().getEventDimensionDAO().findAll();
        
        		PersistenceUtil.createDimensionDynamicEntities(dimList);
            
        		return createDimensionClasses(dimList);
            
        } catch (DAOException e) {
			log.severe("Error accessing dimension metadata in the database", e);
			return false;
		}

       
    }

    /**
     * This method generates the bean classes for the given dimensions
     * based on the dimension properties defined
     *
     * @param dimList the dimensions to generate classes for
     * @return the status of the load
     */
    public static boolean createDimensionClasses(List<EventTypeDimension> dimList) {
    	
        // Building a new table drops dimensions that no longer exist. If generating any one class
        // fails, the method returns false with the previous table still in place, and
        // refreshCustomEvents then skips the event load.
        Hashtable<String, CustomDimensionObject> newDimensionTypes = new Hashtable<String, CustomDimensionObject>();

        // iterate through all custom dimensions, building their classes
        for (EventTypeDimension dimensionType : dimList) {

            // get the name of the current dimension
            String dimName = AnalyticsUtil.getCaseInsensitiveString(dimensionType.getName());

            // create the dimension bean class
            Object newDimBean = null;

            try {
                newDimBean = createDimensionClass(dimensionType);
            } catch (Exception ex) {
                ex.printStackTrace();
                log.severe("Exception occurred while loading mapping files", ex);
                return false;
            }
            
            //store dimension metadata in the customdimension object
        	CustomDimensionObject customDimensionObject = new CustomDimensionObject();
        	customDimensionObject.dimensionClass = newDimBean.getClass();
        	customDimensionObject.eventTypeDimension = dimensionType;

        	//save it for later
        	newDimensionTypes.put(dimName, customDimensionObject);
        }

        dimensionTypes = newDimensionTypes;
        return true;
    }


    /**
     * This method generates the bean class for the dimension provided
     *
     * @param dimension the dimension to generate the class for
     * @return an instance of the class representing the dimension
     */
    private static Object createDimensionClass(EventTypeDimension dimension) throws Exception {

        //create a new dynamic bean generator for the dimension
        BeanGenerator dimBeanGenerator = new BeanGenerator();
        // The generated class extends BaseCustomEventDimension and has one property per dimension
        // property, typed through mapColumnTypeToClass. It also gets two Integer properties, named
        // after the table name and the numeric lastUpdated time; for a getTime() of 1234 the
        // second is named "1234". These two make the property set differ for each table and each
        // update time.
        dimBeanGenerator.setSuperclass(BaseCustomEventDimension.class);

        // iterate through the entries in the properties corresponding to the current dimension
        for (EventDimensionProperty prop : dimension.getProperties()) {

            
            // get the name of the dimension property
            String dimCurrPropName = AnalyticsUtil.getCaseInsensitiveString(prop.getName());

            // dispatch the property to the correct hibernate type
            dimBeanGenerator.addProperty(dimCurrPropName, mapColumnTypeToClass(prop.getColumnType()));
        }

        // add a property named after the dimension table
        dimBeanGenerator.addProperty(dimension.getTableName(), Integer.class);

        // add a property named after the time the dimension was last updated
        dimBeanGenerator.addProperty(dimension.getLastUpdated().getTime() + "", Integer.class);

        // use the generator to create the new bean
        Object dimBean = dimBeanGenerator.create();
        log.fine("Persistent bean created: " + dimBean.getClass() + " -> " + dimension.getName());
        return dimBean;
    }


    /**
     * This method is used to map from a database column type to a java type
     * @param columnType the column type we want to map
     * @return the java type corresponding to this column's type
     */
    public static Class<?> mapColumnTypeToClass(int columnType) {
        // Maps numeric column type codes to Java types: 1 Long, 2 String, 3 java.util.Date, 4
        // Double, 5 Boolean. Any other code returns null, and both class builders pass that null
        // straight to addProperty.
        Class<?> c = null;

        switch (columnType) {
            case ColumnType.INTEGER:
                c = Long.class;
                break;
            case ColumnType.STRING:
                c = String.class;
                break;
            case ColumnType.DATETIME:
                c = Date.class;
                break;
            case ColumnType.FLOAT:
                c = Double.class;
                break;
            case ColumnType.BOOLEAN:
                c = Boolean.class;
                break;
            default:
                break;
        }
        return c;
    }


    /**
     * Registers a custom event type: refused with DuplicateEventException when an event of that
     * name exists. Facts given by dimension id get that dimension; facts carrying a new dimension
     * register it first (DuplicateDimensionException when its name is taken). A dimension fact
     * holds the dimension's integer key. The event is saved with its facts, its table is created
     * and the event views are refreshed. AnalyticsDbPropertiesFactory.initStartupTimeDbProperties
     * must have run, as the table creation asks whether partitioning is enabled.
     *
     * @return the id of the new event type
     */
    public static Long registerEvent(EventType eventType) throws EventRegistrationException {
        DAOFactory daoFactory = DAOFactory.getDAOFactory();
        try {
            if (daoFactory.getEventTypeDAO().findByName(eventType.getName()) != null) {
                throw new DuplicateEventException("Event " + eventType.getName() + " is already registered");
            }
            for (EventTypeFact fact : eventType.getFacts()) {
                if (fact.getDimensionId() != null && fact.getEventTypeDimension() == null) {
                    EventTypeDimension dimension = daoFactory.getEventDimensionDAO().findById(fact.getDimensionId());
                    if (dimension == null) {
                        throw new EventRegistrationException("Dimension " + fact.getDimensionId() + " of fact " + fact.getName() + " does not exist");
                    }
                    fact.setEventTypeDimension(dimension);
                } else if (fact.getEventTypeDimension() != null && fact.getEventTypeDimension().getId() == null) {
                    registerDimension(fact.getEventTypeDimension());
                }
                if (fact.getEventTypeDimension() != null) {
                    fact.setColumnTypeId(ColumnType.INTEGER);
                }
            }
            Long id = daoFactory.getEventTypeDAO().save(eventType);
            Connection conn = JdbcConnectionProvider.getInstance().getConnection();
            try {
                PartitionManagerFactory.getPartitionManager().createEventTable(conn, eventType);
            } finally {
                JDBCUtil.cleanUpResources(null, null, conn);
            }
            PartitionManagerFactory.getPartitionManager().refreshDBViews();
            log.info("Registered event " + eventType.getName());
            return id;
        } catch (DAOException | SQLException | PartitionException e) {
            throw new EventRegistrationException("Error registering event " + eventType.getName(), e);
        }
    }

    /**
     * Registers a dimension: refused with DuplicateDimensionException when a dimension of that name
     * exists; otherwise it is saved with its properties and its data table (ID, CREATED,
     * LASTMODIFIED, one column per property, an index over the key properties) is created.
     *
     * @return the id of the new dimension
     */
    public static Long registerDimension(EventTypeDimension dimension) throws EventRegistrationException {
        try {
            EventTypeDimensionDAO dao = DAOFactory.getDAOFactory().getEventDimensionDAO();
            if (dao.findByName(dimension.getName()) != null) {
                throw new DuplicateDimensionException("Dimension " + dimension.getName() + " is already registered");
            }
            Long id = dao.save(dimension);
            DBProvider provider = DBProviderFactory.getDBProvider();
            String table = dimension.getTableName();
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
            sql.append(provider.getSQLCreateIdentityColumn());
            sql.append("CREATED ").append(provider.getColumnTypeSql(ColumnType.DATETIME)).append(", LASTMODIFIED ").append(provider.getColumnTypeSql(ColumnType.DATETIME)).append(", ");
            List<String> keys = new ArrayList<String>();
            for (EventDimensionProperty p : dimension.getProperties()) {
                sql.append(p.getColumnName()).append(' ').append(provider.getColumnTypeSql(p.getColumnType(), p.getColumnLength())).append(", ");
                if (p.isKey()) {
                    keys.add(p.getColumnName());
                }
            }
            sql.append(provider.getPrimaryKeyConstraintSql(table, "ID")).append(")");
            Connection conn = JdbcConnectionProvider.getInstance().getConnection();
            try {
                JDBCUtil.executeSql(sql.toString(), conn);
                if (!keys.isEmpty()) {
                    JDBCUtil.executeSql(provider.getDimIndexCreationSql() + "IX_" + table + "_K ON " + table + " (" + StringUtil.convertToString(keys) + ")", conn);
                }
            } finally {
                JDBCUtil.cleanUpResources(null, null, conn);
            }
            log.info("Registered dimension " + dimension.getName());
            return id;
        } catch (DAOException | SQLException e) {
            throw new EventRegistrationException("Error registering dimension " + dimension.getName(), e);
        }
    }

    /**
     * Per-event cache entry: the generated fact class, the EventType metadata, and a map from
     * upper-cased fact property name to upper-cased dimension name for each dimensionalized
     * column.
     */
    static class CustomEventObject {

        Class<?> factClass = null;
        Hashtable<String, String> dimensions = new Hashtable<String, String>();
        EventType eventType = null;
    }

    /**
     * Per-dimension cache entry pairing the generated class with its EventTypeDimension metadata.
     */
    static class CustomDimensionObject {

        Class<?> dimensionClass = null;
        EventTypeDimension eventTypeDimension = null;
    }
}
