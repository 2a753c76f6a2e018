/*
 * Carries an HTTP status code and a translatable message built from REST_API_ERROR_MESSAGE with
 * the code as text and the given message; getCode returns the numeric status.
 */
package com.oracle.ensemble.jaxrs.jerseybridge;

import com.lansadex.runner.i18n.TranslatableException;
import com.lansadex.runner.i18n.common.TString;
import com.lansadex.runner.i18n.strings.ProxyStrings;

public class RestApiException extends TranslatableException {
    private int code;

    public RestApiException(int code, String message) {
        super(new TString(ProxyStrings.REST_API_ERROR_MESSAGE, Integer.toString(code), message));
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
