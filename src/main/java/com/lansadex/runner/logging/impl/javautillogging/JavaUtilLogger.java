/*
 * Adapts the application's logging interface onto java.util.logging. Every Debug, Info, Warn,
 * Error, Fatal, Action, FunctionBegin/End and PerformanceEnd call first asks a level predicate
 * whether its mapped Level is loggable. It then passes a label string and an optional Throwable to
 * a protected per-level helper, and all helpers end in one of the two doLog overloads. doLog finds
 * the caller's class and method from the current stack, builds the text through formatString and
 * hands everything to Logger.logp. The only shared state is the Logger, looked up lazily by
 * component name on first use unless setLogger supplied one. Fatal and Error map to SEVERE, Action
 * and Info to INFO, Debug to FINE, Function to FINER, and Performance and trace to FINEST.
 */
package com.lansadex.runner.logging.impl.javautillogging;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.logging.StringUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Carries two calling conventions over the same machinery. The capitalised IAppLogger methods take
 * the pattern first and up to five arguments. The lower-case set takes an Object message followed
 * by an optional Throwable. Both end in the protected helpers below, so changing a Level binding
 * in a helper changes it for both sets at once.
 */
public class JavaUtilLogger implements IAppLogger
{
	/**
	 * Backing Logger; it is null until getLogger looks it up or setLogger assigns it, so other
	 * code reads it through getLogger rather than through this field.
	 */
	Logger m_logger = null;
	/**
	 * Name used for the lazy Logger lookup; it stays null when the constructor was given no
	 * component.
	 */
	protected String m_strComponentName=null;
	/**
	 * Fallback source-class name passed to logp when no caller frame was resolved; it is null if
	 * no class was given.
	 */
	protected String m_strClassName=null;
	
	
	/**
	 * Captures only names, not the Logger itself, so construction never touches java.util.logging;
	 * that happens at the first level check or log call.
	 */
	public JavaUtilLogger(IAppLoggingComponent cComponent, Class<? extends Object> cClass)
	{
		// Explicit reset to null, so the first getLogger call always performs the lookup by
		// component name.
		m_logger = null;
		if(cComponent != null)
		{
			// The component name becomes the Logger name, so instances built with the same
			// component share one named java.util.logging Logger and therefore its level and
			// handlers.
			m_strComponentName = cComponent.getComponentName();
		}
		if(cClass != null)
		{
			// getCanonicalName returns null for anonymous and local classes; in that case the
			// fallback class name written into records is null as well.
			m_strClassName = cClass.getCanonicalName();
		}
	}

	/**
	 * Replaces the Logger in use, at any time; passing null makes the next getLogger call fall
	 * back to the lookup by component name.
	 */
	public void setLogger(Logger cLogger)
	{
		m_logger = cLogger;
	}
	
