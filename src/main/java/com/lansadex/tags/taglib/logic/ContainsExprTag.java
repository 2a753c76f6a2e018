/*
 * Evaluates a three-token "($var) contains element" expression from the expr attribute and stores
 * the outcome as a string shared variable under the key attribute. DisplayTag drives the work and
 * EvaluateExpressionString parses and checks the expression. GetVariable resolves the collection,
 * looking first at state variables and then at shared variables, each in the scope search order.
 * The membership test depends on whether the resolved object is an IDataObject or an IXPList. Any
 * parse or lookup failure becomes an HTML comment and no variable is written; otherwise the result
 * is stored before the body is processed.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringTokenizer;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.data.IDataObject;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

import java.util.List;

/**
 * This tag evaluates whether or not a data collection contains a specific element
 * and stores the result ("true" or "false") as a shared variable under the key attribute.
 * 
 * The expression string is of the format "($collvar) contains element", with a space
 * between all items.
 * 
 * If collvar refers to an IDataObject, the result is true when it has data for element.
 * If collvar refers to an IXPList, the result is true when the list contains element.
 */
public class ContainsExprTag extends ATag
{
    
    /**
     * Operator word that must appear in the middle token of the expression.
     */
    public static final String OPERATOR_CONTAINS = "contains";

    /**
     * First part of the help example, with the containsexpr tag inside a foreach that checks each
     * community entry; TAG splices it in before the logic.if block, and SETUP1B closes the
     * foreach.
     */
    public static final String CONTAINSEXPR_EXAMPLE_SETUP1A = "<![CDATA[&lt;pt:ptdata.mycommunitiesdata pt:id=\"comms\"/&gt;]]>" + 
                                                              "<![CDATA[<br>]]>" + 
                                                              "<![CDATA[&lt;pt:logic.foreach pt:data=\"comms\" pt:var=\"curr\"&gt;]]>" + 
                                                              "<![CDATA[<br>]]>" + 
                                                              "<![CDATA[&nbsp;&lt;pt:logic.containsexpr pt:expr=\"($curr) contains currpage\" pt:key=\"boolvalue\"/&gt;]]>" + 
                                                              "<![CDATA[<br><br>]]>";
             
    public static final String CONTAINSEXPR_EXAMPLE_SETUP1B = "<![CDATA[<br><br>]]>" + 
                                                              "<![CDATA[&lt;/pt:logic.foreach&gt;]]>" + 
                                                              "<![CDATA[<br>]]>";
    
    public static final String CONTAINSEXPR_EXAMPLE_SETUP2 = "<![CDATA[&lt;pt:logic.data pt:key=\"data\" name=\"abc\"/&gt;]]>" + 
                                                             "<![CDATA[<br>]]>" + 
                                                             "<![CDATA[&lt;pt:logic.containsexpr pt:expr=\"($data) contains name\" pt:key=\"boolvalue\" /&gt;]]>" + 
                                                             "<![CDATA[<br><br>]]>";
 
    /**
     * Tag metadata holding the tag name, a description, and escaped HTML example text built from
     * the SETUP strings around two copies of a logic.if/iftrue/iffalse block.
     */
    public static final ITagMetaData TAG = new TagMetaData("containsexpr", 
                                                            "This tag checks if an collection contains a specific data element and sets a specified variable to true or false. " + 
                                                            "It is designed to work with the logic.if tag.", 
               CONTAINSEXPR_EXAMPLE_SETUP1A +
               "<![CDATA[&lt;pt:logic.if pt:expr=\"$boolvalue\"&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iftrue&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to true. --&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iftrue&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iffalse&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to false. --&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iffalse&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&lt;/pt:logic.if&gt;]]><![CDATA[<br>]]>" + 
               CONTAINSEXPR_EXAMPLE_SETUP1B +
               "<![CDATA[<br><br>]]>or ...<![CDATA[<br><br>]]>" + 
               CONTAINSEXPR_EXAMPLE_SETUP2 +
               "<![CDATA[&lt;pt:logic.if pt:expr=\"$boolvalue\"&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iftrue&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to true. --&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iftrue&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;pt:logic.iffalse&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;&nbsp;]]><![CDATA[&lt;!-- This is displayed if expr evaluates to false. --&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&nbsp;]]><![CDATA[&lt;/pt:logic.iffalse&gt;]]><![CDATA[<br>]]>" + 
               "<![CDATA[&lt;/pt:logic.if&gt;]]><![CDATA[<br>]]>");


