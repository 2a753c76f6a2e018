/*
 * Checked exception that RestApiDataUtil throws when an expected element of a list document is
 * absent.
 */
package com.oracle.ensemble.jaxrs.utils;

public class RestApiDataUtilException extends Exception {

    public RestApiDataUtilException(String message){
        super(message);
    }

    public RestApiDataUtilException(String message, Throwable cause) {
        super(message,cause);
    }
}
