package com.lansadex.runner.logging.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingComponent;

/**
 * This is the base class for the loggers. Every level check returns false and log() does nothing here; child classes override
 * them to log to an actual logging framework.
 */

public abstract class ABaseLogger implements IAppLogger {

	protected String m_strComponentName = null;
	protected String m_strClassName = null;

	/**
	 * This represents the base constructor for the base logger. It saves the descriptive and context information that will later
	 * be printed out by child loggers at log() time. The context information captured is the type of component (server, typically)
	 * and the helper object module.
	 * @param cComponent This represents the component that send logging requests to this logger. It typically is a server or some
	 *            other major grouping of functionality. This might be null.
	 * @param cLoggerCallingContext This represents a class identifying the calling class object, to which the appropriate logger
	 *            was created. Typically This helps track down what file the logging occurred in for some loggers. This might be
	 *            null.
	 */
	public ABaseLogger(IAppLoggingComponent cComponent, Class<? extends Object> cLoggerCallingContext)
	{
		super();
		if (cComponent != null)
		{
			m_strComponentName = cComponent.getComponentName();
		}
		if (cLoggerCallingContext != null) {
			m_strClassName = cLoggerCallingContext.getCanonicalName();
		}
	}

	/**
	 * This allows child classes to override the representation for the action level.
	 * @return The string that should be printed for the log level, ACTION.
	 */
	protected String sAction() {
		return "ACTION";
	}

	/**
	 * This allows child classes to override the representation for the debug level.
	 * @return The string that should be printed for the log level, DEBUG.
	 */
	protected String sDebug() {
		return "DEBUG";
	}

	/**
	 * This allows child classes to override the representation for the error level.
	 * @return The string that should be printed for the log level, ERROR.
	 */
	protected String sError() {
		return "ERROR";
	}

	/**
	 * This allows child classes to override the representation for the fatal level.
	 * @return The string that should be printed for the log level, FATAL.
	 */
	protected String sFatal() {
		return "FATAL";
	}

	/**
	 * This allows child classes to override the representation for the Info level.
	 * @return The string that should be printed for the log level, INFO.
	 */
	protected String sInfo() {
		return "INFO";
	}

	/**
	 * This allows child classes to override the representation for the function level.
	 * @return The string that should be printed for the log level, FUNC.
	 */
	protected String sFunc() {
		return "FUNC";
	}

	/**
	 * This allows child classes to override the representation for the perf level.
	 * @return The string that should be printed for the log level, PERF.
	 */
	protected String sPerf() {
		return "PERF";
	}

	/**
	 * This allows child classes to override the representation for the warn level.
	 * @return The string that should be printed for the log level, WARN.
	 */
	protected String sWarn() {
		return "WARN";
	}

	/**
	 * This represents the method that child classes override to perform the actual logging to the underlying logging
	 * infrastructure. It does nothing here.
	 * 
	 * @param strLogLevel This is the type of logging to perform.
	 * @param t This is the throwable to log and possibly print the stack trace for.
	 * @param strFormat This is the format string with which to print the arguments. Note that this must match the parameters in the
	 *            objs parameter. If it isn't the way it must be formatted might be off and the string might not get logged out
	 *            correctly.
	 * @param oArgs This is the arguments to print in the formatted string that should be logged. If these don't match the format
	 *            string, the output might come out funny.
	 */
	protected void log(String strLogLevel, Throwable t, String strFormat, Object... oArgs) {
	}

