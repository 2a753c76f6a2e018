/*
 * Runs the partition maintenance loop until a stop is requested. Each pass gets a fresh manager,
 * generates time rows, partitions events if enabled and refreshes views. Any exception is logged
 * without ending the thread. The pause uses the static sleep period, which partitionAllEvents may
 * have just reread.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.StoppableThread;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

public class PartitionManagerThread  extends StoppableThread {

	private static Log log = LogFactory.getLog( PartitionManagerThread.class );

	public PartitionManagerThread() {
		super("WebCenter Analytics Partition Manager");
	}

	@Override
	public void run() {
		log.info("<<<<< Partition Manager thread started...");
		while( ! stopRequested() ) {
			log.fine("<<<<< Partition Manager process waking up...");
			try {
				PartitionManager pm = PartitionManagerFactory.getPartitionManager();
				pm.generatePartitionTimes();

				if( pm.isPartitioiningEnabled() ) {
				    pm.partitionAllEvents();
				}
				pm.refreshDBViews();
			} catch (Exception e) {
				log.severe("Error in Partition Manager thread", e );
			} finally {
				// Pausing in finally means even a failed pass waits the full period before the
				// next attempt.
				pause( AbstractPartitionManager.PARTITION_SLEEP_PERIOD);
			}
		}
		log.info("Partition Manager thread stopped");
	}
}
