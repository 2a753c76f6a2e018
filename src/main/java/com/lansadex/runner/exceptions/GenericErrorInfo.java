/*
 * An IErrorInfo that is not thrown: an error code with the message of the place it happened,
 * kept for a later page (the login page's error list).
 */
package com.lansadex.runner.exceptions;

public class GenericErrorInfo implements IErrorInfo
{
    protected IErrorCode m_errorCode;
    protected String m_contextualMessage;

    public GenericErrorInfo(IErrorCode errorCode, String contextualMessage)
    {
        m_errorCode = errorCode;
        m_contextualMessage = contextualMessage;
    }

    public IErrorCode getErrorCode()
    {
        return m_errorCode;
    }

    public String getFullMessage()
    {
        return RunnerException.buildFullMessage(m_errorCode, m_contextualMessage);
    }
}
