/*
 * Holds the descriptive metadata of the logic tag library. This covers its display name, its
 * prefix, a description listing the accepted scope names and the rules for shared variables, and a
 * trailing number.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagLibraryMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public class LogicTagLibraryData implements ITagLibraryMetaData {

	/**
	 * The listed scope names are built from the Scope constants, so the text follows their string
	 * forms.
	 */
	public static final TagLibraryMetaData LIBRARY = new TagLibraryMetaData(
			"Logic Tags",
			"logic",
			"This library provides a basic set of logic tags."
					+ "<![CDATA[<p>]]>"
					+ "Many of these tags have a scope argument.  The valid values for the scope argument are "
					+ "\"" + Scope.TAG + "\", " + "\"" + Scope.PORTLET_REQUEST
					+ "\", " + "\"" + Scope.HTTP_REQUEST + "\", " + "\""
					+ Scope.SESSION + "\", " + "\"" + Scope.APPLICATION
					+ "\".  These values are not case-sensitive, although it is considered a "
					+ "best practice to use all lower case."
					+ "<![CDATA[<p>]]>"
					+ "Various tags also set editable shared variables as part of their execution.  "
					+ "If a variable with the same name already exists, it will be overwritten.  "
					+ "If the pre-existing variable is not editable, then the tag will fail.  "
					+ "Variable names cannot contain the reserved character '.'.", 1.1);

	/**
	 * A reusable sentence that points attribute descriptions to the scope notes in LIBRARY's
	 * description.
	 */
	public static final String SCOPE_REFERENCE = "See the Logic Tag Library description for more details about valid scope arguments.";
}
