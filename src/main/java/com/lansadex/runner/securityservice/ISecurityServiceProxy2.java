package com.lansadex.runner.securityservice;

/**
 * Marker interface for the security service proxy
 */
public interface ISecurityServiceProxy2
{
}
