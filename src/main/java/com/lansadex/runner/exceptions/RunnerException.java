/*
 * The runner's error: an unchecked exception carrying a RunnerErrorCode, so that any code may
 * throw it without a throws clause and the processing modules route it to the error stage. The
 * display message is what an error page shows; it falls back to the code's message.
 */
package com.lansadex.runner.exceptions;

public class RunnerException extends RuntimeException implements IErrorInfo
{
    private static final long serialVersionUID = 1L;

    protected RunnerErrorCode m_errorCode;
    protected String m_displayMessage = null;

    public RunnerException(RunnerErrorCode errorCode)
    {
        this(errorCode, null, null);
    }

    public RunnerException(RunnerErrorCode errorCode, String message)
    {
        this(errorCode, message, null);
    }

    public RunnerException(RunnerErrorCode errorCode, Throwable cause)
    {
        this(errorCode, null == cause ? null : cause.toString(), cause);
    }

    public RunnerException(RunnerErrorCode errorCode, String message, Throwable cause)
    {
        super(message, cause);
        m_errorCode = (null == errorCode) ? RunnerErrorCode.GENERIC : errorCode;
    }

    public RunnerErrorCode getErrorCode()
    {
        return m_errorCode;
    }

    public String getFullMessage()
    {
        return buildFullMessage(m_errorCode, getMessage());
    }

    public String getDisplayMessage()
    {
        return (null != m_displayMessage) ? m_displayMessage : m_errorCode.getErrorMessage();
    }

    public void setDisplayMessage(String displayMessage)
    {
        m_displayMessage = displayMessage;
    }

    static String buildFullMessage(IErrorCode code, String message)
    {
        return " Error code " + code.getErrorCodeID() + ": " + code.getErrorMessage()
            + ((null == message || message.isEmpty()) ? "" : " " + message);
    }
}
