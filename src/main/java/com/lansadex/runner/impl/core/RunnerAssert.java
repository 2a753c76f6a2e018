/*
 * Assertion helpers that check a condition and, on failure, build a RunnerException with a tagged
 * message such as "[assertTrue]  " followed by the caller's text, optionally log it and throw it.
 * Every assert funnels into throwException, except assertExpectedClass, which throws directly
 * without logging. Since none declares a throws clause, RunnerException is unchecked and callers
 * need no try block; a passing check returns with no side effect.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.IAppLogger;

public class RunnerAssert
{
    /**
     * Logs the exception with its message and full message when a logger is given, then always
     * throws; with a null logger it only throws.
     */
    protected static void throwException(IAppLogger logger, RunnerException e)
    {
        if (null != logger)
        {
            logger.Error(e, e.getMessage() + e.getFullMessage());
        }
        
        throw e;
    }
    
    public static void fail(IAppLogger logger, String message)
    {
        RunnerException e = new RunnerException(RunnerErrorCode.ASSERTION_FAILURE, "[fail]  " + message);
    
        throwException(logger, e);
    }
    
    public static void fail(String message)
    {
        fail(null, message);
    }
    
    public static void assertNotNull(IAppLogger logger, String message, Object obj)
    {        
        assertNotNull(logger, RunnerErrorCode.ASSERTION_FAILURE, message, obj);
    }
    
    public static void assertNotNull(IAppLogger logger, Object obj)
    {
        assertNotNull(logger, RunnerErrorCode.ASSERTION_FAILURE, "This object cannot be null", obj);
    }
    
    public static void assertNotNull(String message, Object obj)
    {        
        assertNotNull(null, RunnerErrorCode.ASSERTION_FAILURE, message, obj);
    }
    
    /**
     * Central null check: a null error code falls back to ASSERTION_FAILURE, so
     * assertNotNull(null, null, "x", null) throws ASSERTION_FAILURE with message "[assertNotNull]
     * x". Nothing is built when obj is non-null.
     */
    public static void assertNotNull(IAppLogger logger, RunnerErrorCode errorCodeParam, String message, Object obj)
    {
        if (obj == null)
        {
            // either use this code, or a default param if none specified
     
            RunnerErrorCode errorCode = RunnerErrorCode.ASSERTION_FAILURE;

            if (errorCodeParam != null)
                errorCode = errorCodeParam;

            RunnerException e = new RunnerException(errorCode, "[assertNotNull]  " + message);

            throwException(logger, e);
        }    
    }
    
    public static void assertNotNull(RunnerErrorCode errorCodeParam, 
                                     String message, 
                                     Object obj)
    {
        assertNotNull(null, errorCodeParam, message, obj);
    }
    
    public static void assertTrue(IAppLogger logger, String message, boolean condition)
    {
        if (!condition)
        {
            RunnerException e = new RunnerException(RunnerErrorCode.ASSERTION_FAILURE, "[assertTrue]  " + message);

            throwException(logger, e);
        }
    }
    
    public static void assertTrue(String message, boolean condition)
    {
        assertTrue(null, message, condition);
    }
    
    public static void assertFalse(IAppLogger logger, String message, boolean condition)
    {
        if (condition)
        {
            // Mirror of assertTrue: throws when the condition holds.
            RunnerException e = new RunnerException(RunnerErrorCode.ASSERTION_FAILURE, "[assertFalse]  " + message);

            throwException(logger, e);
        }
    }

    public static void assertEquals(IAppLogger logger, String message, Object expected, Object actual)
    {               
        // special case: both null
        if (expected == null && actual == null)
           return;

        // equals is only called on a non-null expected object
        if (expected != null && expected.equals(actual))
            return;

        // Reached when exactly one side is null or equals returned false; for expected "a", actual
        // null and message "m" the text is "[assertEquals: expected: <a> but was: <null>]  m".
        RunnerException e = new RunnerException(RunnerErrorCode.ASSERTION_FAILURE,
                                         "[assertEquals: expected: <" + expected + "> but was: <" + actual + ">]  " + message);

        throwException(logger, e);
    }
    
    public static void assertEquals(String message, Object expected, Object actual)
    {
        assertEquals(null, message, expected, actual);
    }
    
    public static void assertNotNullParameter(IAppLogger logger, String message, Object obj)
    {
        // Prefixes the message, so "id" becomes "Null parameter: id" inside the assertNotNull
        // text.
        assertNotNull(logger, "Null parameter: " + message, obj);
     }
    
    public static void assertNotNullParameter(String message, Object obj)
    {
        assertNotNullParameter(null, message, obj);
     }
    
    public static void assertNotNullObject(IAppLogger logger, String message, Object obj)
    {
        // Same prefix scheme as assertNotNullParameter, for values returned by calls rather than
        // passed in.
        assertNotNull(logger, "A required object was null or a method call unexpectedly returned null: " + message, obj);
    }
    
    public static void assertNotNullObject(String message, Object obj)
    {
        assertNotNullObject(null, message, obj);
    }
    
    public static void assertExpectedClass(Class expectedClass, Object obj)
    {  
        assertExpectedClass(null, expectedClass, obj);
    }
    
    public static void assertExpectedClass(String message, Class expectedClass, Object obj)
    {        
        // Class.isInstance is false for null, so a null obj always fails, while subclasses or
        // implementors of expectedClass pass.
        if (!expectedClass.isInstance(obj))
        {
            String msg = "[assert] Expected object that is or inherits from class [" + expectedClass.getName() +
                         "] but object is of class [" + (obj == null ? null : obj.getClass()) + "]";
            
            if (null != message)
            {
                msg = msg + "error message=" + message;
            }
            
            // Uses PERSISTENT_OBJECT_CLASS_CAST instead of ASSERTION_FAILURE and is not logged,
            // since it bypasses throwException.
            throw new RunnerException (RunnerErrorCode.PERSISTENT_OBJECT_CLASS_CAST, " error message=" + msg);
        }
    }
}
