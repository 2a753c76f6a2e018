/*
 * Registers the comment tag with its description and usage example, and renders nothing. Its
 * display step builds no element, and Create returns a new instance for each use.
 */
package com.lansadex.tags.taglib.core;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;
import com.lansadex.tags.constants.AccessStyles;

public class CommonTag extends ATag {
	public static final ITagMetaData TAG = new TagMetaData(
"comment", "This tag is used to display comments in the untransformed source HTML. "
		+ "When this tag is transformed, the contents of this tag will not be displayed in the HTML sent to the browser.", 
"<![CDATA[&lt;pt:core.comment&gt;This comment will not be sent to the browser.&lt;/pt:core.comment&gt;]]>");

	@Override
	public HTMLElement DisplayTag() {
		// Returning null means the tag adds no HTML element of its own, whatever its body holds.
		return null;
	}

	@Override
	public TagType GetTagType() {
		return TagType.SIMPLE;
	}

	public boolean SupportsAccessStyle(AccessStyles _style) {
		return true;
	}
	@Override
	public ATag Create() {
		return new CommonTag();
	}

}
