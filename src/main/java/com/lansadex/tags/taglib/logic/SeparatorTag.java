/*
 * Renders its body only when a display flag in tag scope is true, and must be nested in the tag
 * described by ForEachTag.TAG. A missing flag and a flag that fails to convert both count as
 * false. In those cases the separator is silently skipped instead of producing an error comment.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredParentTag;
import com.lansadex.tags.metadata.TagMetaData;

/**
 * A small helper tag to allow for easier separator rendering in foreach loops.
 * Content associated with this tag will be displayed for every iteration of the
 * loop EXCEPT the last.
 */
public class SeparatorTag extends ATag {

	/**
	 * The name of the tag-scope flag that DisplayTag reads.
	 */
	public static final String DISPLAY = "bDisplay";

	public static final ITagMetaData TAG = new TagMetaData(
			"separator",
			"This tag allows you to display a separator in between elements of a foreach loop without displaying an extra one at the end.  "
					+ "Content in this tag will be displayed for every iteration of the loop except the last.",
			"<![CDATA[&lt;pt:logic.foreach pt:data=\"testcollection\" pt:var=\"co\"&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;pt:core.html pt:tag=\"a\" href=\"$co.url\"&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;pt:logic.value pt:value=\"$co.name\"/&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;/pt:core.html&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;pt:logic.separator&gt;&lt;br&gt;-----&lt;br&gt;&lt;/pt:logic.separator&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;/pt:logic.foreach&gt;]]><![CDATA[<br>]]>");

	public static final RequiredParentTag PARENT = new RequiredParentTag(ForEachTag.TAG);

	@Override
	public HTMLElement DisplayTag() throws HTMLException {

		boolean bDisplay = false;
		// The flag is read from tag scope only, and the log message below names the foreach tag as
		// the source of this value.
		Object oDisplay = GetStateVariable(SeparatorTag.DISPLAY, Scope.TAG);

		if (null != oDisplay) {
			try {
				bDisplay = XPConvert.ToBoolean(oDisplay);
			} catch (XPFormatException xpfe) {
				GetLogger(this).severe(
						"Unable to convert display variable from foreach tag. "
								+ xpfe.getMessage());
				// Unlike IfTrueTag, a bad value here produces no HTML comment; it is logged and
				// the separator is hidden.
				bDisplay = false;
			}
		}

		if (bDisplay) {
			return ProcessTagBody();
		} else {
			// Returning null renders neither this tag nor its body.
			return null;
		}
	}

	@Override
	public boolean SupportsAccessStyle(AccessStyles _style) {
		return true;
	}

	@Override
	public ATag Create() {
		return new SeparatorTag();
	}
}
