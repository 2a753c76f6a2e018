/*
 * Checked exception the bean classes throw to wrap JMX and lookup failures, with a message, a
 * cause or both.
 */
package com.lansadex.runner.impl.producers.beans;

public class MBeanServerException extends Exception {
	public MBeanServerException(Throwable cause) {
		super(cause);
	}

	public MBeanServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public MBeanServerException(String message) {
		super(message);
	}

	public MBeanServerException() {
	}
}
