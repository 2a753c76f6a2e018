/*
 * EmptyType with no members; DynamicPolicyType returns new instances of it.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.EmptyType;

public class DynamicEmptyType implements EmptyType, DynamicObject
{
}
