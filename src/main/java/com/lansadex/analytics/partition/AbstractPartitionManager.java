/*
 * Implements the database-neutral steps of monthly range partitioning for event tables and of the
 * per-event views. Subclasses supply vendor SQL through dbProvider and implement addNewPartition
 * and getMaxPartitionValue. partitionAllEvents reads configuration, opens a connection and passes
 * every custom persistent event type to createNextPartition. createNextPartition fills the time
 * table ahead and adds one boundary after the newest existing one. refreshDBViews rebuilds the
 * views when the scrolling window's lower bound has moved past the stored FIRST_WINDOW_TIMEID. The
 * static NUMBER_OF_MONTHS_AHEAD and PARTITION_SLEEP_PERIOD are shared by all instances and are
 * rewritten by readConfigValues.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.AnalyticsDBProperties;
import com.lansadex.analytics.core.JDBCUtil;
import com.lansadex.analytics.core.TimeGenerator;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dao.jdbc.JdbcConnectionProvider;
import com.lansadex.analytics.core.db.AbstractDBProvider;
import com.lansadex.analytics.core.dbprops.AnalyticsDbProperties;
import com.lansadex.analytics.core.dbprops.AnalyticsDbPropertiesFactory;
import com.lansadex.analytics.core.persist.ConfigValue;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for partitioning events. See description of the invoked methods
 * for the actual creation of partitions, as creating and initializing new partition
 * works differently for each database implementation.
 *
 */
public abstract class AbstractPartitionManager implements PartitionManager {

    protected static final String PROPERTY_NAME_PARTITIONING_ENABLED = "oracle.webcenter.analytics.partitioning-enabled";
	private static Log log = LogFactory.getLog( AbstractPartitionManager.class );

	/** Defines how many months of data will be processed by all view and partition operations */
	public int SCROLLING_WINDOW_SIZE = 6;
	/**
	 * Milliseconds the partition thread pauses between passes. It is static, so a value read by
	 * any instance's readConfigValues applies to the next pause.
	 */
	static int PARTITION_SLEEP_PERIOD = 86400000;	// 1 day
	/**
	 * Instance field that only readConfigValues changes. refreshDBViews does not call
	 * readConfigValues, so views built on an instance whose partitionAllEvents never ran use this
	 * default.
	 */
	public boolean SCROLLING_WINDOW_ENABLED = false;    // default to disabled.
	static boolean DISABLE_PARTITION = false;
	/**
	 * Month count used for time generation, for the initial range limits and for the search in
	 * createNextPartition. readConfigValues sets it equal to the window size whenever that
	 * property reads successfully.
	 */
	protected static int NUMBER_OF_MONTHS_AHEAD = 6;

	private static final String DB_PROPERTY_NAME_PARTITIONING_ENABLED = "PARTITIONING_ENABLED";

	/**
	 * Vendor SQL source. Each subclass constructor assigns it alongside its own typed field, so it
	 * is set before any method here runs.
	 */
	protected AbstractDBProvider dbProvider;

	public int getScrollingWindowSize(){
		return SCROLLING_WINDOW_SIZE;
	}

	/**
	 * @see com.lansadex.analytics.partition.PartitionManager#partitionAllEvents()
	 */
	@Override
    public void partitionAllEvents() throws PartitionException {
		// createNextPartition checks partitioning again, but checking here also avoids reading
		// configuration and opening a connection when partitioning is off.
		if( ! isPartitioiningEnabled() ) {
			log.warning( "Method createNextPartition() invoked but partitioning is disabled."  );
			return;
		}
        // Must run before createNextPartition so that NUMBER_OF_MONTHS_AHEAD reflects the
        // configured window size.
        readConfigValues();
	    Connection conn = null;
	    try{
		    conn = getConnection();
		    List<EventType> eventTypes = DAOFactory.getDAOFactory().getEventTypeDAO().findAllCustomPersistent();
		    createNextPartition( conn, eventTypes );
	    } catch( DAOException e ) {
		    throw new PartitionException( "Error accessing events metadata in the database", e );
	    } catch( SQLException e ) {
		    throw new PartitionException( e );
	    } finally {
		    // Only the connection is released here; statements are closed by the methods that open
		    // them.
		    JDBCUtil.cleanUpResources( null, null, conn );
	    }
    }

