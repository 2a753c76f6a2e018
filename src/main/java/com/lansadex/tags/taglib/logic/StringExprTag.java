/*
 * Compares two strings given in the expr attribute and stores whether the comparison holds, in
 * string form, under the key attribute in the chosen scope, then renders the tag body.
 * FindOperator isolates the operator between the first two spaces, and DisplayTag splits the
 * expression at that operator's text. It reads the first operand from a ($name) state variable and
 * the second from another variable or as literal text. Operand format problems give an HTML
 * comment and store nothing, while a badly spaced operator throws from FindOperator.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class StringExprTag extends ATag {

	/**
	 * The example prefix shared by TAG's example text: it sets title and then compares ($title)
	 * with a literal.
	 */
	public static final String STRING_EXAMPLE_SETUP = "<![CDATA[&lt;pt:logic.variable pt:key=\"title\" pt:value=\"Administrator\"/&gt;]]><![CDATA[<br>]]>"
			+ "<![CDATA[&lt;pt:logic.stringexpr pt:expr=\"($title) == Administrator\" pt:key=\"boolvalue\"/&gt;]]><![CDATA[<br>]]>";

	public static final ITagMetaData TAG = new TagMetaData(
			"stringexpr",
			"This tag evaluates whether or not two strings are equal and stores the result as a boolean in memory.  Case must match.  "
					+ "It is designed to work with the logic.if tag.",
			STRING_EXAMPLE_SETUP
					+ "<![CDATA[&lt;pt:logic.if pt:expr=\"$boolvalue\"&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iftrue&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to true. --&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iftrue&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iffalse&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to false. --&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iffalse&gt;]]><![CDATA[<br>]]>"
					+ "<![CDATA[&lt;/pt:logic.if&gt;]]><![CDATA[<br>]]>");

	public static final RequiredTagAttribute EXPR = new RequiredTagAttribute(
			"expr",
			"A tag variable, followed by a space and a string comparator, and then another space and a string value or another tag variable.  "
					+ "The tag variable must be in $ attribute notation surrounded by parentheses.  The following operators are allowed: <![CDATA['"
					+ StringOperators.OP_EQUAL + "' and '" + StringOperators.OP_NOT_EQUAL
					+ "']]>.");

	public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key",
			"The key used to store the result in memory.");

	public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute(
			"scope",
			"The scope used to store the result in memory.  See the Logic Tag Library description for more details about valid scope arguments.",
			AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

	@Override
	public HTMLElement DisplayTag() throws HTMLException {

		String strExpr = GetTagAttributeAsString(EXPR);

		StringOperators op = FindOperator(strExpr);
		// Splits at the first occurrence of the returned operator's text, searching from the start
		// of the whole expression, including inside the first operand.
		int nIndex = XPStringUtility.IndexOf(strExpr, op.toString());
		String strFirstOperand = XPStringUtility.Substring(strExpr, 0, nIndex);
		String strSecondOperand = XPStringUtility.Substring(strExpr, nIndex
				+ op.toString().length(), strExpr.length());
		strFirstOperand = XPStringUtility.Trim(strFirstOperand);

		// Strips only leading space characters from the second operand, so the trailing spaces of
		// a literal stay part of the compared value. For example, ' Administrator ' becomes
		// 'Administrator '.
		int nWhitespace = 0;
		for (nWhitespace = 0; nWhitespace < strSecondOperand.length(); nWhitespace++) {
			if (' ' == XPStringUtility.CharAt(strSecondOperand, nWhitespace)) {
				continue;
			} else {
				break;
			}
		}
		strSecondOperand = XPStringUtility.Substring(strSecondOperand, nWhitespace,
				strSecondOperand.length());

		// The first operand must be a variable, so a literal on the left and a '($' without a
		// closing ')' both give the same error comment.
		if (XPStringUtility.StartsWith(strFirstOperand, "($")) {
			if (')' != XPStringUtility.CharAt(strFirstOperand, strFirstOperand.length() - 1)) {
				return new HTMLComment(
						"Invalid first operand in "
								+ EXPR.GetName()
								+ " attribute in "
								+ TAG.GetName()
								+ " tag.  First operand must be a variable and be enclosed in parentheses and start with a '$': "
								+ strFirstOperand);
			}
		} else {
			return new HTMLComment(
					"Invalid first operand in "
							+ EXPR.GetName()
							+ " attribute in "
							+ TAG.GetName()
							+ " tag.  First operand must be a variable and be enclosed in parentheses and start with a '$': "
							+ strFirstOperand);
		}

		// Drops the leading '($' and the trailing ')', so '($title)' names 'title'.
		String strVariable = XPStringUtility.Substring(strFirstOperand, 2, strFirstOperand.length()
				- 1);

		// The cast assumes the variable holds a String; any other type raises ClassCastException,
		// which is not caught here.
		String strFirstValue = (String) GetStateVariable(strVariable);
		if (null == strFirstValue) {
			return new HTMLComment("Empty value returned for first operand variable in "
					+ EXPR.GetName() + " attribute in " + TAG.GetName()
					+ " tag.  First operand: " + strFirstOperand);
		}

		String strSecondValue = "";
		if (XPStringUtility.StartsWith(strSecondOperand, "($")) {
			// Trimming is done only for a variable operand, so its trailing spaces do not break
			// the ')' check below.
			strSecondOperand = XPStringUtility.Trim(strSecondOperand);
			if (')' != XPStringUtility.CharAt(strSecondOperand, strSecondOperand.length() - 1)) {
				return new HTMLComment("Invalid second operand in " + EXPR.GetName()
						+ " attribute in " + TAG.GetName()
						+ " tag.  Variable operands must be enclosed in parentheses and start with a '$': "
						+ strSecondOperand);
			}
			strVariable = XPStringUtility.Substring(strSecondOperand, 2, strSecondOperand.length()
					- 1);

			strSecondValue = (String) GetStateVariable(strVariable);
			if (null == strSecondValue) {
				return new HTMLComment("Empty value returned for second operand variable in "
						+ EXPR.GetName() + " attribute in " + TAG.GetName()
						+ " tag.  Second operand: " + strSecondOperand);
			}
		} else {
			// A literal second operand is compared exactly as written, after its leading spaces
			// were removed.
			strSecondValue = strSecondOperand;
		}

		boolean bResult = false;
		switch (op) {

		case OP_EQUAL:
			bResult = (0 == XPStringUtility.Compare(strFirstValue, strSecondValue));
			break;
		case OP_NOT_EQUAL:
			bResult = (0 != XPStringUtility.Compare(strFirstValue, strSecondValue));
			break;

		// This branch is reached only if StringOperators holds a constant beyond the two cases
		// handled above.
		default:
			return new HTMLComment("Invalid operator in " + EXPR.GetName()
					+ " attribute in " + TAG.GetName()
					+ " tag.  Valid operators include: " + StringOperators.OP_EQUAL
					+ " and " + StringOperators.OP_NOT_EQUAL);
		}

		// The result is stored before the body is processed, so tags in the body can read it under
		// the key.
		SetStateSharedVariable(GetTagAttributeAsString(KEY), XPConvert.ToString(bResult),
				GetTagAttributeAsScope(SCOPE), false);

		return ProcessTagBody();
	}

	/**
	 * Requires at least four characters before the first space, which fits the shortest operand
	 * '($x)', followed by a non-empty token ending at the next space; that token becomes the
	 * operator candidate. For '($title) == Administrator', the first space is at index 8, the
	 * trimmed remainder is '== Administrator' and the candidate is '=='. An operator with nothing
	 * after it, such as '($a) ==', has no second space and throws XPFormatException.
	 */
	public StringOperators FindOperator(String _strExpr) {

		int nFirstSpace = XPStringUtility.IndexOf(_strExpr, ' ');

		// the first operand must be a variable surrounded by parentheses with a
		// dollar sign inside, so make sure we have at least that many
		// characters
		if (nFirstSpace < ("($".length() + 2)) {
			throw new XPFormatException("Invalid expression '" + _strExpr
					+ "' in " + EXPR.GetName() + " attribute in " + TAG.GetName()
					+ " tag.  Operator must be surrounded by spaces.");
		}

		String strOperator = XPStringUtility.Substring(_strExpr, nFirstSpace
				+ 1, _strExpr.length());

		strOperator = XPStringUtility.Trim(strOperator);

		int nSecondSpace = XPStringUtility.IndexOf(strOperator, ' ');

		if (nSecondSpace < 1) {
			throw new XPFormatException("Invalid expression '" + _strExpr
					+ "' in " + EXPR.GetName() + " attribute in " + TAG.GetName()
					+ " tag.  Operator must be surrounded by spaces.");
		}

		strOperator = XPStringUtility.Substring(strOperator, 0, nSecondSpace);

		StringOperators[] ops = StringOperators.values();

		for (StringOperators op : ops) {
			if (XPStringUtility.Compare(strOperator, op.toString()) == 0) {
				return op;
			}
		}

		// Thrown only when no constant passes the comparison in the loop above.
		throw new XPIllegalArgumentException(
				"Unable to locate valid string operator in expression: " + _strExpr);
	}

	public boolean SupportsAccessStyle(AccessStyles style) {
		return true;
	}

	@Override
	public ATag Create() {
		return new StringExprTag();
	}
}