	/**
	 * This allows child classes to supply the current time used for performance logging.
	 * 
	 * @return Always 0 here.
	 */
	protected long getTime()
	{
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsDebugEnabled()
	 */
	@Override
	public boolean IsDebugEnabled()
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsInfoEnabled()
	 */
	@Override
	public boolean IsInfoEnabled()
	{
		return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsActionEnabled()
	 */
	@Override
	public boolean IsActionEnabled()
	{
		return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsWarnEnabled()
	 */
	@Override
	public boolean IsWarnEnabled()
	{
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsErrorEnabled()
	 */
	@Override
	public boolean IsErrorEnabled()
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsFatalEnabled()
	 */
	@Override
	public boolean IsFatalEnabled()
	{
		return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsFunctionEnabled()
	 */
	@Override
	public boolean IsFunctionEnabled()
	{
		return false;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#IsPerformanceEnabled()
	 */
	@Override
	public boolean IsPerformanceEnabled()
	{
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Action(java.lang.String)
	 */
	@Override
	public void Action(String strMessage)
	{
		if (this.IsActionEnabled())
		{
			log(this.sAction(), null, strMessage);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Debug(java.lang.String)
	 */
	@Override
	public void Debug(String strMessage)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strMessage);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Debug(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void Debug(Throwable t, String strMessage)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), t, strMessage);
		}

	}

	/**
	 * This logs up to the debug level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1. Note that this function just
	 *            prints and does not deal with format checking issues. Carelessly designing these strings can really screw up the
	 *            transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 */
	@Override
	public void Debug(String strFormat, Object oParam1)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, oParam1);
		}
	}

	/**
	 * This logs up to the debug level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2. Note that this
	 *            function just prints and does not deal with format checking issues. Carelessly designing these strings can really
	 *            screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 */
	@Override
	public void Debug(String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This logs up to the debug level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2, and oParam3.
	 *            Note that this function just prints and does not deal with format checking issues. Carelessly designing these
	 *            strings can really screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 * @param oParam3 This is the object to print out for this message.
	 */
	@Override
	public void Debug(String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, oParam1, oParam2, oParam3, oParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4, Object oParam5)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, oParam1, oParam2, oParam3, oParam4, oParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, long lParam1)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, lParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, long lParam1, Object oParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, lParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, Object oParam1, long lParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, oParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, Object oParam1, long lParam2, long lParam3)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, oParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, long lParam1, long lParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, lParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, long lParam1, long lParam2, long lParam3)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, lParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, lParam1, lParam2, lParam3, lParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4, long lParam5)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, lParam1, lParam2, lParam3, lParam4, lParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, long lParam1, double fParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, lParam1, fParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, boolean bParam1)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, bParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, boolean bParam1, Object oParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, bParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, double fParam1)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, fParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(String strFormat, double fParam1, Object oParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), null, strFormat, fParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(Throwable t, String strFormat, Object oParam1)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), t, strFormat, oParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(Throwable t, String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), t, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the debug log level.
	 * 
	 * @see #Debug(String, Object)
	 */
	@Override
	public void Debug(Throwable t, String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsDebugEnabled())
		{
			log(this.sDebug(), t, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Error(java.lang.String)
	 */
	@Override
	public void Error(String strMessage)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strMessage);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Error(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void Error(Throwable t, String strMessage)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), t, strMessage);
		}

	}

	/**
	 * This logs up to the error level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1. Note that this function just
	 *            prints and does not deal with format checking issues. Carelessly designing these strings can really screw up the
	 *            transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 */
	@Override
	public void Error(String strFormat, Object oParam1)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, oParam1);
		}
	}

	/**
	 * This logs up to the error level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2. Note that this
	 *            function just prints and does not deal with format checking issues. Carelessly designing these strings can really
	 *            screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 */
	@Override
	public void Error(String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This logs up to the error level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2, and oParam3.
	 *            Note that this function just prints and does not deal with format checking issues. Carelessly designing these
	 *            strings can really screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 * @param oParam3 This is the object to print out for this message.
	 */
	@Override
	public void Error(String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, oParam1, oParam2, oParam3, oParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4, Object oParam5)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, oParam1, oParam2, oParam3, oParam4, oParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, long lParam1)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, lParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, long lParam1, double fParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, lParam1, fParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, long lParam1, Object oParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, lParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, Object oParam1, long lParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, oParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, Object oParam1, long lParam2, long lParam3)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, oParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, long lParam1, long lParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, lParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, long lParam1, long lParam2, long lParam3)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, lParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, lParam1, lParam2, lParam3, lParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4, long lParam5)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, lParam1, lParam2, lParam3, lParam4, lParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, boolean bParam1)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, bParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, boolean bParam1, Object oParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, bParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, double fParam1)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, fParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(String strFormat, double fParam1, Object oParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), null, strFormat, fParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(Throwable t, String strFormat, Object oParam1)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), t, strFormat, oParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(Throwable t, String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), t, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the error log level.
	 * 
	 * @see #Error(String, Object)
	 */
	@Override
	public void Error(Throwable t, String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsErrorEnabled())
		{
			log(this.sError(), t, strFormat, oParam1, oParam2, oParam3);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Fatal(java.lang.String)
	 */
	@Override
	public void Fatal(String strMessage)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strMessage);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Fatal(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void Fatal(Throwable t, String strMessage)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), t, strMessage);
		}

	}

	/**
	 * This logs up to the fatal level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1. Note that this function just
	 *            prints and does not deal with format checking issues. Carelessly designing these strings can really screw up the
	 *            transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 */
	@Override
	public void Fatal(String strFormat, Object oParam1)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, oParam1);
		}
	}

	/**
	 * This logs up to the fatal level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2. Note that this
	 *            function just prints and does not deal with format checking issues. Carelessly designing these strings can really
	 *            screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 */
	@Override
	public void Fatal(String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This logs up to the fatal level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2, and oParam3.
	 *            Note that this function just prints and does not deal with format checking issues. Carelessly designing these
	 *            strings can really screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 * @param oParam3 This is the object to print out for this message.
	 */
	@Override
	public void Fatal(String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, oParam1, oParam2, oParam3, oParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4, Object oParam5)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, oParam1, oParam2, oParam3, oParam4, oParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, long lParam1)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, lParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, long lParam1, double fParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, lParam1, fParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, long lParam1, Object oParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, lParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, Object oParam1, long lParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, oParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, Object oParam1, long lParam2, long lParam3)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, oParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, long lParam1, long lParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, lParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, long lParam1, long lParam2, long lParam3)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, lParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, lParam1, lParam2, lParam3, lParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4, long lParam5)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, lParam1, lParam2, lParam3, lParam4, lParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, boolean bParam1)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, bParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, boolean bParam1, Object oParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, bParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, double fParam1)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, fParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(String strFormat, double fParam1, Object oParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), null, strFormat, fParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(Throwable t, String strFormat, Object oParam1)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), t, strFormat, oParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(Throwable t, String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), t, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the fatal log level.
	 * 
	 * @see #Fatal(String, Object)
	 */
	@Override
	public void Fatal(Throwable t, String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsFatalEnabled())
		{
			log(this.sFatal(), t, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#FunctionBegin(java.lang.String)
	 */
	@Override
	public void FunctionBegin(String strFuncName)
	{
		if (this.IsFunctionEnabled())
		{
			log(this.sFunc(), null, " -- BEGIN -- " + strFuncName);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#FunctionEnd(java.lang.String)
	 */
	@Override
	public void FunctionEnd(String strFuncName)
	{
		if (this.IsFunctionEnabled())
		{
			log(this.sFunc(), null, " -- END -- " + strFuncName);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Info(java.lang.String)
	 */
	@Override
	public void Info(String strMessage)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strMessage);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Info(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void Info(Throwable t, String strMessage)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), t, strMessage);
		}

	}

	/**
	 * This logs up to the Info level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1. Note that this function just
	 *            prints and does not deal with format checking issues. Carelessly designing these strings can really screw up the
	 *            transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 */
	@Override
	public void Info(String strFormat, Object oParam1)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, oParam1);
		}
	}

	/**
	 * This logs up to the Info level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2. Note that this
	 *            function just prints and does not deal with format checking issues. Carelessly designing these strings can really
	 *            screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 */
	@Override
	public void Info(String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This logs up to the Info level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2, and oParam3.
	 *            Note that this function just prints and does not deal with format checking issues. Carelessly designing these
	 *            strings can really screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 * @param oParam3 This is the object to print out for this message.
	 */
	@Override
	public void Info(String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, oParam1, oParam2, oParam3, oParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4, Object oParam5)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, oParam1, oParam2, oParam3, oParam4, oParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, long lParam1)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, lParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, long lParam1, double fParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, lParam1, fParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, long lParam1, Object oParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, lParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, Object oParam1, long lParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, oParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, Object oParam1, long lParam2, long lParam3)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, oParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, long lParam1, long lParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, lParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, long lParam1, long lParam2, long lParam3)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, lParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, lParam1, lParam2, lParam3, lParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4, long lParam5)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, lParam1, lParam2, lParam3, lParam4, lParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, boolean bParam1)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, bParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, boolean bParam1, Object oParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, bParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, double fParam1)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, fParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(String strFormat, double fParam1, Object oParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), null, strFormat, fParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(Throwable t, String strFormat, Object oParam1)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), t, strFormat, oParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(Throwable t, String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), t, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Info log level.
	 * 
	 * @see #Info(String, Object)
	 */
	@Override
	public void Info(Throwable t, String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsInfoEnabled())
		{
			log(this.sInfo(), t, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#PerformanceBegin()
	 */
	@Override
	public long PerformanceBegin()
	{
		return this.getTime();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#PerformanceEnd(java.lang.String, long)
	 */
	@Override
	public void PerformanceEnd(String strMessage, long pBeginTime)
	{
		if (this.IsPerformanceEnabled())
		{
			long lCurTime = this.getTime();
			this.log(this.sPerf(), null, "BEGIN: " + pBeginTime + "END:" + lCurTime + "DUR: " + (lCurTime - pBeginTime) + strMessage);
		}

	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Warn(java.lang.String)
	 */
	@Override
	public void Warn(String strMessage)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strMessage);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lansadex.runner.logging.IAppLogger#Warn(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void Warn(Throwable t, String strMessage)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), t, strMessage);
		}

	}

	/**
	 * This logs up to the Warn level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1. Note that this function just
	 *            prints and does not deal with format checking issues. Carelessly designing these strings can really screw up the
	 *            transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 */
	@Override
	public void Warn(String strFormat, Object oParam1)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, oParam1);
		}
	}

	/**
	 * This logs up to the Warn level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2. Note that this
	 *            function just prints and does not deal with format checking issues. Carelessly designing these strings can really
	 *            screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 */
	@Override
	public void Warn(String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This logs up to the Warn level if it is activated. Note that this function has many overrides. All overrides simply call
	 * the vararg implementation so take care to modify the vararg call if need be after modifying this.
	 * 
	 * @param strFormat This is the printf formatted string with which to display the objects oParam1 and oParam2, and oParam3.
	 *            Note that this function just prints and does not deal with format checking issues. Carelessly designing these
	 *            strings can really screw up the transmission of the information we need.
	 * @param oParam1 This is the object to print out for this message.
	 * @param oParam2 This is the object to print out for this message.
	 * @param oParam3 This is the object to print out for this message.
	 */
	@Override
	public void Warn(String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, oParam1, oParam2, oParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, oParam1, oParam2, oParam3, oParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, Object oParam1, Object oParam2, Object oParam3, Object oParam4, Object oParam5)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, oParam1, oParam2, oParam3, oParam4, oParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, long lParam1)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, lParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, long lParam1, double fParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, lParam1, fParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, long lParam1, Object oParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, lParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, Object oParam1, long lParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, oParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, Object oParam1, long lParam2, long lParam3)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, oParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, long lParam1, long lParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, lParam1, lParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, long lParam1, long lParam2, long lParam3)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, lParam1, lParam2, lParam3);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, lParam1, lParam2, lParam3, lParam4);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, long lParam1, long lParam2, long lParam3, long lParam4, long lParam5)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, lParam1, lParam2, lParam3, lParam4, lParam5);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, boolean bParam1)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, bParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, boolean bParam1, Object oParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, bParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, double fParam1)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, fParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(String strFormat, double fParam1, Object oParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), null, strFormat, fParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(Throwable t, String strFormat, Object oParam1)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), t, strFormat, oParam1);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(Throwable t, String strFormat, Object oParam1, Object oParam2)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), t, strFormat, oParam1, oParam2);
		}
	}

	/**
	 * This is the overriden function for logging to the Warn log level.
	 * 
	 * @see #Warn(String, Object)
	 */
	@Override
	public void Warn(Throwable t, String strFormat, Object oParam1, Object oParam2, Object oParam3)
	{
		if (this.IsWarnEnabled())
		{
			log(this.sWarn(), t, strFormat, oParam1, oParam2, oParam3);
		}
	}

}
