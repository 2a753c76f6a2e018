/*
 * Declares a level-based application logger. It has a yes/no check for each level, and for each of
 * Debug, Info, Warn, Error and Fatal the same set of write overloads: a plain message, a Throwable
 * with a message, or a pattern with up to five Object, long, double or boolean arguments. Action,
 * a begin/end pair for functions and a begin/end pair for performance timing complete the
 * contract. Loggers of this type are handed out by IAppLoggingService.GetLogger, and how a pattern
 * is filled in is up to each implementation.
 */
package com.lansadex.runner.logging;

/**
 * Each Is...Enabled method matches a group of write methods by name. Testing it first lets a
 * caller skip building arguments that would otherwise be computed for nothing, as DebugUtils does
 * with Logger.isLoggable.
 */
public interface IAppLogger {
    
    public boolean IsDebugEnabled();
    
    public boolean IsInfoEnabled();
    
    public boolean IsActionEnabled();
    
    public boolean IsWarnEnabled();
    
    public boolean IsErrorEnabled();
    
    public boolean IsFatalEnabled();
    
    /**
     * IsFunctionEnabled and IsPerformanceEnabled match by name the FunctionBegin/FunctionEnd and
     * PerformanceBegin/PerformanceEnd pairs declared at the end.
     */
    public boolean IsFunctionEnabled();
    
    public boolean IsPerformanceEnabled();
    
    
    /**
     * The single-String form carries no parameters, so any values must already be inside the
     * message.
     */
    public void Debug(String message);
    
    /**
     * Overload choice follows the argument order: Debug(ex, "text") binds here because the first
     * argument is a Throwable, while Debug("text", ex) binds to Debug(String, Object) with the
     * exception as a pattern parameter.
     */
    public void Debug(Throwable t, String message);
    
    /**
     * Java tries widening before boxing, so Debug(p, 5) binds to Debug(String, long) below, not to
     * this Object overload; only reference arguments, or primitives with no matching overload, end
     * up here.
     */
    public void Debug(String strPattern, Object param1);
    
    public void Debug(String strPattern, Object param1, Object param2);
    
    public void Debug(String strPattern, Object param1, Object param2, Object param3);
    
    public void Debug(String strPattern, Object param1, Object param2, Object param3, Object param4);
    
    public void Debug(String strPattern, Object param1, Object param2, Object param3, Object param4, Object param5);
    
    /**
     * The long overloads take int, short and byte values by widening, so counts and sizes pass
     * without boxing.
     */
    public void Debug(String strPattern, long param1);
    
    /**
     * Both orders of one long and one Object exist: Debug(p, 3, "x") binds here, and Debug(p, "x",
     * 3) binds to the next overload.
     */
    public void Debug(String strPattern, long param1, Object param2);
    
    public void Debug(String strPattern, Object param1, long param2);
    
    public void Debug(String strPattern, Object param1, long param2, long param3);
    
    public void Debug(String strPattern, long param1, long param2);
    
    /**
     * Pure-long forms go up to five values, the same limit as the Object forms; more arguments
     * than that must be packed by the caller.
     */
    public void Debug(String strPattern, long param1, long param2, long param3);
    
    public void Debug(String strPattern, long param1, long param2, long param3, long param4);
    
    public void Debug(String strPattern, long param1, long param2, long param3, long param4, long param5);
    
    /**
     * A long followed by a double, for a count together with a rate or a duration; a float
     * argument widens to the double.
     */
    public void Debug(String strPattern, long param1, double param2);
    
    /**
     * Boolean flags bind here without boxing; a boolean mixed with anything but a single trailing
     * Object has no overload and gets boxed into the Object forms.
     */
    public void Debug(String strPattern, boolean fParam);
    
    public void Debug(String strPattern, boolean fParam, Object param1);
    
    public void Debug(String strPattern, double fParam);
    
    public void Debug(String strPattern, double fParam, Object param1);
    
    /**
     * The Throwable pattern forms accept at most three Objects and have no primitive variants, so
     * primitive values passed here are boxed.
     */
    public void Debug(Throwable t, String strPattern, Object param1);
    
    public void Debug(Throwable t, String strPattern, Object param1, Object param2);
    
    public void Debug(Throwable t, String strPattern, Object param1, Object param2, Object param3);
    
    /**
     * The Info overloads repeat the Debug set signature for signature; only the order of
     * declaration differs.
     */
    public void Info(String message);
    
    public void Info(Throwable t, String message);
    
    public void Info(String strPattern, Object param1);
    
    public void Info(String strPattern, Object param1, Object param2);
    
    public void Info(String strPattern, Object param1, Object param2, Object param3);
    
    public void Info(String strPattern, Object param1, Object param2, Object param3, Object param4);
    
    public void Info(String strPattern, Object param1, Object param2, Object param3, Object param4, Object param5);
    
    public void Info(String strPattern, long param1);
        
    public void Info(String strPattern, long param1, double param2);
    
    public void Info(String strPattern, long param1, Object param2);
    
    public void Info(String strPattern, Object param1, long param2);
    
    public void Info(String strPattern, Object param1, long param2, long param3);
    
    public void Info(String strPattern, long param1, long param2);
    
    public void Info(String strPattern, long param1, long param2, long param3);
    
    public void Info(String strPattern, long param1, long param2, long param3, long param4);
    
    public void Info(String strPattern, long param1, long param2, long param3, long param4, long param5);
    
    public void Info(String strPattern, boolean fParam);
    
    public void Info(String strPattern, boolean fParam, Object param1);
    
    public void Info(String strPattern, double fParam);
    
    public void Info(String strPattern, double fParam, Object param1);
    
    public void Info(Throwable t, String strPattern, Object param1);
    
    public void Info(Throwable t, String strPattern, Object param1, Object param2);
    
