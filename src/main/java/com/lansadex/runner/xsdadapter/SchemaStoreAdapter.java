/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.lansadex.runner.xsdadapter;

public class SchemaStoreAdapter
{
}
