/*
 * Base of the adapters that present schema objects through the runner's interfaces: each keeps
 * the id and name of what it wraps.
 */
package com.lansadex.runner.xsdadapter;

public abstract class TypeAdapter
{
	protected int id;
	protected String name;

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
