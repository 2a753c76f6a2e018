/*
 * A pagelet library as listed by the REST client: known by its name only, so equal names are one
 * library, and libraries sort by name (null first).
 */
package com.oracle.ensemble.api.ensemble;

import java.util.Objects;

public class Library implements Comparable<Library>
{
  private final String name;

  public Library(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public int compareTo(Library other)
  {
    if (Objects.equals(name, other.name))
      return 0;
    if (null == name)
      return -1;
    return null == other.name ? 1 : name.compareTo(other.name);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Library && Objects.equals(name, ((Library) o).name);
  }

  @Override
  public int hashCode()
  {
    return Objects.hashCode(name);
  }
}
