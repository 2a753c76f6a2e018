package com.lansadex.runner.shared.ccf.dynamicobj;

/**
 * Interface to identify objects that are dynamically constructed
 * 
 * It is marked on all the dynamic* classes in this package
 */
public interface DynamicObject
{
}