    /**
     * @see com.lansadex.analytics.partition.PartitionManager#refreshDBViews()
     */
    @Override
    public void refreshDBViews() throws PartitionException {
    	Connection conn;
    	try {
            conn = getConnection();
        } catch( SQLException e ) {
            throw new PartitionException( e );
        }

    	try {
            // Example: a window size of 6 in March gives the first time id of the previous
            // September.
            long lowerBound = getLowerBound( SCROLLING_WINDOW_SIZE );
            // When the window is disabled, the providers receive null instead of a bound.
            String lowerBoundStr = SCROLLING_WINDOW_ENABLED ? Long.toString( lowerBound ) : null;

            ConfigValue value = DAOFactory.getDAOFactory().getConfigValueDAO().findByName( "FIRST_WINDOW_TIMEID" );

            // The rebuild is skipped only when the stored bound is at or after the new one, that
            // is, when the month has not advanced since the last refresh. With the window
            // disabled, views are always rebuilt.
            if (value != null && SCROLLING_WINDOW_ENABLED) {
                String firstWindowTimeIdStl = value.getStringValue();
                if( firstWindowTimeIdStl != null ) {
                    long firstWindowTimeId = Long.parseLong( value.getStringValue() );
                    if ( lowerBound <= firstWindowTimeId )
                        return; // no need to re-create views.
                }
            }

            List<EventType> eventTypes = DAOFactory.getDAOFactory().getEventTypeDAO().findAllCustomPersistent();

            // create or update views
            for (EventType eventType : eventTypes) {
                try {
                    String refreshViewSql;

                    // Create or update is chosen per view, so a newly added event type gets its
                    // view without recreating the existing ones.
                    if( ! dbProvider.viewExists( conn, eventType.getViewName() )) {
                    	refreshViewSql = dbProvider.getCreateViewSql( eventType, lowerBoundStr );
                    } else {
                    	refreshViewSql = dbProvider.getUpdateViewSql( eventType, lowerBoundStr );
                    }

                    // run the code
                    JDBCUtil.executeSql( refreshViewSql, conn );
                } catch (SQLException e) {
                    // A failing view is logged and skipped, so one bad event type does not stop
                    // the rest, and the stored bound is still advanced afterwards.
                    log.severe( "Partition Manager Error. Skipping view for event " + eventType.getName() + " and continuing...", e );
                }
            }
            // The new bound is saved only when a FIRST_WINDOW_TIMEID row already exists; no row is
            // created here.
            if (value != null && SCROLLING_WINDOW_ENABLED) {
                value.setStringValue( lowerBoundStr );
                DAOFactory.getDAOFactory().getConfigValueDAO().update( value );
            }
        } catch( DAOException e ) {
            throw new PartitionException( "Error accessing events metadata in the database", e );
        } finally {
            JDBCUtil.cleanUpResources( null, null, conn );
        }
    }

    /**
     * Steps back size months from the current month and returns that month's first time id. A size
     * of 0 gives the start of the current month.
     */
    private long getLowerBound( int size ) {
        PartitionMonth month = PartitionMonth.getCurrentMonth();
        for (int i = 0; i < size; i++)
            month = month.previousMonth();
        return month.getFirstTimeId();
    }

	/**
	 * @see com.lansadex.analytics.partition.PartitionManager#generatePartitionTimes()
	 */
	@Override
    public void generatePartitionTimes() {
        generatePartitionTimes( NUMBER_OF_MONTHS_AHEAD );
    }

    /**
     * Generate partition times up to the month that is equivalent to the number of months ahead
     * from current month
	 * @param months how many months ahead to create partition values
     */
	protected void generatePartitionTimes( int months ) {
    	// Walks forward from the current month for the given number of months and generates time
    	// rows only where a month is empty, so repeated runs add no duplicates. A count of 0 or
    	// less does nothing.
    	TimeGenerator gen = new TimeGenerator();
    	PartitionMonth month = PartitionMonth.getCurrentMonth();
    	for (int i = 0; i < months; i++) {
    		if (gen.isEmptyMonth( month.getYear(), month.getMonth() )) {
    			gen.generateMonth( month.getYear(), month.getMonth() );
    		}
    		month = month.nextMonth();
    	}
	}

