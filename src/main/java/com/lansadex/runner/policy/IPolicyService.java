/*
 * Marker interface for the policy service that declares no methods.
 */
package com.lansadex.runner.policy;

public interface IPolicyService
{
}
