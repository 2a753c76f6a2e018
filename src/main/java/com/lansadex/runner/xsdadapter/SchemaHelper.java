/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.lansadex.runner.xsdadapter;

public class SchemaHelper {
}
