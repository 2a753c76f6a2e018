/*
 * Policy whose anonymous element is always present, returned as a new DynamicEmptyType on each
 * call, with an immutable empty allowed-role list; setAnonymous ignores its argument.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.EmptyType;
import com.oracle.technology.products.webcenter.ensemble.PolicyType;

import java.util.Collections;
import java.util.List;

public class DynamicPolicyType implements PolicyType, DynamicObject
{
  public void setAnonymous(EmptyType value)
  {
  }

  public EmptyType getAnonymous()
  {
    return new DynamicEmptyType();
  }

  public List getAllowrole()
  {
    return Collections.emptyList();
  }
}