	/**
     * @see com.lansadex.analytics.partition.PartitionManager#createNextPartition(java.sql.Connection, java.util.List)
     */
	@Override
    public void createNextPartition( Connection conn, List<EventType> eventTypes) throws PartitionException {
		if( ! isPartitioiningEnabled() ) {
	        log.warning( "Method createNextPartition() invoked but partitioning is disabled."  );
	        return;
	    }
		// An empty list returns early because the first element's table is read below.
		if( eventTypes.isEmpty() ) {
			log.warning( "There are no events to partition in set - " + eventTypes );
			return;
		}
		generatePartitionTimes();

		// The newest boundary of the first event type's table alone decides the new boundary,
		// which is then applied to every table in the list.
		long maxPartitionTimeId = getMaxPartitionValue( conn, eventTypes.get(0).getTableName() );
		long nextMonthTimeId = 0;
		// The search starts two months after the current one, so the earliest boundary this can
		// add is the start of that month.
		PartitionMonth month = PartitionMonth.getCurrentMonth().nextMonth().nextMonth();
		int i;
		// Advances nextMonthTimeId month by month until it exceeds the newest boundary, for at
		// most NUMBER_OF_MONTHS_AHEAD + 1 steps. Example in month M with the newest boundary at
		// the start of M+3: the steps yield M+2, then M+3, then M+4, which exceeds it, leaving i
		// at 3.
		for (i = 0; maxPartitionTimeId >= nextMonthTimeId && i <= NUMBER_OF_MONTHS_AHEAD; i++) {
			nextMonthTimeId = month.getFirstTimeId();
			month = month.nextMonth();
		}
		// When i reaches NUMBER_OF_MONTHS_AHEAD + 1, every checked month was already covered and
		// nothing is added. Otherwise, the first uncovered month start becomes the new boundary.
		if (i < NUMBER_OF_MONTHS_AHEAD + 1) {
			addNewPartition( conn, eventTypes, Long.toString( nextMonthTimeId ) );
		}
    }

	/**
	 * Performs the actual split on the event table.
	 *
	 * @param conn the DB connection to use.
	 * @param eventTypes a list of all event type to be partitioned.
	 * @param rangeToSplit the time id defining the NEW partition's boundary.
	 * @return <code>true</code> once all persistent event tables have been processed.
	 * @throws PartitionException in case of any problems.
	 */
	protected abstract boolean addNewPartition( Connection conn,
			                                    List<EventType> eventTypes,
			                                    String rangeToSplit ) throws PartitionException;

	/**
	 * Build list of boundary limits for new event table creation. All new tables should be partitioned at the time
	 * of creation and we need to provide for boundaries starting with the next month for
	 * NUMBER_OF_MONTHS_AHEAD months.
	 *
	 * @return - list of predefined limits
	 */
	protected List<String> buildRangeLimits() {
        // Example: with six months ahead in March, the limits are the first time ids of April
        // through September, in ascending order.
        List<String> limits = new ArrayList<String>();
        PartitionMonth month = PartitionMonth.getCurrentMonth().nextMonth();
        for (int i = 0; i < NUMBER_OF_MONTHS_AHEAD; i++) {
                limits.add( month.getFirstTimeId().toString() );
                month = month.nextMonth();
        }
        return limits;
	}

	/**
	 * Creates default indices for the event tables.
	 *
	 * @param conn the DB connection to use
	 * @param tableName the name of the event table on which the indices should be created
	 * @param dbProvider the DB provider for specifics
	 * @throws SQLException thrown if problem creating indices
	 */
	protected void createDefaultIndices(Connection conn, String tableName, AbstractDBProvider dbProvider)
			throws SQLException {
		// Builds one single-column index per listed column. The extra primary-key index is built
		// only where the provider reports no support for composite primary keys.
		String [] columns = {"USERID", "OCCURRED" };
	    for( String column : columns ){
	    	JDBCUtil.executeSql( dbProvider.getIndexSql(tableName, column), conn );
	    }
	    if( ! dbProvider.supportsCompositePk() )
	        JDBCUtil.executeSql( dbProvider.getPkIndexForFact( tableName ), conn );
	}

	/**
	 * @return a new jdbc connection via the internal Connection Provider.
	 * @throws SQLException
	 */
	protected static Connection getConnection() throws SQLException {
		return JdbcConnectionProvider.getInstance().getConnection();
    }

