/*
 * Lists the security capabilities, each with a display name that both toString and getName return,
 * so printing a constant gives that name instead of the Java identifier.
 */
package com.lansadex.runner.securityservice;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.impl.core.RunnerAssert;

public enum SecurityCapability
{
	CAPABILITY_NAME_VIEW_RESOURCES("View Resources"),
	CAPABILITY_NAME_VIEW_POLICIES("View Policies"),
	CAPABILITY_NAME_VIEW_POLICY_LIBRARY("View Policy Rule Library"),
	CAPABILITY_NAME_VIEW_AUTHENTICATION("View Authentication"),
	CAPABILITY_NAME_VIEW_ROLES_LIST("View Roles List"),
	CAPABILITY_NAME_VIEW_OBJECT_OWNERS_LIST("View Object Owner List"),
	CAPABILITY_NAME_CREATE_RESOURCE("Create Resource");
	
	private String _name;
	
	private SecurityCapability(String name)
	{
		// Runs once per constant while the enum class loads; a null name is rejected here with an
		// initialization-failure code.
		RunnerAssert.assertNotNull(RunnerErrorCode.INITIALIZATION_FAILURE, "This object cannot be null. This enumerated value for this Enum is wrong!", name);
		_name = name;
	}
	
	public String toString()
	{
		return _name;
	}
	
	public String getName()
	{
		return _name;
	}
}