	/**
	 * Single access point for the Logger, used by every predicate and by doLog, so an injected or
	 * lazily found Logger is picked up everywhere.
	 */
	public Logger getLogger()
	{
		// The lookup runs only while the field is null and a component name is known; afterwards
		// the cached instance is returned on every call, so repeated level checks do not repeat the lookup.
		if(m_logger==null && m_strComponentName!=null)
		{
			m_logger = Logger.getLogger(m_strComponentName);
		}
		return m_logger;
	}

	
	/**
	 * Uses the same SEVERE threshold as IsErrorEnabled, so Fatal and Error cannot be switched on
	 * separately. The null check makes each predicate report false instead of throwing when no
	 * Logger is available.
	 */
	@Override
	public boolean IsFatalEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.SEVERE);
	}

	@Override
	public boolean IsErrorEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.SEVERE);
	}

	/**
	 * WARNING sits between SEVERE and INFO, so Warn records appear whenever Info records do, and
	 * also in configurations that show only warnings and above.
	 */
	@Override
	public boolean IsWarnEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.WARNING);
	}

	@Override
	public boolean IsInfoEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.INFO);
	}

	/**
	 * Action shares INFO with Info, so the Logger threshold cannot tell Action records from Info
	 * records.
	 */
	@Override
	public boolean IsActionEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.INFO);
	}

	/**
	 * FINE is also the level that turns on the caller lookup in getCallingStackTraceElement, so
	 * enabling Debug is what puts real class and method names into every record, whatever its
	 * level.
	 */
	@Override
	public boolean IsDebugEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.FINE);
	}

	/**
	 * FINER lies between Debug's FINE and Performance's FINEST, so function begin and end markers
	 * appear only when the threshold is FINER or lower.
	 */
	@Override
	public boolean IsFunctionEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.FINER);
	}

	/**
	 * FINEST is the lowest level and is shared with isTraceEnabled, so performance and trace
	 * records are switched together.
	 */
	@Override
	public boolean IsPerformanceEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.FINEST);
	}

	


	/**
	 * Lower-case predicates used by the Object-message methods at the end. Each repeats the
	 * threshold of its capitalised counterpart, so a changed mapping has to be made in both sets
	 * to keep them in step.
	 */
	public boolean isFatalEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.SEVERE);
	}

	public boolean isErrorEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.SEVERE);
	}

	public boolean isWarnEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.WARNING);
	}

	public boolean isInfoEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.INFO);
	}

	/**
	 * FINE, the same as IsDebugEnabled. When this is true, caller lookup is active for every
	 * record.
	 */
	public boolean isDebugEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.FINE);
	}

	/**
	 * Trace has no capitalised counterpart; it reuses FINEST, the level of IsPerformanceEnabled.
	 */
	public boolean isTraceEnabled()
	{
		if(getLogger() == null)
		{
			return false;
		}
		return getLogger().isLoggable(Level.FINEST);
	}

	
	/**
	 * Level labels passed as the pre argument through the helpers to formatString. Both these
	 * methods and formatString are protected, so a subclass can change the labels and how they are
	 * rendered.
	 */
	protected String sAction()
	{
		return "ACTION";
	}
	
	protected String sDebug()
	{
		return "DEBUG";
	}

	protected String sError()
	{
		return "ERROR";
	}
	
	protected String sFatal()
	{
		return "FATAL";
	}
	protected String sInfo()
	{
		return "INFO";
	}
	protected String sFunc()
	{
		return "FUNC";
	}
	
	protected String sPerf()
	{
		return "PERF";
	}
	
	protected String sWarn()
	{
		return "WARN";
	}
	
	protected String sTrace()
	{
		return "TRACE";
	}

	
	/**
	 * Builds the record text for the pattern form. The Throwable is kept out of the text because
	 * doLog gives it to logp separately. Any Throwable thrown by FormatMessage is caught, so a
	 * formatting failure never propagates out of a log call to its caller.
	 */
	protected String formatString(String pre, Throwable t, String messageFormat,Object... objects)
	{
		try
		{
			return StringUtils.FormatMessage(messageFormat, objects);
		}
		catch(Throwable tt)
		{
			// The fallback keeps the raw pattern and drops the arguments: a pattern P that failed
			// to format is logged as " UNFORMATTED STRING: P", with the leading space.
			return " UNFORMATTED STRING: "+messageFormat;
		}
	}
	/**
	 * Used by doLog when no Throwable was given. It builds the text exactly as the overload above
	 * does, so attaching an exception changes only the logp call, not the message.
	 */
	protected String formatString(String pre, String messageFormat,Object... objects)
	{
		try
		{
			return StringUtils.FormatMessage(messageFormat, objects);
		}
		catch(Throwable t)
		{
			return " UNFORMATTED STRING: "+messageFormat;
		}
	}
	/**
	 * Object-message path with no substitution, so placeholder-like text in the message is logged
	 * as given. The message must be non-null, because toString on null throws NullPointerException
	 * out of the log call.
	 */
	protected String formatString(String pre, Throwable t, Object message)
	{
		return message.toString();
	}
	/**
	 * Used when no Throwable is attached; the same toString rule applies.
	 */
	protected String formatString(String pre, Object message)
	{
		return message.toString();
	}
	
	

	/**
	 * Returns the frame of the code that called into this logger, or null when FINE is off. With
	 * null, the name getters fall back to the stored class name and "<unknown>". Because the gate
	 * is FINE, the cost of capturing the stack is paid only in debug-level configurations.
	 */
	private StackTraceElement getCallingStackTraceElement()
	{
		// caller location is only resolved when FINE logging is on
		if (!getLogger().isLoggable(Level.FINE))
			return null;
        
        // the caller is the first frame not belonging to this class or to Thread
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        
        // Frames whose class equals this name belong to the logger's own public methods, helpers
        // and doLog, and are all passed over.
        String cname = this.getClass().getName();
        // Thread is skipped too, because the stack array can begin with the frame of
        // Thread.getStackTrace itself.
        final String tname = Thread.class.getName(); 
        // Example: for frames Thread.getStackTrace, then getCallingStackTraceElement, doLog, error
        // and Error of this class, then Worker.run, indices 0 to 4 are skipped and index 5,
        // Worker.run, is returned.
        for (int i = 0; i < ste.length; i++)
        {
            final String className = ste[i].getClassName();
            if (!className.equals(cname) && !className.equals(tname))
            {
                return ste[i];
            }
        }
        // Reached only when every frame belongs to this class or to Thread, or the array is empty;
        // callers then use the fallback names.
        return null;
	}




