/*
 * Evaluates a two-operand boolean expression from the expr attribute and stores the result as a
 * "true"/"false" string shared variable under the key attribute. DisplayTag asks FindOperator for
 * the single operator in the expression, splits the text around that operator's first occurrence,
 * and resolves each side either from a "($name)" state variable or as a literal through
 * XPConvert.ToBoolean. It then applies the operator, writes the result in the requested scope and
 * processes the tag body. Badly formed or empty variable operands return an HTMLComment and leave
 * the key unset. A missing or repeated operator surfaces as an exception from FindOperator.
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

public class BooleanExprTag extends ATag
{

    /******************************************************************
     * Syntax examples
     */
	public static final String BOOL_EXAMPLE_SETUP =
		"<![CDATA[&lt;pt:logic.collectionlength pt:data=\"testcollection\" pt:key=\"length\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.intexpr pt:expr=\"($length) > 5\" pt:key=\"greater5\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.intexpr pt:expr=\"($length) < 10\" pt:key=\"less10\"/&gt;]]><![CDATA[<br>]]>" +
		"<![CDATA[&lt;pt:logic.boolexpr pt:expr=\"($greater5) && ($less10)\" pt:key=\"boolvalue\"/&gt;]]><![CDATA[<br>]]>";

    /******************************************************************
     * Definition of the tag metadata
     */
	public static final ITagMetaData TAG =
		new TagMetaData("boolexpr",
			"This tag evaluates a boolean expression and stores the result as a boolean in memory.  " +
			"It is designed to work with the logic.if tag.", 
			BOOL_EXAMPLE_SETUP + 		
			"<![CDATA[&lt;pt:logic.if pt:expr=\"$boolvalue\"&gt;]]><![CDATA[<br>]]>" +
			"<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iftrue&gt;]]><![CDATA[<br>]]>" +
			"<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to true. --&gt;]]><![CDATA[<br>]]>" +
			"<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iftrue&gt;]]><![CDATA[<br>]]>" +
			"<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iffalse&gt;]]><![CDATA[<br>]]>" +
			"<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to false. --&gt;]]><![CDATA[<br>]]>" +
			"<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iffalse&gt;]]><![CDATA[<br>]]>" +
			"<![CDATA[&lt;/pt:logic.if&gt;]]><![CDATA[<br>]]>");
			

	/******************************************************************
     * Definition of the tag attributes
     */
	public static final RequiredTagAttribute EXPR =
		new RequiredTagAttribute("expr", "A boolean value or a tag variable, followed by a boolean comparator, and then another boolean " +
			"value or tag variable.  Spaces can be added around the comparator for legibility if desired.  The tag variables must evaluate " +
			"to an boolean and be in $ attribute notation surrounded by parentheses.  The following operators are allowed: " +
			"<![CDATA['" + BooleanOperators.OP_AND + "', '" + BooleanOperators.OP_OR + 
				"', '" + BooleanOperators.OP_EQUAL + "', and '" + BooleanOperators.OP_NOT_EQUAL + "']]>.");

	/**
	 * Names the shared variable that receives the converted result; an existing value under this
	 * key is overwritten.
	 */
	public static final RequiredTagAttribute KEY =
		new RequiredTagAttribute("key", "The key used to store the result in memory.");

	/**
	 * Declared with the SCOPE attribute type, so DisplayTag reads it directly with
	 * GetTagAttributeAsScope; Portlet Request scope is the default.
	 */
	public static final OptionalTagAttribute SCOPE =
		new OptionalTagAttribute("scope", "The scope used to store the result in memory.  " +
			"See the Logic Tag Library description for more details about valid scope arguments.", 
			AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());


	/************************************************************************************
	 * ATag REQUIRED IMPLEMENTATION
	 ************************************************************************************/
	/**
	 * Described in ATag.
	 * @throws HTMLException
	 */
    public HTMLElement DisplayTag() throws HTMLException
    {
    	// The expression is read as raw text; all parsing below is plain string slicing, so
    	// operands cannot contain the operator text themselves.
    	String strExpr = this.GetTagAttributeAsString(EXPR);
    	
    	// Determine the operator and pull apart the first and second operands
    	BooleanOperators op = FindOperator(strExpr);
    	// The split uses the first occurrence of the operator text. For "($greater5) && ($less10)"
    	// the "&&" sits at index 12, so the first operand is "($greater5) " and the second starts
    	// at index 14 as " ($less10)".
    	int nIndex = XPStringUtility.IndexOf(strExpr, op.toString());
    	String strFirstOperand = XPStringUtility.Substring(strExpr, 0, nIndex);
    	String strSecondOperand = XPStringUtility.Substring(strExpr, nIndex + op.toString().length(), strExpr.length()); 

    	// Trim leading and following whitespace
    	strFirstOperand = XPStringUtility.Trim(strFirstOperand);
    	// Trimming lets the expression put spaces around the operator, turning the example into
    	// "($greater5)" and "($less10)".
    	strSecondOperand = XPStringUtility.Trim(strSecondOperand);

    	// Compute the first operand
    	boolean bFirstOperand;
		// A leading "($" marks a variable operand; any other text is treated as a boolean literal.
		if (XPStringUtility.StartsWith(strFirstOperand, "($"))
		{
			// The closing parenthesis is required, because the name is taken by dropping exactly
			// two leading characters and one trailing character.
			if (')' != XPStringUtility.CharAt(strFirstOperand, strFirstOperand.length() - 1))
				return new HTMLComment("Invalid first operand in " + EXPR.GetName() + " attribute in " + TAG.GetName() +
					" tag.  Variable operands must be enclosed in parentheses and start with a '$': " + strFirstOperand);
			
			// The 'strFirstOperand' is a variable with part of the string removed
			String strVariable = XPStringUtility.Substring(strFirstOperand, 2, strFirstOperand.length() - 1);
			// The stored value is cast to String, so a non-string shared value fails here with a
			// ClassCastException rather than producing a comment. A null or zero-length value
			// stops evaluation, and the key is not written.
			String strValue = (String)GetStateVariable(strVariable);
			if (null == strValue || strValue.length() < 1)
				return new HTMLComment("Empty value returned for first operand variable in " + EXPR.GetName() + " attribute in " + TAG.GetName() +
					" tag.  First operand: " + strFirstOperand);
			// From "($greater5)" the name is "greater5"; its string value, for example "true", is
			// converted to the boolean operand.
			bFirstOperand = XPConvert.ToBoolean(GetStateVariable(strVariable));
		}
			
		else 
			bFirstOperand = XPConvert.ToBoolean(strFirstOperand);

    	// Compute the second operand
    	boolean bSecondOperand;
		// The second operand goes through the same variable-or-literal checks as the first, with
		// its own error messages.
		if (XPStringUtility.StartsWith(strSecondOperand, "($"))
		{
			if (')' != XPStringUtility.CharAt(strSecondOperand, strSecondOperand.length() - 1))
				return new HTMLComment("Invalid second operand in " + EXPR.GetName() + " attribute in " + TAG.GetName() +
					" tag.  Variable operands must be enclosed in parentheses and start with a '$': " + strSecondOperand);
			
			// The 'strSecondOperand' is a variable with part of the string removed
			String strVariable = XPStringUtility.Substring(strSecondOperand, 2, strSecondOperand.length() - 1);
			String strValue = (String)GetStateVariable(strVariable);
			if (null == strValue || strValue.length() < 1)
				return new HTMLComment("Empty value returned for second operand variable in " + EXPR.GetName() + " attribute in " + TAG.GetName() +
					" tag.  Second operand: " + strSecondOperand);
			bSecondOperand = XPConvert.ToBoolean(GetStateVariable(strVariable));
		}
			
		else 
			bSecondOperand = XPConvert.ToBoolean(strSecondOperand);

		// perform the boolean operation
		boolean bResult;
		// Equality operators compare the two booleans. With true and false, AND gives false, OR
		// gives true, equal gives false and not-equal gives true.
		switch (op)
		{
			case OP_AND :
	    		bResult = bFirstOperand && bSecondOperand;
	    		break;

			case OP_OR :
	    		bResult = bFirstOperand || bSecondOperand;
	    		break;

			case OP_EQUAL :
	    		bResult = bFirstOperand == bSecondOperand;
	    		break;

			case OP_NOT_EQUAL :
	    		bResult = bFirstOperand != bSecondOperand;
	    		break;

			// Reached only for an operator value that has no case above; it returns a comment and
			// does not store a result.
			default :
				return new HTMLComment("Invalid operator in " + EXPR.GetName() + " attribute in " + TAG.GetName() +
					" tag.  Valid operators include: " + BooleanOperators.OP_EQUAL + ", " + 
					BooleanOperators.OP_NOT_EQUAL + ", " + BooleanOperators.OP_AND +
					", and " + BooleanOperators.OP_OR);
		}
    	
		// Store the shared variable
		SetStateSharedVariable(GetTagAttributeAsString(KEY), XPConvert.ToString(bResult), GetTagAttributeAsScope(SCOPE), false);

        // The result is stored before the body is processed, so tags nested in the body can
        // already read the key.
        return ProcessTagBody();
	}
    
    
    /**
     * This method finds the operator that appears in the expression and returns
     * it as an operator enumeration value.
     * @param _strExpr The expression to evaluate.
     * @return The operator.
     * @throws XPIllegalArgumentException
     */
    public BooleanOperators FindOperator(String _strExpr)
    {
    	// Default return value
    	BooleanOperators resultOp = BooleanOperators.OP_AND;
    	// The loop tests every operator instead of stopping at the first match, so that a second,
    	// different operator can be rejected. The same operator used twice is not detected here,
    	// and DisplayTag then splits at its first occurrence.
    	boolean bFoundResult = false;

    	// Check all possible operators to see if they are an operator
    	BooleanOperators[] ops = BooleanOperators.values();
    	for (BooleanOperators op : ops)
    	{
    		// Matching is a plain substring search over the whole expression, including any
    		// variable names inside it.
    		if (XPStringUtility.IndexOf(_strExpr, op.m_strOperator) >= 0)
    		{
    			if (bFoundResult)
    				throw new XPFormatException("Invalid expression in " + EXPR.GetName() + " attribute in " + TAG.GetName() +
    					" tag.  Can only include one operator.");
    			// The AND default is never returned unchanged: without a match the method throws
    			// instead.
    			resultOp = op;
    			bFoundResult = true;
    		}
    	}
    	
    	// Throw an exception if a valid operator was not found
    	if (bFoundResult)
    		return resultOp;
    	else
        	throw new XPIllegalArgumentException("Unable to locate valid boolean operator in expression: " + _strExpr);
    }


	/************************************************************************************
	 * ATag IMPLEMENTATION
	 ************************************************************************************/
	public ATag Create() { return new BooleanExprTag(); }
	/**
	 * The tag accepts every access style.
	 */
	public boolean SupportsAccessStyle(AccessStyles _style) { return true; }
}
