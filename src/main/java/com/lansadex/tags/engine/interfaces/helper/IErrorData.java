/*
 * One error of the current request, as the error tags show it.
 */
package com.lansadex.tags.engine.interfaces.helper;

public interface IErrorData
{
    String GetUserMessage();

    String GetFullMessage();

    String GetErrorCode();

    String GetStackTrace();
}
