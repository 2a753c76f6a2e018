/*
 * Holds one process-wide IRunnerApplication behind static methods: initIfNecessary must run first
 * to build a PTApplication and call init on it, after which getInstance returns that same object
 * to every caller. Initialization uses a double check, an unlocked null test and then a second
 * test under m_lock, so only one thread builds the instance while later calls skip the lock
 * entirely.
 */
package com.lansadex.runner;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTApplication;

/**
 * Provides static access to the application runner.
 *
 */
public class ApplicationService
{
	private static volatile IRunnerApplication m_instance = null;
	private static Object m_lock = new Object();
    
    /**
     * Get the runner application object
     * @return the runner application
     * @throws RunnerException if the application is still null (meaning init 
     * has not been called yet)
     */
	public static IRunnerApplication getInstance() {
	    // Throws instead of returning null, so callers never need their own null check on the
	    // result.
	    if (null == m_instance) {
	        throw new RunnerException(RunnerErrorCode.NULL_REQUIRED_OBJECT,
	                "Attempted to get an IRunnerApplication before the " +
	                "object has been created.");
	    }
		return m_instance;
	}


	/**
	 * If the application is null, init it
	 */
	// Lock Justification:   It is absolutely necessary to lock this operation
	// in order to ensure correctness for the runner's singleton application 
	// object.
	public static void initIfNecessary()
	{
		if (null != m_instance) {
			return;
		}

		// The second null test below is what stops a thread that waited on this lock from building
		// a second instance after another thread already finished.
		synchronized(m_lock) {
			if (null == m_instance) 		    // If the app init failed, we can retry later
			{
			    try
			    {
                    m_instance = new PTApplication();
                    m_instance.init();
			    }
			    catch (RuntimeException rte)
			    {
			        m_instance = null;       // Make sure we're reset if we try again.
			        throw rte;               // Throw the error to the servlet container
			                                 // to give an error page to the user and to
			                                 // make it available for log viewers
			    }
			}
		}
	}
	
	/**
	 * For unit testing only!!!
	 * @param app
	 */
	public static void setTestInstance(IRunnerApplication app)
	{
	    m_instance  = app;
	}
}
