/*
 * A thread base class whose run loop is expected to poll stopRequested, which another thread sets
 * through requestStop, and which can sleep between rounds with pause.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

/**
 * A basic stoppable thread abstraction. Subclasses need to periodically check stopRequested() so that they can 
 * shut down gracefully on request.
 */
public class StoppableThread extends Thread {
	
	private static Log log = LogFactory.getLog(StoppableThread.class);
	private volatile boolean stopRequested = false;
	
	public StoppableThread(String name) {
		super(name);
	}
	
	protected boolean stopRequested() {
		return this.stopRequested;
	}
	/**
	* Request stop = break out of the endless loop
	* as soon as you can at convenience of the loop.
	*/
	public void requestStop() {
		this.stopRequested = true;
	}
	
	/**
	 * An interrupt ends the sleep early and is only logged, and pause returns normally either way.
	 */
	public void pause(long interval) {
		try {
			Thread.sleep(interval);
		} catch (InterruptedException e) {
			log.fine("Thread " + getName() + " interrupted.");
		}
	}
}
