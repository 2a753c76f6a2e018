/*
 * Adapts either a Throwable or an IErrorInfo to the IErrorData shape that the tag error handler
 * consumes. Each getter checks its sources in a fixed order: a RunnerException first, then any
 * other Throwable, then the IErrorInfo. When none is set, a getter falls back to null, the generic
 * code or an empty trace.
 */
package com.lansadex.runner.tags.util;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.runner.exceptions.IErrorInfo;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.tags.engine.interfaces.helper.IErrorData;

/**
 * Implementation of IErrorData used by ITagErrorHandler.
 * The ITagErrorHandler is expecting an error data object.
 * The RunnerExceptions and the Throwables need to be converted to IErrorData.
 */
public class TagErrorData implements IErrorData
{
	/**
	 * Set alongside m_exception when the wrapped Throwable is a RunnerException, so the
	 * RunnerException branch wins in every getter.
	 */
	protected RunnerException m_runnerException = null;
	protected Throwable m_exception = null;
	protected IErrorInfo m_errorInfo = null;

	public TagErrorData(Throwable _exception)
	{
		if(_exception instanceof RunnerException)
			m_runnerException = (RunnerException)_exception;
		m_exception = _exception;
	}

	public TagErrorData(IErrorInfo _errorInfo)
	{
		m_runnerException = null;
		m_exception = null;
		m_errorInfo = _errorInfo;
	}

	/**
	 * For an IErrorInfo source this returns the same full message as GetFullMessage. It returns
	 * null only when the object was built from a null source.
	 */
	public String GetUserMessage()
	{
		if(m_runnerException != null)
			return m_runnerException.getDisplayMessage();
		else if (m_exception != null)
			return m_exception.getLocalizedMessage();
		else if(m_errorInfo != null)
			return m_errorInfo.getFullMessage();
		else
			return null;
	}

	public String GetFullMessage()
	{
		if(m_runnerException != null)
			return m_runnerException.getFullMessage();
		else if(m_exception != null)
			return m_exception.getMessage();
		else if(m_errorInfo != null)
			return m_errorInfo.getFullMessage();
		else
			return null;
	}

	/**
	 * A plain Throwable carries no error code of its own, so it reports RunnerErrorCode.GENERIC,
	 * as does an object with no source at all.
	 */
	public String GetErrorCode()
	{
		if(m_runnerException != null)
			return XPConvert.ToString(m_runnerException.getErrorCode().getErrorCodeID());
		else if(m_exception != null)
			return XPConvert.ToString(RunnerErrorCode.GENERIC.getErrorCodeID());
		else if(m_errorInfo != null)
			return XPConvert.ToString(m_errorInfo.getErrorCode().getErrorCodeID());
		else
			return XPConvert.ToString(RunnerErrorCode.GENERIC.getErrorCodeID());
	}

	/**
	 * An IErrorInfo has no stack, so an object built from one yields an empty string rather than
	 * null.
	 */
	public String GetStackTrace()
	{
		Throwable error = null;
		if(m_runnerException != null)
			error = m_runnerException;
		else if(m_exception != null)
			error = m_exception;
		if(error != null)
			return XPException.ExceptionToString(error);
		else
			return "";

	}

}
