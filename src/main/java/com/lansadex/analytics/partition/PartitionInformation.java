/*
 * Holds one partition's name and upper boundary as filled by getPartitionsInformation. The fields
 * are public and assigned directly.
 */
package com.lansadex.analytics.partition;

/**
 * Container for partition name and boundaries.
 *
 */
public class PartitionInformation {

	public String name;		// partition name
	public long bound; 		// boundary value (-1 if the boundary is MAXVALUE).

	public PartitionInformation(){}

	public PartitionInformation( String name, long bound ) {
		this.name = name;
		this.bound = bound;
	}

	@Override
	public String toString() {
		return "name: " + name + ", bound: " + bound;
	}
}
