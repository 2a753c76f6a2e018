/*
 * Collects custom event fact objects in a static, process-wide buffer and writes them to the
 * database in one DAO save once enough have accumulated. Each insert appends to the buffer and
 * bumps a counter. When the counter reaches the configured batch size, the whole buffer is saved
 * and then emptied, whether or not the save succeeded. The batch size is read from configuration
 * once, on first use, and defaults to 1, which makes every insert save immediately. commitBatch
 * can also be called directly to flush a partial batch.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.exception.BatchUpdateException;
import com.lansadex.analytics.core.persist.BaseCustomEventFact;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This is the batch update buffer which holds the objects to be
 * batch inserted into the database.  The objects are persistent objects
 * which extend from the BaseCustomEventFact
 *
 */
public class BatchUpdateBuffer {

    private static final Log log = LogFactory.getLog(BatchUpdateBuffer.class);

    private static final int BATCH_ACTION_INSERT = 0;

    private static final int BATCH_ACTION_UPDATE = 1; //unused for now

    /**
     * Counts objects added since the last reset and stays equal to batchBuffer's size; resetBatch
     * clears both together.
     */
    private static int batchCounter = 0;

    private static Vector<BatchObject> batchBuffer = new Vector<BatchObject>();
    
    private static boolean batchInsertSizeInitialized = false;
    
    private static int batchInsertSize = 1;

    /**
     *
     * @return the minimum size for the batch.
     */
    public static int getBatchInsertSize() {
        if (!batchInsertSizeInitialized) {
            AnalyticsDBProperties props = new AnalyticsDBProperties();
            try {
                // A missing row makes getIntegerProperty return null, whose unboxing throws, and
                // the catch then keeps the default of 1. Either way the flag below stops further
                // lookups, so a later change to the row is not picked up.
                batchInsertSize = props.getIntegerProperty(IASProperties.BATCH_INSERT_SIZE);
            } catch (Exception ex) {
                log.warning("can't get property " + IASProperties.BATCH_INSERT_SIZE + ", Use Default value: " + BatchUpdateBuffer.batchInsertSize, ex);
            }
            batchInsertSizeInitialized = true;
        }
        return batchInsertSize;
    }


    /**
     * Performs a batch insert of the given object.
     *
     * @param obj An instance of BaseCustomEventFact
     */
    public static void batchInsert(BaseCustomEventFact obj) throws BatchUpdateException {
        doBatchAction(obj, BATCH_ACTION_INSERT);
    }


    public static synchronized void doBatchAction(BaseCustomEventFact obj, int actionFlag) throws BatchUpdateException {
        BatchObject batchObject = new BatchObject();
        batchObject.obj = obj;
        batchObject.actionFlag = actionFlag;
        batchBuffer.add(batchObject);
        batchCounter++;
        // Only commit once the batch size is reached
        if (batchCounter >= BatchUpdateBuffer.getBatchInsertSize()) {
            // With a batch size of 3, the third call lands here and saves all three objects.
            BatchUpdateBuffer.commitBatch();
        }
    }

    /**
     * Commit the batch
     */
    public static synchronized void commitBatch() throws BatchUpdateException {
        int bufferSize = batchBuffer.size();
        if (bufferSize == 0) {
            return;
        }

        log.fine("Starting new batch transaction");
        List<BaseCustomEventFact> toInsert = new ArrayList<BaseCustomEventFact>();
        // Only the wrapped fact objects are passed to the DAO, in buffer order.
        for (BatchObject batchObject : batchBuffer) {
            toInsert.add(batchObject.obj);
        }
        try {
            DAOFactory.getDAOFactory().getCustomEventFactDAO().save(toInsert);
            log.info(bufferSize + " event" + (bufferSize == 1 ? "" : "s") + " saved");
        } catch (DAOException ex) {
            throw new BatchUpdateException("Error saving " + bufferSize + " event" + (bufferSize == 1 ? "" : "s"), ex);
        } finally {
            //	reset the buffer even if an exception occurs.  can't go further with this batch
            resetBatch();
        }
    }

    /**
     * Clears the buffer and resets the counter
     */
    public static synchronized void resetBatch() {
        batchBuffer.clear();
        batchCounter = 0;
    }

    /**
     * Wrapper class to keep track of what we're doing
     */
    public static class BatchObject {

        BaseCustomEventFact obj;
        int actionFlag;

        public BatchObject() {
        }
    }
}
