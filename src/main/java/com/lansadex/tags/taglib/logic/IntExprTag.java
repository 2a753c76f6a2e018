/*
 * Evaluates an integer comparison given in the expr attribute and stores the outcome in string
 * form under the key attribute, in the chosen scope, for a later if tag to test. DisplayTag asks
 * FindOperator for the single operator whose text occurs in the expression and splits the
 * expression at the first occurrence of that text. It turns each operand into an int, either from
 * a literal or from a state variable written as ($name), then compares the two, stores the result
 * and renders the body. Malformed variable operands and unset variables yield an HTML comment and
 * store nothing, while bad operators surface as exceptions.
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

public class IntExprTag extends ATag {

	public static final ITagMetaData TAG = new TagMetaData(
			"intexpr",
			"This tag evaluates an integer expression and stores the result as a boolean in memory.  It is designed to work with the logic.if tag.",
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

	public static final RequiredTagAttribute EXPR = new RequiredTagAttribute(
			"expr",
			"An integer value or a tag variable, followed by an integer comparator, and then another integer value or tag variable.  Spaces can be added around the comparator for legibility if desired.  The tag variables must evaluate to an integer and be in $ attribute notation surrounded by parentheses.  The following operators are allowed: <![CDATA['"
					+ IntOperators.OP_EQUAL
					+ "', '"
					+ IntOperators.OP_NOT_EQUAL
					+ "', '"
					+ IntOperators.OP_LESS_THAN
					+ "', and '" + IntOperators.OP_GREATER_THAN + "']]>.");

	public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key",
			"The key used to store the result in memory.");

	/**
	 * When this attribute is omitted, the result is stored in portlet-request scope.
	 */
	public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute(
			"scope",
			"The scope used to store the result in memory.  See the Logic Tag Library description for more details about valid scope arguments.",
			AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

	@Override
	public HTMLElement DisplayTag() throws HTMLException {

		String strExpr = GetTagAttributeAsString(EXPR);

		IntOperators op = FindOperator(strExpr);
		// With the documented example '($length) > 1', the split and trim leave '($length)' and
		// '1' as the two operands.
		int nIndex = XPStringUtility.IndexOf(strExpr, op.toString());
		String strFirstOperand = XPStringUtility.Substring(strExpr, 0, nIndex);
		String strSecondOperand = XPStringUtility.Substring(strExpr, nIndex
				+ op.toString().length(), strExpr.length());
		strFirstOperand = XPStringUtility.Trim(strFirstOperand);
		strSecondOperand = XPStringUtility.Trim(strSecondOperand);

		int nFirstOperand = 0;
		// A variable operand must start with '($' and end with ')'. The name is taken from index 2
		// up to the last character, so '($length)' names 'length'.
		if (XPStringUtility.StartsWith(strFirstOperand, "($")) {
			if (')' != XPStringUtility.CharAt(strFirstOperand, strFirstOperand.length() - 1)) {
				return new HTMLComment("Invalid first operand in " + EXPR.GetName()
						+ " attribute in " + TAG.GetName()
						+ " tag.  Variable operands must be enclosed in parentheses and start with a '$': "
						+ strFirstOperand);
			}
			String strVariable = XPStringUtility.Substring(strFirstOperand, 2, strFirstOperand.length()
					- 1);

			Object oValue = GetStateVariable(strVariable);
			// An unset variable stops the tag with a comment, so nothing is stored under the key
			// and the body is not rendered.
			if (null == oValue) {
				return new HTMLComment("Empty value returned for first operand variable in "
						+ EXPR.GetName() + " attribute in " + TAG.GetName()
						+ " tag.  First operand: " + strFirstOperand);
			}

			nFirstOperand = XPConvert.ToInteger(GetStateVariable(strVariable));
		} else {
			// A literal operand goes straight to integer conversion, and any exception from that
			// conversion is not caught here, so it leaves DisplayTag.
			nFirstOperand = XPConvert.ToInteger(strFirstOperand);
		}

		int nSecondOperand = 0;
		if (XPStringUtility.StartsWith(strSecondOperand, "($")) {
			if (')' != XPStringUtility.CharAt(strSecondOperand, strSecondOperand.length() - 1)) {
				return new HTMLComment("Invalid second operand in " + EXPR.GetName()
						+ " attribute in " + TAG.GetName()
						+ " tag.  Variable operands must be enclosed in parentheses and start with a '$': "
						+ strSecondOperand);
			}
			String strVariable = XPStringUtility.Substring(strSecondOperand, 2, strSecondOperand.length()
					- 1);

			Object oValue = GetStateVariable(strVariable);
			if (null == oValue) {
				return new HTMLComment("Empty value returned for second operand variable in "
						+ EXPR.GetName() + " attribute in " + TAG.GetName()
						+ " tag.  Second operand: " + strSecondOperand);
			}

			nSecondOperand = XPConvert.ToInteger(GetStateVariable(strVariable));
		} else {
			nSecondOperand = XPConvert.ToInteger(strSecondOperand);
		}

		boolean bResult = false;
		switch (op) {

		case OP_EQUAL:
			bResult = (nFirstOperand == nSecondOperand);
			break;
		case OP_NOT_EQUAL:
			bResult = (nFirstOperand != nSecondOperand);
			break;
		case OP_LESS_THAN:
			bResult = (nFirstOperand < nSecondOperand);
			break;
		case OP_GREATER_THAN:
			bResult = (nFirstOperand > nSecondOperand);
			break;

		// This branch is reached only if IntOperators holds a constant beyond the four cases
		// handled above.
		default:
			return new HTMLComment("Invalid operator in " + EXPR.GetName()
					+ " attribute in " + TAG.GetName()
					+ " tag.  Valid operators include: " + IntOperators.OP_EQUAL
					+ ", " + IntOperators.OP_NOT_EQUAL + ", "
					+ IntOperators.OP_LESS_THAN + ", and "
					+ IntOperators.OP_GREATER_THAN);
		}

		// The result is stored before the body is processed, so tags inside the body can already
		// read it under the key.
		SetStateSharedVariable(GetTagAttributeAsString(KEY), XPConvert.ToString(bResult),
				GetTagAttributeAsScope(SCOPE), false);

		return ProcessTagBody();
	}

	/**
	 * Scans every IntOperators constant and keeps the one whose text appears anywhere in the
	 * expression. Two different matching operators throw XPFormatException, and none throws
	 * XPIllegalArgumentException; both are unchecked and DisplayTag does not catch them. Only
	 * distinct operators are counted, so the same operator repeated passes this check, and the
	 * later split then leaves the extra text inside the second operand.
	 */
	public IntOperators FindOperator(String _strExpr) {

		// This starting value is never returned unchanged, because the method throws when no
		// operator is found.
		IntOperators resultOp = IntOperators.OP_EQUAL;
		boolean bFoundResult = false;

		IntOperators[] ops = IntOperators.values();

		for (IntOperators op : ops) {

			if (XPStringUtility.IndexOf(_strExpr, op.m_strOperator) >= 0) {

				if (bFoundResult) {
					throw new XPFormatException("Invalid expression in " + EXPR.GetName()
							+ " attribute in " + TAG.GetName()
							+ " tag.  Can only include one operator.");
				} else {
					resultOp = op;
					bFoundResult = true;
				}
			}
		}

		if (bFoundResult) {
			return resultOp;
		} else {
			throw new XPIllegalArgumentException(
					"Unable to locate valid int operator in expression: " + _strExpr);
		}
	}

	public boolean SupportsAccessStyle(AccessStyles style) {
		return true;
	}

	@Override
	public ATag Create() {
		return new IntExprTag();
	}
}
