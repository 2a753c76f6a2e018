/*
 * A markup fragment made by the tag engine; the same thing as MarkupFragment.
 */
package com.lansadex.transformer.xml;

import com.lansadex.runner.impl.transformers.MarkupFragment;

public class TransformerMarkupFragment extends MarkupFragment
{
	public TransformerMarkupFragment(String markup)
	{
		super(markup);
	}

	public TransformerMarkupFragment(PTMarkupFragmentTypes type)
	{
		super(type.toInt());
	}

	public TransformerMarkupFragment(XMLFragment tag)
	{
		super(tag);
	}
}
