/*
 * Wraps partition failures in the analytics base exception; the message-and-cause form passes -1
 * as the first argument.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.exception.AnalyticsBaseException;

public class PartitionException extends AnalyticsBaseException {

	public PartitionException(String msg, Throwable t) {
		super( -1, t, msg );
	}

	public PartitionException( String msg ) {
		super( msg );
	}

	public PartitionException( Throwable t ) {
		super( t );
	}
}
