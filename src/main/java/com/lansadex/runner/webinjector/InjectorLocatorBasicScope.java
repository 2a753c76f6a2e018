/*
 * What the target markup of a basic locator stands for: an enclosing tag, or a markup fragment.
 */
package com.lansadex.runner.webinjector;

public enum InjectorLocatorBasicScope
{
	TAG,
	MARKUP_FRAGMENT
}
