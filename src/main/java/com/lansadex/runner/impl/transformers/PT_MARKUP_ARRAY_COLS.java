/*
 * Indexes for the first dimension of the table that MarkupFragment.ConvertListToObjectArray
 * builds; the second dimension is the fragment position.
 */
package com.lansadex.runner.impl.transformers;

/**
 * Column indices of the markup array built from markup fragments.
 */
public final class PT_MARKUP_ARRAY_COLS
{
	public static final int PT_MARKUP_ARRAY_COLS_TYPE = 0;
	public static final int PT_MARKUP_ARRAY_COLS_FRAGMENT = 1;
	public static final int PT_MARKUP_ARRAY_NUM_COLS = 2;	
}
