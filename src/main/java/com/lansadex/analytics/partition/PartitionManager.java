package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.persist.EventType;

import java.sql.Connection;
import java.util.List;

/**
 * Performs database partitioning for events.
 *
 */
public interface PartitionManager {

    /**
     * Creates the event table corresponding to the event type, partitioned if partitioning is enabled.
     *
     * @param conn the DB connection to use.
     * @param eventType the event to create the table for.
     * @return <code>true</code> if the table was successfully created, <code>false</code>
     * if the event type is not persistent.
     * @throws PartitionException in case of any problems.
     */
    public boolean createEventTable( Connection conn, EventType eventType ) throws PartitionException;


    /**
     * Adds the next monthly partition to the corresponding event tables when it is still missing.
     *
     * @param conn the DB connection to use.
     * @param eventTypes a list of all event type to be partitioned.
     * @throws PartitionException in case of any problems.
     */
    public void createNextPartition( Connection conn, List<EventType> eventTypes ) throws PartitionException;


    /**
     * Retrieves partition names and boundaries into {@link PartitionInformation} objects.
     *
     * @param conn the DB connection to use.
     * @param tableName the name of the event table.
     * @return a List of PartitionInformation objects for each found partition.
     * @throws PartitionException in case of any problems.
     */
    public List<PartitionInformation> getPartitionsInformation( Connection conn, String tableName ) throws PartitionException;


    /**
     * Re-creates all views need under the current monthly period defined by <code>SCROLLING_WINDOW_SIZE</code>.
     *
     * @throws PartitionException in case of any problems.
     */
    public void refreshDBViews() throws PartitionException;


    /**
     * Creates one partition after all existing partitions for all event tables.
     *
     * @throws PartitionException in case of any problems.
     */
    public void partitionAllEvents() throws PartitionException;


    /**
     * Generates the time table entries for the current month and the following months
     * where such months are missing from the database.
     */
    public void generatePartitionTimes();


    /**
     * Ascertains if the schema is setup for partitioning.
     *
     * @return <code>true</code> if partitioning is enabled for the schema, <code>false</code> otherwise.
     * @throws PartitionException thrown in case of any problems.
     */
    public boolean isPartitioiningEnabled() throws PartitionException;
}
