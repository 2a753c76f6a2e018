/*
 * Renders its body only when a boolean stored under the name bIfResult in portlet-request scope is
 * true, and must be nested in the tag described by IfTag.TAG. A false value renders nothing. A
 * missing or unconvertible value is logged as severe and replaced by an HTML comment holding the
 * error text, so the problem shows up in the page markup rather than as a failure.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredParentTag;
import com.lansadex.tags.metadata.TagMetaData;

public class IfTrueTag extends ATag {

	public static final ITagMetaData TAG = new TagMetaData(
			"iftrue",
			"This tag is displayed if the surrounding if tag evaluates to true.",
			"<![CDATA[&lt;pt:logic.collectionlength pt:data=\"testcollection\" pt:key=\"length\"/&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;pt:logic.intexpr pt:expr=\"($length) > 1\" pt:key=\"boolvalue\"/&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;pt:logic.if pt:expr=\"$boolvalue\"&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iftrue&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to true. --&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iftrue&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iffalse&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to false. --&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iffalse&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;/pt:logic.if&gt;]]><![CDATA[<br>]]>");

	/**
	 * Declares that this tag must sit inside the tag named by IfTag.TAG, whose missing result the
	 * errors below report.
	 */
	public static final RequiredParentTag IF = new RequiredParentTag(IfTag.TAG);

	@Override
	public HTMLElement DisplayTag() throws HTMLException {

		// The value is looked up only in portlet-request scope, so a value under the same name in
		// another scope is not seen here.
		Object oIfResult = GetStateVariable("bIfResult", Scope.PORTLET_REQUEST);

		if (null != oIfResult) {

			boolean bIfResult = false;
			try {
				// The stored value may be any object, and a conversion failure is turned into a
				// comment below rather than propagated.
				bIfResult = XPConvert.ToBoolean(oIfResult);
			} catch (XPFormatException xpfe) {
				String strError = "Unable to convert " + IfTag.TAG.GetName()
						+ " tag result to a boolean value in " + TAG.GetName()
						+ " : " + oIfResult;
				GetLogger(this).severe(strError + xpfe.getMessage());
				return new HTMLComment(strError);
			}

			if (true == bIfResult) {
				return ProcessTagBody();
			} else {
				// Returning null on a false result emits nothing for this tag or its body.
				return null;
			}

		} else {
			String strError = "Missing " + IfTag.TAG.GetName() + " tag result in "
					+ TAG.GetName() + ".";
			GetLogger(this).severe(strError);
			return new HTMLComment(strError);
		}
	}

	public boolean SupportsAccessStyle(AccessStyles style) {
		return true;
	}

	@Override
	public ATag Create() {
		return new IfTrueTag();
	}

}
