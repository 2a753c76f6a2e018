/*
 * The XML fragment built by the tag engine; the same table as PTXMLTag, so markup fragments can
 * carry either.
 */
package com.lansadex.transformer.xml;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.impl.transformers.PTXMLTag;

public class XMLFragment extends PTXMLTag
{
	public XMLFragment(XPArrayList arAttributes)
	{
		super(arAttributes);
	}
}
