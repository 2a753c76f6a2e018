/*
 * Lists the default security roles by display name, matching the ROLE_NAME strings in
 * SecurityServiceConstants; getName and toString return the same text.
 */
package com.lansadex.runner.securityservice;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.impl.core.RunnerAssert;

public enum SecurityRole {
    ROLE_NAME_ADMINISTRATORS("Administrators"),
    ROLE_NAME_MANAGERS("Managers"),
    ROLE_NAME_RESOURCE_OWNERS("Resource Owners"),
    ROLE_NAME_POLICY_OWNERS("Policy Owners");

    private String _name;

    private SecurityRole(String name) {
        // A null display name fails here with an initialization-failure code while the enum class
        // loads.
        RunnerAssert.assertNotNull(RunnerErrorCode.INITIALIZATION_FAILURE, "This object cannot be null. This enumerated value for this Enum is wrong!", name);
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return _name;
    }
}