    public void Info(Throwable t, String strPattern, Object param1, Object param2, Object param3);
    
    /**
     * Warn has the same overload set, so a call moved between levels keeps binding to the same
     * shape.
     */
    public void Warn(String message);
    
    public void Warn(Throwable t, String message);
    
    public void Warn(String strPattern, Object param1);
    
    public void Warn(String strPattern, Object param1, Object param2);
    
    public void Warn(String strPattern, Object param1, Object param2, Object param3);
    
    public void Warn(String strPattern, Object param1, Object param2, Object param3, Object param4);    
    
    public void Warn(String strPattern, Object param1, Object param2, Object param3, Object param4, Object param5);
    
    public void Warn(String strPattern, long param1);
    
    public void Warn(String strPattern, long param1, double param2);
    
    public void Warn(String strPattern, long param1, Object param2);
    
    public void Warn(String strPattern, Object param1, long param2);
    
    public void Warn(String strPattern, Object param1, long param2, long param3);
    
    public void Warn(String strPattern, long param1, long param2);
    
    public void Warn(String strPattern, long param1, long param2, long param3);
    
    public void Warn(String strPattern, long param1, long param2, long param3, long param4);
    
    public void Warn(String strPattern, long param1, long param2, long param3, long param4, long param5);
    
    public void Warn(String strPattern, boolean fParam);
    
    public void Warn(String strPattern, boolean fParam, Object param1);
    
    public void Warn(String strPattern, double fParam);
    
    public void Warn(String strPattern, double fParam, Object param1);
    
    public void Warn(Throwable t, String strPattern, Object param1);
    
    public void Warn(Throwable t, String strPattern, Object param1, Object param2);
    
    public void Warn(Throwable t, String strPattern, Object param1, Object param2, Object param3);
    
    /**
     * Error repeats the set; a Throwable must come first to bind to the exception forms.
     */
    public void Error(String message);
    
    public void Error(Throwable t, String message);
    
    public void Error(String strPattern, Object param1);
    
    public void Error(String strPattern, Object param1, Object param2);
    
    public void Error(String strPattern, Object param1, Object param2, Object param3);
    
    public void Error(String strPattern, Object param1, Object param2, Object param3, Object param4);    
    
    public void Error(String strPattern, Object param1, Object param2, Object param3, Object param4, Object param5);
    
    public void Error(String strPattern, long param1);
    
    public void Error(String strPattern, long param1, double param2);
    
    public void Error(String strPattern, long param1, Object param2);
    
    public void Error(String strPattern, Object param1, long param2);
    
    public void Error(String strPattern, Object param1, long param2, long param3);
    
    public void Error(String strPattern, long param1, long param2);
    
    public void Error(String strPattern, long param1, long param2, long param3);
    
    public void Error(String strPattern, long param1, long param2, long param3, long param4);
    
    public void Error(String strPattern, long param1, long param2, long param3, long param4, long param5);
    
    public void Error(String strPattern, boolean fParam);
    
    public void Error(String strPattern, boolean fParam, Object param1);
    
    public void Error(String strPattern, double fParam);
    
    public void Error(String strPattern, double fParam, Object param1);
    
    public void Error(Throwable t, String strPattern, Object param1);
    
    public void Error(Throwable t, String strPattern, Object param1, Object param2);
    
    public void Error(Throwable t, String strPattern, Object param1, Object param2, Object param3);
    
    /**
     * Fatal, the last level group, repeats the same set.
     */
    public void Fatal(String message);
    
    public void Fatal(Throwable t, String message);
    
    public void Fatal(String strPattern, Object param1);
    
    public void Fatal(String strPattern, Object param1, Object param2);
    
    public void Fatal(String strPattern, Object param1, Object param2, Object param3);
    
    public void Fatal(String strPattern, Object param1, Object param2, Object param3, Object param4);    
    
    public void Fatal(String strPattern, Object param1, Object param2, Object param3, Object param4, Object param5);
    
    public void Fatal(String strPattern, long param1);
    
    public void Fatal(String strPattern, long param1, double param2);
    
    public void Fatal(String strPattern, long param1, Object param2);
    
    public void Fatal(String strPattern, Object param1, long param2);
    
    public void Fatal(String strPattern, Object param1, long param2, long param3);
    
    public void Fatal(String strPattern, long param1, long param2);
    
    public void Fatal(String strPattern, long param1, long param2, long param3);
    
    public void Fatal(String strPattern, long param1, long param2, long param3, long param4);
    
    public void Fatal(String strPattern, long param1, long param2, long param3, long param4, long param5);
    
    public void Fatal(String strPattern, boolean fParam);
    
    public void Fatal(String strPattern, boolean fParam, Object param1);
    
    public void Fatal(String strPattern, double fParam);
    
    public void Fatal(String strPattern, double fParam, Object param1);
    
    public void Fatal(Throwable t, String strPattern, Object param1);
    
    public void Fatal(Throwable t, String strPattern, Object param1, Object param2);
    
    public void Fatal(Throwable t, String strPattern, Object param1, Object param2, Object param3);
    
    
    /**
     * Action has only the single-String form, with no pattern or Throwable variants.
     */
    public void Action(String message);
    
    
    //Write an entry to the log indicating this is the start of a function.
    public void FunctionBegin( String szFunctionName );
    
    //Write an entry to the log indicating this is the end of a function.
    public void FunctionEnd( String szFunctionName );
    
    /**
     * The long returned here is the value to pass to the matching PerformanceEnd as lStartTime, so
     * the caller must keep it between the two calls.
     */
    public long PerformanceBegin();
    
    /**
     * Call this only with a value obtained from PerformanceBegin, together with the message to log
     * for the timed span.
     */
    public void PerformanceEnd(String strMessage, long lStartTime);
    
}