    public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key",
            "The key used to store the result in memory.");
    
    /**
     * Declared as a STRING attribute, so DisplayTag converts it to a Scope itself and falls back
     * to PORTLET_REQUEST when the name is not recognised.
     */
    public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope",
            "The scope used to store the result in memory.  See the Logic Tag Library description for more details about valid scope arguments.",
            AttributeType.STRING, Scope.PORTLET_REQUEST.toString());
    
    /**
     * EvaluateExpressionString needs exactly three tokens when this value is split on spaces, so
     * an element key that contains a space cannot be tested.
     */
    public static final RequiredTagAttribute EXPR = new RequiredTagAttribute("expr",
            "A string expression that requires three components separated by a space: " +                                                                          
            "1. A variable reference for a data object in parenthesis (entry in a ptdata list, or variable created from the logic.data tag)" + 
            "2. The word \"contains\" " + 
            "3. The key of an element in the data to check for. " + 
            "Example:   expr=\"($mydata) contains myelement\" ");
    

    /**
     * Default constructor.
     */
    
   public ContainsExprTag()
    {
        super();
    }
    
   public HTMLElement DisplayTag() throws HTMLException
    {
        boolean bResult = false;
        try 
        {
        	// Evaluation comes first: an invalid expression makes the tag return an error comment
        	// without storing the key or processing its body.
        	bResult =  EvaluateExpressionString();
        }
        catch (XPException e)
        {
            return( new HTMLComment("Error encountered in the " + EXPR.GetName() + " attribute in the " + TAG.GetName() + " tag. " + 
                                    e.GetMessage()));
        }
        // Scope.GetScope returns null for an unrecognised name; in that case a warning is logged
        // and PORTLET_REQUEST, the attribute default, is used so the result is still stored.
        Scope scope = Scope.GetScope(GetTagAttributeAsString(SCOPE));
        if(null == scope)
        {
            GetLogger(this).warning("Unable to convert scope attribute " + GetTagAttributeAsString(SCOPE) + " to a valid scope in Tag " + TAG.GetName() + ".");
            scope = Scope.PORTLET_REQUEST;
        }
        // The boolean is converted to a string before storing, so readers of the key get text
        // rather than a Boolean object.
        SetStateSharedVariable(GetTagAttributeAsString(KEY), XPConvert.ToString(bResult), scope, false);
        // The body is rendered whether the result is true or false; this tag only sets the
        // variable and does not branch itself.
        return( ProcessTagBody());
    }

    /**
     * Splits expr into collection reference, operator and element key, resolves the collection
     * variable, and returns whether it holds the element. For example, "($data) contains name"
     * splits into "($data)", "contains" and "name", so varName becomes "data". If that variable is
     * an IDataObject, the result is whether GetData("name") is non-null. Every malformed or
     * unresolvable case throws XPException with the expression in the message.
     */
    protected boolean EvaluateExpressionString() throws XPException 
    {
         String expr = GetTagAttributeAsString(EXPR);
         XPStringTokenizer tok = new XPStringTokenizer(expr," ");
         if (tok == null || tok.GetTokenCount() != 3)
         {
             throw new XPException("Expression malformed. Needs to be of the format \"($[collection variable name]) contains  [collection element]\" Found expression: " + expr );
         }
         
         String collectionRef = tok.GetNextToken();
         String conoperator = tok.GetNextToken();
         String elemName = tok.GetNextToken();
         	                   
         // Rejects the expression when the middle token does not include the operator word.
         if (XPStringUtility.IndexOf(conoperator,OPERATOR_CONTAINS)==-1)
         {
             throw new XPException("Expression is missing the "+OPERATOR_CONTAINS+" word. Found expression: " + expr);
         }
         
         // The reference must begin with "($" and end with ")"; for example, "$curr" and "(curr)"
         // both fail here.
         if (!XPStringUtility.StartsWith(collectionRef,"($") || ')' != XPStringUtility.CharAt(collectionRef,collectionRef.length()-1))
         {
             throw new XPException("Malformed collection variable name. Needs to be in the following format: \"$(collvarname)\" " + " Found expression: " + expr);
         }
 
         // Strips the two-character "($" prefix and the closing ")", so "($curr)" yields "curr".
         String varName = XPStringUtility.Substring(collectionRef,"($".length(),collectionRef.length()-1);
         
         // Because state variables are searched before shared ones, a state variable with the same
         // name shadows a shared variable.
         Object coll = GetVariable(varName);
         
         if (null==coll)
         {
             throw new XPException("Unable to find the specified collection variable name:  "+varName);
         }
         
         // For a data object, membership means GetData returns non-null for the element key, so a
         // key whose stored value is null counts as absent.
         if (coll instanceof IDataObject)
         {
             return ((IDataObject)coll).GetData(elemName)!=null;
         }
         
         if (coll instanceof IXPList)
         {
             // For a list, the element token itself, as a String, is passed to Contains; no
             // variable lookup is done on it.
             return ((IXPList)coll).Contains(elemName);
         }
         
         
         // Reached only when the variable exists but is neither an IDataObject nor an IXPList.
         throw new XPException("Found collection variable is not of the expected types IDataObject or IXPList:  "+collectionRef.toString());
         
    }
    
    
    /**
     * Utility method to look up a variable by name, first among the state variables
     * and then among the shared variables, in scope search order.
     * @param _strVariable - the name of the variable
     * @return Object - the variable value, or null if it was not found
     */
    public Object GetVariable( String _strVariable )  
    {
        Object oResult = null;
        // Makes two passes over the same scope order: every scope is checked for a state variable
        // first, then every scope for a shared variable. The first non-null value wins, and null
        // means the name was found nowhere.
        List<Scope> scopeSearchOrder = Scope.GetScopeSearchOrder();
        for(Scope searchScope : scopeSearchOrder)
        {
            oResult = GetStateVariable(_strVariable, searchScope);
            if(null != oResult)
            {
                return(oResult);
            }
        }
        for(Scope searchScope : scopeSearchOrder)
        {
            oResult = GetStateSharedVariable(_strVariable, searchScope);
            if(null != oResult)
            {
                return(oResult);
            }
        }
        return(null);
    }

    /* (non-Javadoc)
     * @see com.lansadex.tags.ATag#SupportsAccessStyle(com.lansadex.tags.constants.AccessStyles)
     */
    @Override
    public boolean SupportsAccessStyle(AccessStyles style)
    {
        return(true);
    }

    /* (non-Javadoc)
     * @see com.lansadex.tags.ATag#Create()
     */
    @Override
    public ATag Create()
    {
        // Returns a new, unconfigured instance on each call rather than this one.
        return(new ContainsExprTag());
    }

}
