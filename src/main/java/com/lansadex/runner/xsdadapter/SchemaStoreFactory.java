/*
 * Declares a public class with no members of any kind.
 */
package com.lansadex.runner.xsdadapter;

public class SchemaStoreFactory
{
}
