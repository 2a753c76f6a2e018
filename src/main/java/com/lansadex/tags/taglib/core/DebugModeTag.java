/*
 * Switches tag debug mode, which is kept in shared tag state through TagStateTasks, to the value
 * of the optional mode attribute. DisplayTag reads the previous mode before writing the new one,
 * so it can report the change as an HTML comment. Create supplies a fresh instance for each use.
 */
package com.lansadex.tags.taglib.core;

import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;
import com.lansadex.tags.tasks.TagStateTasks;

/**
 * This tag turns tag debug mode on and off.  When debug mode is on, tags will display HTML 
 * comments before and after they are executed to aid in debugging.  Tags may also have custom
 * behavior in debug mode.  This tag uses an editable shared variable for debug mode 
 * (see GetIsDebugMode for more details).
 */
public class DebugModeTag extends ATag {
	public static final ITagMetaData TAG = new TagMetaData ("debugmode",
		"This tag turns tag debug mode on and off.  When debug mode is on, tags will display HTML " +
		"comments before and after they are executed to aid in debugging.  Tags may also have custom " +
		"behavior in debug mode.  This tag uses an editable shared variable for debug mode " +
		"(see com.lansadex.portaluiinfrastructure.tags.tasks.TagStateTasks.GetIsDebugMode for more details)."
	);
	/**
	 * Omitting the attribute yields the default "true", so a bare tag turns debug mode on.
	 */
	public static final OptionalTagAttribute MODE = new OptionalTagAttribute ("mode",
		"Turns debug mode on and off.",
		AttributeType.BOOLEAN,
		"true"
	);

	@Override
	public HTMLElement DisplayTag() {
		// The old value must be read before SetIsDebugMode overwrites it, because it decides
		// whether any comment is emitted.
		boolean bPreviousDebugMode = TagStateTasks.GetIsDebugMode(GetState());
		boolean bNewDebugMode = GetTagAttributeAsBoolean(MODE);
		TagStateTasks.SetIsDebugMode(bNewDebugMode, GetState());
		// A comment appears whenever debug mode was or becomes on. True to false gives the Off
		// comment, and false to true or true to true gives On. False to false returns null, so
		// nothing is added.
		if (bPreviousDebugMode || bNewDebugMode) {
			if (bNewDebugMode) {
				return new HTMLComment("Turning Debug Mode On.");
			 } else {
				return new HTMLComment("Turning Debug Mode Off.");
			 }
		} else {
			return null;
		}
	}

	@Override
	public TagType GetTagType() {
		return TagType.NO_BODY;
	}

	@Override
	public boolean SupportsAccessStyle(AccessStyles _style) {
		return true;
	}
	
	public ATag Create() {
		return new DebugModeTag();
	}

}