	/**
	 * Read scrolling window and sleep period configuration values from the analytics properties
	 */
	private void readConfigValues(){

		AnalyticsDBProperties props = new AnalyticsDBProperties(true);

        // Each setting is reset to its default before reading, so a missing or unreadable property
        // falls back to the default instead of keeping an earlier value.
        SCROLLING_WINDOW_ENABLED = false;   // default to disabled.
        try {
            SCROLLING_WINDOW_ENABLED    = props.getBooleanProperty("ENABLE_SCROLLING_WINDOW");
            log.info( "Get property ENABLE_SCROLLING_WINDOW value: " +  SCROLLING_WINDOW_ENABLED);
        }catch ( Exception ex){
        	log.info( "cannot get property ENABLE_SCROLLING_WINDOW, Use Default value: " +  SCROLLING_WINDOW_ENABLED);
        }

        SCROLLING_WINDOW_SIZE = 6;
        try {
            SCROLLING_WINDOW_SIZE    = props.getIntegerProperty("SCROLLING_WINDOW_SIZE");
            // Values below 3 become 6. Example: a property of 2 gives a window of 6 and six months
            // ahead; a property of 12 gives 12 for both.
            if(SCROLLING_WINDOW_SIZE < 3 ) {
                SCROLLING_WINDOW_SIZE = 6;
            }
            // NUMBER_OF_MONTHS_AHEAD is not reset before the read, so it keeps its last value if
            // the property cannot be read.
            NUMBER_OF_MONTHS_AHEAD = SCROLLING_WINDOW_SIZE;
            log.info( "Get property SCROLLING_WINDOW_SIZE value: " +  SCROLLING_WINDOW_SIZE);
        }catch ( Exception ex){
            log.info( "cannot get property SCROLLING_WINDOW_SIZE, Use Default value: " +  SCROLLING_WINDOW_SIZE);
        }

        // Like the window settings, the sleep period returns to one day whenever the property
        // cannot be read, and the thread's next pause uses that value.
        PARTITION_SLEEP_PERIOD = 86400000;	// 1 day
        try {
        	PARTITION_SLEEP_PERIOD    = props.getIntegerProperty("PARTITION_SLEEP_PERIOD");
        	log.fine( "Get property PARTITION_SLEEP_PERIOD value: " +  PARTITION_SLEEP_PERIOD);
        }catch ( Exception ex){
        	log.fine( "cannot get property PARTITION_SLEEP_PERIOD, Use Default value: " +  PARTITION_SLEEP_PERIOD);
        }
	}

	/**
	 * @see com.lansadex.analytics.partition.PartitionManager#createEventTable(java.sql.Connection, com.lansadex.analytics.core.persist.EventType)
	 */
	@Override
    public boolean createEventTable( Connection conn, EventType eventType) throws PartitionException {
		// Non-persistent event types get no table and no indices, and no SQL runs for them.
		if( ! eventType.isPersistent() ) {
			return false;
		}
		try {
			// A partitioned table starts with the boundaries from buildRangeLimits, which cover
			// the next NUMBER_OF_MONTHS_AHEAD months from its creation.
			String sql = isPartitioiningEnabled() ?
					dbProvider.getCreatePartitionedEventTableSql( eventType, buildRangeLimits() ) :
					dbProvider.getCreateEventTableSql( eventType );
	        JDBCUtil.executeSql( sql, conn );
	    	// Indices are added only after the table statement succeeds; an SQLException from
	    	// either step is wrapped in a PartitionException.
	    	createDefaultIndices( conn, eventType.getTableName(), dbProvider );
	    	return true;
		}  catch( SQLException e ) {
			throw new PartitionException( e );
		}
    }

	/**
	 * Supplies the boundary that createNextPartition searches past. Implementations read it from
	 * the table's partition metadata.
	 */
	protected abstract long getMaxPartitionValue( Connection conn, String tableName ) throws PartitionException;

	@Override
	public boolean isPartitioiningEnabled()	throws PartitionException {
        try {
            AnalyticsDbProperties dbProperties = AnalyticsDbPropertiesFactory.getStartupTimeDbProperties();
            Boolean enabled = dbProperties.getBoolean( DB_PROPERTY_NAME_PARTITIONING_ENABLED );
            // A missing value raises an exception instead of counting as disabled, so callers
            // never decide on partitioning without the property.
            if( enabled == null ) {
                throw new PartitionException( DB_PROPERTY_NAME_PARTITIONING_ENABLED + " database property can not be null" );
            } else {
                return enabled;
            }
        } catch( DAOException e ) {
            throw new PartitionException( "Error obtaining " + DB_PROPERTY_NAME_PARTITIONING_ENABLED + " database property", e );
        }
    }
}
