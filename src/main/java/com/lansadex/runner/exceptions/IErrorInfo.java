/*
 * Describes an error that happened: its code and the full message built for it.
 */
package com.lansadex.runner.exceptions;

public interface IErrorInfo
{
    public IErrorCode getErrorCode();

    public String getFullMessage();
}
