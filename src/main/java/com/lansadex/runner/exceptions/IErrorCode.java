/*
 * An error code: a numeric id that pages and logs report, and the plain message that goes with it.
 */
package com.lansadex.runner.exceptions;

public interface IErrorCode
{
    public int getErrorCodeID();

    public String getErrorMessage();
}
