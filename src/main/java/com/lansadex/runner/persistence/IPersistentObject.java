/*
 * Base contract for stored objects, each exposing an int id and a name.
 */
package com.lansadex.runner.persistence;

public interface IPersistentObject
{
	public int getId();

	public String getName();
}
