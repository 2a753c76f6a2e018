/*
 * Renders a localized string found by id and file through the environment, then fills up to four
 * optional replacement values into the {0} to {3} tokens. DisplayTag reads the id as an integer and
 * the other attributes as strings, formats the looked-up text with XPResourceManager and wraps the result in a generic HTML
 * element.
 */
package com.lansadex.tags.taglib.core;

import com.lansadex.openfoundation.internationalization.XPResourceManager;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class LocalizeTag extends ATag {
	
	public static final ITagMetaData TAG = new TagMetaData(
			"localize",
			"This tag will display the localized version of the string with the given string Id "+
			"and string file. It will also replace the tokens, {0},{1},..., if a  replacement is "+
			"given via the optional string replace variables.");

	/**
	 * Declared with the INT type; DisplayTag reads it as an int and passes its text to GetString.
	 */
	public static final RequiredTagAttribute ID = new RequiredTagAttribute(
			"id",
			"The Id of the localized string to be displayed. The Id must be an integer.",
			AttributeType.INT);

	public static final RequiredTagAttribute FILE = new RequiredTagAttribute(
			"file",
			"The name of the file that contains the string to be displayed.");
	
	/**
	 * Each replacement defaults to the empty string, so FormatMessage always receives four
	 * arguments even when none are set on the tag.
	 */
	public static final OptionalTagAttribute REPLACE_0 = new OptionalTagAttribute(
			"replace0",
			"The string that will be used to replace the token: {0}.",
				AttributeType.STRING,"");

	public static final OptionalTagAttribute REPLACE_1 = new OptionalTagAttribute(
			"replace1",
			"The string that will used to replace the token: {1}.",
			AttributeType.STRING,"");
	
	public static final OptionalTagAttribute REPLACE_2 = new OptionalTagAttribute(
			"replace2",
			"The string that will used to replace the token: {2}.",
			AttributeType.STRING,"");
	
	public static final OptionalTagAttribute REPLACE_3 = new OptionalTagAttribute(
			"replace3",
			"The string that will used to replace the token: {3}.",
			AttributeType.STRING,"");
	

	@Override
	public HTMLElement DisplayTag() {
		// get tag attributes
		String sId = String.valueOf(GetTagAttributeAsInt(ID));
		// The file attribute names where the string lives, while the id selects the entry within
		// it.
		String strFile = GetTagAttributeAsString(FILE);
		String strReplace0 = GetTagAttributeAsString(REPLACE_0);
		String strReplace1 = GetTagAttributeAsString(REPLACE_1);
		String strReplace2 = GetTagAttributeAsString(REPLACE_2);
		String strReplace3 = GetTagAttributeAsString(REPLACE_3);

		// get the localized version 
		IEnvironment environment = GetEnvironment();
		// Lookup goes through the environment returned by GetEnvironment. The raw result may still
		// contain {n} tokens, which are only filled in by the FormatMessage call that follows.
		String strLocalizedString = environment.GetString(sId,strFile);

		// fill in any replacement values if any
		String strFormattedString = 
				XPResourceManager.FormatMessage(strLocalizedString, strReplace0, strReplace1, strReplace2, strReplace3);
		// return result
		HTMLGenericElement result = new HTMLGenericElement(strFormattedString);
		// For example, with a localized string "Hello {0}" and replace0 set to "Ann", the element
		// holds "Hello Ann". Unset replacements pass empty strings.
		return result;
	}

	@Override
	public boolean SupportsAccessStyle(AccessStyles _style) {
		return true;
	}

	@Override
	public ATag Create() {
		// A new instance is returned on each call, so attribute values read in DisplayTag are not
		// shared between uses.
		return new LocalizeTag();
	}

}
