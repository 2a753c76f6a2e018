/*
 * The error codes of the runner. Each has a distinct id, shown on error pages and in logs, and a
 * plain message; PAGELET_HTTP_ERROR's message is followed by the HTTP status of the backend.
 */
package com.lansadex.runner.exceptions;

public enum RunnerErrorCode implements IErrorCode
{
    GENERIC(1000, "An error occurred."),
    CONFIG_ERROR(1001, "The configuration is invalid."),
    ASSERTION_FAILURE(1002, "An assertion failed."),
    NO_SUCH_METHOD(1003, "The class does not have the expected method or type."),
    ILLEGAL_STATE_SSO(1004, "The single sign-on state is invalid."),
    UNEXPECTED_EXCEPTION(1005, "An unexpected exception occurred."),
    PERSISTENT_OBJECT_NOT_FOUND(1006, "The stored object was not found."),
    ORACLE_PLATFORM_SECURITY_SERVICE_ERROR(1007, "The platform security service failed."),
    NULL_REQUIRED_OBJECT(1008, "A required object is missing."),
    PAGELET_HTTP_ERROR(1009, "The pagelet request failed with HTTP status "),
    PAGELET_CANNOT_CREATE_URL(1010, "The pagelet URL could not be created."),
    INITIALIZATION_FAILURE(1011, "The initialization failed."),
    ILLEGAL_STATE(1012, "The state is invalid."),
    ILLEGAL_ARGUMENT(1013, "An argument is invalid."),
    PAGELET_UNKNOWN_ERROR(1014, "The pagelet failed with an unknown error."),
    PAGELET_HTTPS_ON_HTTP_RESOURCE(1015, "A secure pagelet cannot be served from a resource that is not secure."),
    UNSPECIFIED_VENDOR_REDIRECT_TYPE(1016, "The redirect type is not specified."),
    UNKNOWN_MODULE_STAGE_RETURN_CODE(1017, "A processing module returned an unknown code."),
    UNEXPECTED_PROCESSING_STAGE(1018, "The processing stage is unexpected."),
    TAG_PAGELET_TRANSFORMATION_ERROR(1019, "The pagelet tag could not be transformed."),
    RESOURCE_AUTHENTICATION_FAILURE(1020, "The login to the resource failed."),
    PRIMARY_AUTHENTICATION_FAILURE(1021, "The login failed."),
    PERSISTENT_OBJECT_CLASS_CAST(1022, "The stored object has an unexpected type."),
    OPENSOCIAL_PROXY(1023, "The OpenSocial proxy request failed."),
    NULL_MODULE_STAGE_RETURN_CODE(1024, "A processing module returned no code."),
    NO_PAGELET_ID_FOUND(1025, "No pagelet id was found."),
    MISSING_INTERMODULE_DATA(1026, "The request processing data is missing."),
    MISSING_EXPERIENCE_DEFINITION(1027, "The experience definition is missing."),
    INVALID_URL(1028, "The URL is invalid."),
    INVALID_AUTH_TYPE(1029, "The authentication type is invalid."),
    CLASS_NOT_FOUND(1030, "The class was not found."),
    CLASS_CAST(1031, "The object has an unexpected class."),
    A302LOOPATTEMPT(1032, "The redirects loop.");

    private final int m_id;
    private final String m_message;

    private RunnerErrorCode(int id, String message)
    {
        m_id = id;
        m_message = message;
    }

    public int getErrorCodeID()
    {
        return m_id;
    }

    public String getErrorMessage()
    {
        return m_message;
    }
}