/**
 * Supplies logp's source method: the frame's method name, or "<unknown>" when no frame was found,
 * which is always the case with FINE disabled.
 */
protected String getCallingMethodName(StackTraceElement elt)
{
	if (elt != null)
	{
		return elt.getMethodName();
	}
	return "<unknown>";
}




/**
 * Supplies logp's source class. With no frame, it falls back to the canonical name captured in the
 * constructor, which is null when no class was given.
 */
protected String getCallingClassName(StackTraceElement elt)
{
	if (elt != null)
	{
		return elt.getClassName();
	}
	return m_strClassName;
}
	

	 /**
	  * Pattern path shared by every level helper. The level check was already made by the public
	  * caller, so this method only resolves the caller, formats and emits. When getLogger yields
	  * null, nothing is logged.
	  */
	 protected void doLog(final Level lvl,String pre, Throwable t, final String messageFormat, final Object ... objects)
    {
	        if (getLogger() != null)
	        {
	            // Resolved once per record and reused for both names, so the class and method in a
	            // record always come from the same frame.
	            final StackTraceElement elt = getCallingStackTraceElement();
	            // With a Throwable, the five-argument logp attaches it to the LogRecord so
	            // handlers can print its stack trace; the formatted text never contains it.
	            if(t != null)
	            {
	            	getLogger().logp(lvl, getCallingClassName(elt), getCallingMethodName(elt), formatString(pre,t, messageFormat, objects),t);
	            }
	            else
	            {
	            	getLogger().logp(lvl, getCallingClassName(elt), getCallingMethodName(elt), formatString(pre,messageFormat, objects));
	            }
	        }
    }
	    /**
	     * Object-message twin of the method above, with the same caller lookup and Throwable
	     * handling. Its messages reach the record through formatString's toString overloads and
	     * are never pattern-formatted.
	     */
	    protected void doLog(final Level lvl,String pre,Throwable t, final Object message)
	    {
	        if (getLogger() != null)
	        {
	            final StackTraceElement elt = getCallingStackTraceElement();
	            if(t != null)
	            {
	            	getLogger().logp(lvl, getCallingClassName(elt), getCallingMethodName(elt), formatString(pre,t, message),t);
	            }
	            else
	            {
	            	getLogger().logp(lvl, getCallingClassName(elt), getCallingMethodName(elt), formatString(pre,message));
	            }
	        }
	    }
	    
	    /**
	     * Pattern helpers only bind a Level and forward, so the level a record is logged at is
	     * fixed here, not by the predicate the public method checked. For example, Action checks
	     * IsActionEnabled, which tests INFO, and then logs at INFO through this method.
	     */
	    protected void action(String pre, Throwable t, final String messageFormat, final Object ... objects)
	    {
	        doLog(Level.INFO,pre,t, messageFormat, objects);
	    }

		/**
		 * Object-message form; no arguments are substituted.
		 */
		protected void action(String pre, Throwable t,final Object message)
		{
			doLog(Level.INFO,pre,t, message);
		}


	    /**
	     * Logs at FINE, matching IsDebugEnabled and isDebugEnabled.
	     */
	    protected void debug(String pre,Throwable t, final String messageFormat, final Object ...objects)
	    {
	        doLog(Level.FINE,pre,t, messageFormat, objects);
	    }

		protected void debug(String pre,Throwable t,final Object message)
		{
			doLog(Level.FINE,pre,t, message);
		}

	    /**
	     * Logs at SEVERE, the same level as fatal, so an error record and a fatal record differ
	     * only in the pre label they carry.
	     */
	    protected void error(String pre, Throwable t, final String messageFormat, final Object... objects)
	    {
	        doLog(Level.SEVERE,pre, t, messageFormat, objects);
	    }

		protected void error(String pre,Throwable t,final Object message)
		{
			doLog(Level.SEVERE,pre,t,message);
		}



	    protected void fatal(String pre, Throwable t, final String messageFormat, final Object... objects)
	    {
	        doLog(Level.SEVERE,pre,t, messageFormat, objects);
	    }

		protected void fatal(String pre,Throwable t,final Object message)
		{
			doLog(Level.SEVERE,pre,t,message);
		}

	    /**
	     * Logs at FINER and is reached only from FunctionBegin and FunctionEnd.
	     */
	    protected void function(String pre,Throwable t, final String messageFormat, final Object... objects)
	    {
	        doLog(Level.FINER,pre, t, messageFormat, objects);
	    }

		protected void function(String pre, Throwable t,final Object message)
		{
			doLog(Level.FINER,pre,t,message);
		}



	    /**
	     * Logs at INFO, the same level as action.
	     */
	    protected void info(String pre, Throwable t, final String messageFormat, final Object... objects)
	    {
	        doLog(Level.INFO,pre,t, messageFormat, objects);
	    }

		protected void info(String pre,Throwable t,final Object message)
		{
			doLog(Level.INFO,pre,t,message);
		}


	    /**
	     * Logs at WARNING, matching IsWarnEnabled and isWarnEnabled.
	     */
	    protected void warn(String pre,Throwable t, final String messageFormat, final Object... objects)
	    {
	        doLog(Level.WARNING,pre, t, messageFormat, objects);
	    }

		protected void warn(String pre,Throwable t,final Object message)
		{
			doLog(Level.WARNING,pre,t,message);
		}


	    /**
	     * Logs at FINEST and is reached only from PerformanceEnd.
	     */
	    protected void perf(String pre,Throwable t, final String messageFormat, final Object... objects)
	    {
	        doLog(Level.FINEST,pre, t, messageFormat, objects);
	    }

		protected void perf(String pre,Throwable t,final Object message)
		{
			doLog(Level.FINEST,pre,t,message);
		}



	    /**
	     * Also FINEST, reached from the lower-case trace methods.
	     */
	    protected void trace(String pre, Throwable t, final String messageFormat, final Object... objects)
	    {
	        doLog(Level.FINEST,pre,t, messageFormat, objects);
	    }

		protected void trace(String pre,Throwable t,final Object message)
		{
			doLog(Level.FINEST,pre,t,message);
		}

	    /**
	     * Clock reading used by both PerformanceBegin and PerformanceEnd. Begin and end readings
	     * are comparable only because they come from this same method, and a subclass can override
	     * it since it is protected.
	     */
	    protected long getTime()
	    {
	        return 0;
	    }


	 // Action
	 
	 @Override
	 public void Action(final String message)
	 {
	     // The level is checked before anything is built, so a disabled Action costs one
	     // isLoggable call. The single string goes through the Object overload and is not
	     // pattern-formatted.
	     if (IsActionEnabled())
	         action(sAction(),null, message);
	 }
	 
	
	 
	 // Debug
	 
	 @Override
	 public void Debug(final String message)
	 {
	     // A plain string with no arguments takes the Object-message path, so it is logged as
	     // given, without substitution.
	     if (IsDebugEnabled())
	         debug(sDebug(),null, message);
	 }
	 
	 /**
	  * The exception goes to the Object-message helper and is attached to the record rather than
	  * mixed into the text.
	  */
	 @Override
	 public void Debug(final Throwable e, final String message)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),e, message);
	 }
	 
	 /**
	  * Pattern overloads pack their arguments, in declared order, into the Object array that doLog
	  * passes to StringUtils.FormatMessage.
	  */
	 @Override
	 public void Debug(final String messageFormat, final Object one)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Debug(final String messageFormat, final Object one, final Object two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Debug(final String messageFormat, final Object one, final Object two, final Object three)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Debug(final String messageFormat, final Object one, final Object two, final Object three, final Object four)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two, three, four);
	 }
	 
	 @Override
	 public void Debug(final String messageFormat, 
	                   final Object one, 
	                   final Object two, 
	                   final Object three, 
	                   final Object four, 
	                   final Object five)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two, three, four, five);
	 }
	 
	 /**
	  * A primitive long is autoboxed when it is placed in the Object varargs array, so Debug(p,
	  * 42L) hands FormatMessage an array holding a Long of 42.
	  */
	 @Override
	 public void Debug(final String messageFormat, final long one)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final long one, final Object two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final Object one, final long two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final Object one, final long two, final long three)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two, three);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final long one, final long two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final long one, final long two, final long three)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two, three);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final long one, final long two, final long three, final long four)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two, three, four);
	 }
	 
	 @Override
	 public void Debug(final String messageFormat, 
	                   final long one, 
	                   final long two, 
	                   final long three, 
	                   final long four,
	                   final long five)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two, three, four, five);
	 }
	 
	 /**
	  * Mixed primitives box separately: the long becomes a Long and the double a Double in the
	  * same array.
	  */
	 @Override
	 public void Debug(final String messageFormat, final long one, final double two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two);
	 }
	
	 /**
	  * A boolean reaches FormatMessage boxed as a Boolean.
	  */
	 @Override
	 public void Debug(final String messageFormat, final boolean one)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Debug(final String messageFormat, final boolean one, final Object two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final double one)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one);
	 }
	
	 @Override
	 public void Debug(final String messageFormat, final double one, final Object two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),null, messageFormat, one, two);
	 }
	 
	 /**
	  * Throwable-first pattern overloads: e is attached to the record, while the remaining
	  * arguments are formatted into the text.
	  */
	 @Override
	 public void Debug(final Throwable e, final String messageFormat, final Object one)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),e, messageFormat, one);
	 }
	 
	 @Override
	 public void Debug(final Throwable e,
	                 final String messageFormat, 
	                 final Object one, 
	                 final Object two)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),e, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Debug(final Throwable e,
	                 final String messageFormat, 
	                 final Object one, 
	                 final Object two, 
	                 final Object three)
	 {
	     if (IsDebugEnabled())
	         debug(sDebug(),e, messageFormat, one, two, three);
	 }
	 
	 // Error
	 
	 @Override
	 public void Error(final String message)
	 {
	     // Error and Fatal both test and log at SEVERE: with SEVERE loggable, both kinds are
	     // emitted, and with it off, both are suppressed.
	     if (IsErrorEnabled())
	         error(sError(),null, message);
	 }
	 
	 /**
	  * The Throwable travels separately to logp; the message string is still logged as given.
	  */
	 @Override
	 public void Error(final Throwable e, final String message)
	 {
	     if (IsErrorEnabled())
	         error(sError(),e, message);
	 }
	 
	 /**
	  * Pattern-form Error overloads follow the same packing rule as the Debug set: arguments enter
	  * the array in declared order and primitives are boxed.
	  */
	 @Override
	 public void Error(final String messageFormat, final Object one)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final Object one, final Object two)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final Object one, final Object two, final Object three)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two, three );
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final Object one, final Object two, final Object three, final Object four)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two, three, four);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, 
	                   final Object one, 
	                   final Object two, 
	                   final Object three, 
	                   final Object four, 
	                   final Object five)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two, three, four, five);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final long one) 
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final long one, final double two) 
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Error(final String messageFormat, final long one, final Object two) 
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Error(final String messageFormat, final Object one, final long two) 
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two);
	 }
	    
	 @Override
	 public void Error(final String messageFormat, final Object one, final long two, final long three) 
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final long one, final long two)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final long one,
	                   final long two, final long three)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final long one, 
	                   final long two, final long three, final long four)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two,three, four);
	 }
	 
	 @Override
	 public void Error(final String messageFormat,
	                   final long one, 
	                   final long two, 
	                   final long three, 
	                   final long four,
	                   final long five)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two, three, four, five);
	 }
	
	 @Override
	 public void Error(final String messageFormat, final boolean one)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Error(final String messageFormat, final boolean one, final Object two)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two);    
	 }
	 
	 
	 @Override
	 public void Error(final String messageFormat, final double one)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one);
	 }
	 
	
	 @Override
	 public void Error(final String messageFormat, final double one, final Object two)
	 {
	     if (IsErrorEnabled())
	         error(sError(),null, messageFormat, one, two);
	 }
	     
	 /**
	  * Throwable-first Error overloads attach e to the SEVERE record and format the rest into the
	  * text.
	  */
	 @Override
	 public void Error(final Throwable e, final String messageFormat, final Object one)
	 {
	     if (IsErrorEnabled())
	         error(sError(),e, messageFormat, one);
	 }
	 
	 @Override
	 public void Error(final Throwable e, final String messageFormat, final Object one, final Object two)
	 {
	     if (IsErrorEnabled())
	         error(sError(),e, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Error(final Throwable e,
	                   final String messageFormat, 
	                   final Object one, 
	                   final Object two, 
	                   final Object three)
	 {
	     if (IsErrorEnabled())
	         error(sError(),e, messageFormat, one, two, three);
	 }
	 
	 // Fatal 
	 
	 @Override
	 public void Fatal(final String message)
	 {
	     // Fatal only writes a SEVERE record through fatal; it neither stops anything nor signals
	     // the caller.
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, message);
	 }
	 
	 @Override
	 public void Fatal(final Throwable e, final String message)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),e, message);
	 }
	 
	 /**
	  * Pattern-form Fatal overloads mirror the Error set argument for argument and log at the same
	  * level.
	  */
	 @Override
	 public void Fatal(final String messageFormat, final Object one)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final Object one, final Object two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final Object one, final Object two, final Object three)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final Object one, final Object two, final Object three, final Object four)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two, three, four);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, 
	                   final Object one, 
	                   final Object two, 
	                   final Object three, 
	                   final Object four, 
	                   final Object five)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two, three, four, five);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final long one)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one);
	 }
	
	 @Override
	 public void Fatal(final String messageFormat, final long one, final double two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Fatal(final String messageFormat, final long one, final Object two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Fatal(final String messageFormat, final Object one, final long two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two);
	 }
	    
	 @Override
	 public void Fatal(final String messageFormat, final Object one, final long two, final long three)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final long one, final long two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final long one,
	                   final long two, final long three)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final long one, 
	                   final long two, final long three, final long four)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two,three, four);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat,
	                   final long one, 
	                   final long two, 
	                   final long three, 
	                   final long four,
	                   final long five)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two, three, four, five);
	 }
	
	 @Override
	 public void Fatal(final String messageFormat, final boolean one)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final boolean one, final Object two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Fatal(final String messageFormat, final double one)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one);
	 }
	
	 @Override
	 public void Fatal(final String messageFormat, final double one, final Object two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),null, messageFormat, one, two);
	 }
	     
	 @Override
	 public void Fatal(final Throwable e, final String messageFormat, final Object one)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),e, messageFormat, one);
	 }
	 
	 @Override
	 public void Fatal(final Throwable e, final String messageFormat, final Object one, final Object two)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),e, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Fatal(final Throwable e,
	                   final String messageFormat, 
	                   final Object one, 
	                   final Object two, 
	                   final Object three)
	 {
	     if (IsFatalEnabled())
	         fatal(sFatal(),e, messageFormat, one, two, three);
	 }
	 
	 // Begin Function
	 
	 @Override
	 public void FunctionBegin(final String functionName)
	 {
	     // The marker text is built by concatenation only after FINER is found loggable. For
	     // example, functionName "load" becomes " -- BEGIN -- load" and goes through the Object
	     // path unformatted.
	     if (IsFunctionEnabled())
	         function(sFunc(),null, " -- BEGIN -- " + functionName);
	 }
	 
	 // Function End
	 
	 @Override
	 public void FunctionEnd(final String functionName)
	 {
	     // The END marker logs at the same FINER level, so begin and end lines for one function
	     // can be matched by name in the log.
	     if (IsFunctionEnabled())
	         function(sFunc(),null, " -- END -- " + functionName);
	 }

	
	 // Information
	 
	 @Override
	 public void Info(final String message)
	 {
	     // Info shares INFO with Action; plain messages are logged as given.
	     if (IsInfoEnabled())
	         info(sInfo(),null,message);
	 }
	 
	 @Override
	 public void Info(final Throwable e, final String message)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),e,message);
	 }
	
	 /**
	  * Pattern-form Info overloads use the same argument packing and boxing as the Debug and Error
	  * sets.
	  */
	 @Override
	 public void Info(final String messageFormat, final Object one)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one);
	 }
	
	 @Override
	 public void Info(final String messageFormat, final Object one, final Object two)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two);
	 }
	 
	 @Override
	 public void Info(final String messageFormat, final Object one, final Object two, final Object three)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Info(final String messageFormat, final Object one, final Object two, final Object three, final Object four)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two, three, four);
	 }
	 
	 @Override
	 public void Info(final String messageFormat, 
	                  final Object one, 
	                  final Object two, 
	                  final Object three, 
	                  final Object four, 
	                  final Object five)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two, three, four, five);
	 }
	 
	 @Override
	 public void Info(final String messageFormat, final long one) 
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one);
	 }
	
	 @Override
	 public void Info(final String messageFormat, final long one, final double two) 
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two);
	 }
	
	
	 @Override
	 public void Info(final String messageFormat, final long one, final Object two) 
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two);
	 }
	
	 @Override
	 public void Info(final String messageFormat, final Object one, final long two) 
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two);
	 }
	   
	 @Override
	 public void Info(final String messageFormat, final Object one, final long two, final long three) 
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two, three);
	 }
		 
	 @Override
	 public void Info(final String messageFormat, final long one, final long two)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two);
	 }
	 
	 @Override
	 public void Info(final String messageFormat, final long one, final long two, final long three)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two, three);
	 }
	
	 @Override
	 public void Info(final String messageFormat, final long one, final long two, final long three, final long four)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two,three, four);
	 }
	
	 @Override
	 public void Info(final String messageFormat,
	                 final long one, 
	                 final long two, 
	                 final long three, 
	                 final long four,
	                 final long five)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two, three, four, five);
	 }
	
	
	 @Override
	 public void Info(final String messageFormat, final boolean one)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one);
	 }
	 
	 @Override
	 public void Info(final String messageFormat, final boolean one, final Object two)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two);
	 }
	 
	 
	 @Override
	 public void Info(final String messageFormat, final double one)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one);
	 }
	 
	
	 @Override
	 public void Info(final String messageFormat, final double one, final Object two)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),null,messageFormat, one, two);
	 }
	 
	 
	 /**
	  * Throwable-first Info overloads attach e to the INFO record and format the rest.
	  */
	 @Override
	 public void Info(final Throwable e, final String messageFormat, final Object one)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),e,messageFormat, one);
	 }
	 
	 @Override
	 public void Info(final Throwable e, final String messageFormat, final Object one, final Object two)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),e,messageFormat, one, two);
	 }
	 
	 @Override
	 public void Info(final Throwable e, 
	                 final String messageFormat, 
	                 final Object one, 
	                 final Object two, 
	                 final Object three)
	 {
	     if (IsInfoEnabled())
	         info(sInfo(),e,messageFormat, one, two, three);
	 }
	 
	 
	 // Performance
	 
	 @Override
	 public long PerformanceBegin()
	 {
	     // Takes a start reading without any level check, so callers can always obtain one and
	     // pass it back to PerformanceEnd; the logger stores nothing between the two calls.
	     return getTime();
	 }
	

	 @Override
	 public void PerformanceEnd(final String message, final long lPerformanceBeginTime)
	 {
	     // The second reading is taken only when FINEST is loggable, so a disabled PerformanceEnd
	     // costs no clock read.
	     if (IsPerformanceEnabled())
	     {
	         final long lTime = getTime();
	
	         // Example: with a begin reading of 100 and an end reading of 250, the text is "BEGIN:
	         // 100END:250DUR: 150" followed by the message. It goes through the Object path, so
	         // the message itself is not pattern-formatted.
	         perf(sPerf(),null,"BEGIN: " + lPerformanceBeginTime + 
	               "END:" + lTime + "DUR: " + (lTime - lPerformanceBeginTime) + message);
	     }
	 }
	
	 
	 // Warning
	 
	 @Override
	 public void Warn(final String message)
	 {
	     // Logs at WARNING; a plain string is logged as given.
	     if (IsWarnEnabled())
	         warn(sWarn(),null, message);
	 }
	 
	 @Override
	 public void Warn(final Throwable e, final String message)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),e, message);
	 }
	 
	 /**
	  * Pattern-form Warn overloads use the same packing and boxing rules as the other levels.
	  */
	 @Override
	 public void Warn(final String messageFormat, final Object one)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one);
	 }
	
	 @Override
	 public void Warn(final String messageFormat, final Object one, final Object two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final Object one, final Object two, final Object three)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final Object one, final Object two, final Object three, final Object four)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two, three, four);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, 
	                  final Object one, 
	                  final Object two, 
	                  final Object three, 
	                  final Object four, 
	                  final Object five)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two, three, four, five);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final long one)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one);
	 }
	
	 @Override
	 public void Warn(final String messageFormat, final long one, final double two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Warn(final String messageFormat, final long one, final Object two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two);
	 }
	
	 @Override
	 public void Warn(final String messageFormat, final Object one, final long two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two);
	 }
	    
	 @Override
	 public void Warn(final String messageFormat, final Object one, final long two, final long three)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final long one, final long two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final long one,
	                 final long two, final long three)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two, three);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final long one, 
	                 final long two, final long three, final long four)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two,three, four);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat,
	                 final long one, 
	                 final long two, 
	                 final long three, 
	                 final long four,
	                 final long five)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two, three, four, five);
	 }
	
	 @Override
	 public void Warn(final String messageFormat, final boolean one)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final boolean one, final Object two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Warn(final String messageFormat, final double one)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one);
	 }
	
	 @Override
	 public void Warn(final String messageFormat, final double one, final Object two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),null, messageFormat, one, two);
	 }
	     
	 /**
	  * Throwable-first Warn overloads attach e to the WARNING record and format the rest.
	  */
	 @Override
	 public void Warn(final Throwable e, final String messageFormat, final Object one)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),e, messageFormat, one);
	 }
	 
	 @Override
	 public void Warn(final Throwable e, final String messageFormat, final Object one, final Object two)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),e, messageFormat, one, two);
	 }
	 
	 @Override
	 public void Warn(final Throwable e,
	                  final String messageFormat, 
	                  final Object one, 
	                  final Object two, 
	                  final Object three)
	 {
	     if (IsWarnEnabled())
	         warn(sWarn(),e, messageFormat, one, two, three);
	 }
	 
	 /**
	  * Lower-case entry points take the message first and the Throwable second, and check the
	  * lower-case predicates. The message is an Object turned into text by toString, never by
	  * pattern formatting.
	  */
	 public void debug(Object message)
	    {
	        if (isDebugEnabled())
	        {
	            debug(sDebug(),null,message);
	        }
	    }
	
	    public void debug(Object message, Throwable t)
	    {
	        if (isDebugEnabled())
	        {
	            debug(sDebug(),t,message);
	        }
	    }
	
	    /**
	     * Logs at SEVERE through the same helper as the capitalised Error methods.
	     */
	    public void error(Object message)
	    {
	        if (isErrorEnabled())
	        {
	            error(sError(),null, message);
	        }
	    }
	
	    public void error(Object message, Throwable t)
	    {
	        if (isErrorEnabled())
	        {
	            error(sError(),t, message);
	        }
	    }
	
	    /**
	     * Same SEVERE level as error(Object), so the two are enabled and disabled together.
	     */
	    public void fatal(Object message)
	    {
	        if (isFatalEnabled())
	        {
	            fatal(sFatal(),null, message);
	        }
	    }
	
	    public void fatal(Object message, Throwable t)
	    {
	        if (isFatalEnabled())
	        {
	            fatal(sFatal(),t, message);
	        }
	    }
	
	
	    /**
	     * Logs at INFO through the same helper as the capitalised Info methods.
	     */
	    public void info(Object message)
	    {
	        if (isInfoEnabled())
	        {
	            info(sInfo(),null, message);
	        }
	    }
	
	    public void info(Object message, Throwable t)
	    {
	        if (isInfoEnabled())
	        {
	            info(sInfo(),t, message);
	        }
	    }
	
	    /**
	     * Trace logs at FINEST, the level of performance records, and has no capitalised
	     * equivalent.
	     */
	    public void trace(Object message)
	    {
	        if (isTraceEnabled())
	        {
	            trace(sTrace(),null,message);
	        }
	    }
	
	    public void trace(Object message, Throwable t)
	    {
	        if (isTraceEnabled())
	        {
	            trace(sTrace(),t, message);
	        }
	    }
	
	    /**
	     * Logs at WARNING with the Throwable-last convention, like the other lower-case methods.
	     */
	    public void warn(Object message)
	    {
	        if (isWarnEnabled()) 
	        {
	            if (getLogger() != null)
	            {
	                warn(sWarn(),null, message);
	            }
	        }
	    }
	
	    public void warn(Object message, Throwable t)
	    {
	        if (isWarnEnabled())
	        {
	            if (getLogger() != null)
	            {
	                warn(sWarn(),t, message);
	            }
	        }
	    }
}
