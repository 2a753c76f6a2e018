/*
 * Adds on/off switches for each log level on top of ABaseLogger. Each of the eight levels has a
 * boolean flag, a public setter and an overriding IsXxxEnabled query that just reports the flag.
 * All flags start true, so a new logger reports every level enabled until a setter turns one off.
 * The flags belong to each instance and are not shared between loggers.
 */
package com.lansadex.runner.logging.impl;

import com.lansadex.runner.logging.IAppLoggingComponent;

public abstract class ToggleableLogger extends ABaseLogger {
	
	/**
	 * Passes the component and class straight to ABaseLogger; all level flags keep their true
	 * defaults.
	 */
	public ToggleableLogger(IAppLoggingComponent cComponent,Class<? extends Object> cClass) {
		super(cComponent, cClass);
		
	}

	boolean m_bIsDebugEnabled=true;
	public void SetIsDebugEnabled(boolean bIsDebugEnabled) { m_bIsDebugEnabled=bIsDebugEnabled;}
	@Override
	public boolean IsDebugEnabled(){return m_bIsDebugEnabled;}

	boolean m_bIsInfoEnabled=true;
	public void SetIsInfoEnabled(boolean bIsInfoEnabled) { m_bIsInfoEnabled=bIsInfoEnabled;}
	@Override
	public boolean IsInfoEnabled(){return m_bIsInfoEnabled;}

	boolean m_bIsActionEnabled=true;
	public void SetIsActionEnabled(boolean bIsActionEnabled) { m_bIsActionEnabled=bIsActionEnabled;}
	@Override
	public boolean IsActionEnabled(){return m_bIsActionEnabled;}
	
	/**
	 * This flag backs the warn level: SetIsWarnEnabled writes it and IsWarnEnabled reads it.
	 */
	boolean m_bIsWarnEnabled=true;
	public void SetIsWarnEnabled(boolean bIsWarnEnabled) { m_bIsWarnEnabled=bIsWarnEnabled;}
	@Override
	public boolean IsWarnEnabled(){return m_bIsWarnEnabled;}

	boolean m_bIsErrorEnabled=true;
	public void SetIsErrorEnabled(boolean bIsErrorEnabled) { m_bIsErrorEnabled=bIsErrorEnabled;}
	@Override
	public boolean IsErrorEnabled(){return m_bIsErrorEnabled;}

	boolean m_bIsFatalEnabled=true;
	public void SetIsFatalEnabled(boolean bIsFatalEnabled) { m_bIsFatalEnabled=bIsFatalEnabled;}
	@Override
	public boolean IsFatalEnabled(){return m_bIsFatalEnabled;}

	boolean m_bIsFunctionEnabled=true;
	public void SetIsFunctionEnabled(boolean bIsFunctionEnabled) { m_bIsFunctionEnabled=bIsFunctionEnabled;}
	@Override
	public boolean IsFunctionEnabled(){return m_bIsFunctionEnabled;}
	
	boolean m_bIsPerformanceEnabled=true;
	public void SetIsPerformanceEnabled(boolean bIsPerformanceEnabled) { m_bIsPerformanceEnabled=bIsPerformanceEnabled;}
	@Override
	public boolean IsPerformanceEnabled(){return m_bIsPerformanceEnabled;}

}
