/*
 * Resolves a tag's attributes from its XML attribute fragment on demand and caches the results in
 * two lazily created tables, one for PT attributes and one for XHTML attributes. A value that
 * starts with '$' is replaced from tag-state variables or data collections, "$#" values come from
 * environment i18n strings, and "$$" escapes a literal '$'. Typed getters check the declared
 * attribute type and fall back to the default value when conversion fails. The helper also
 * validates required attributes and parent and child tags, hands out request-scoped unique IDs and
 * renders the tag with its shared JavaScript. Init must run before any logging path, and most
 * calls go through the visitor, so they only work between SetTagVisitor and ReleaseTagVisitor.
 */
package com.lansadex.tags.engine.helper;

import com.lansadex.openfoundation.reflect.XPIllegalAccessException;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLScriptCollection;
import com.lansadex.tags.ATag;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.ITagState;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.data.IDataObject;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement;
import com.lansadex.tags.engine.interfaces.helper.ITagHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagStateHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.tags.metadata.ATagAttribute;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.transformer.xml.PTXMLTypes;

import java.util.List;
import java.util.logging.Logger;

/**
 * Maintains the attribute XML fragment of a tag and its processed attribute values.
 */
public class TagHelper implements ITagsObject, ITagHelper {
    
    /**
     * Set only by Init; every warning and severe message in this class goes through it, so it
     * stays null until Init has run.
     */
    private Logger m_logger;
    
    /**
     * Name of the HTTP_REQUEST-scope variable that GetUniqueID reads and increments, so all
     * helpers in one request share one counter.
     */
    public static final String UNIQUE_ID_COUNTER_KEY =  "uniqueidcounter";
    public static final String UNIQUE_ID_KEY =  "uniqueid";
    
    /**
     * Set by Init and used by GetLogger to create the per-tag logger.
     */
    protected ITagApplication m_tagApplication;
    
    /** The current TagVisitor. */
    protected ITagVisitor m_tagVisitor = null;
    
    /** The attributes of the tag in XML format. */
    protected IXMLFragment m_attributeXMLFragment;
    
    /** The name/value pairs identified by PT-encoded in m_attributeXMLFragment. */
    private XPHashtable m_processedPTAttributes;
    
    /** true if all PT attributes have already been processed; keeps us from processing repeatedly. */
    protected boolean m_bPTAttributesProcessed;
    
    /** The name/value pairs identified by XHTML-encoded in m_attributeXMLFragment. */
    private XPHashtable m_processedXMLAttributes;
    
    /** A String containing all of the XML attribute/value Strings. */
    protected String m_strXMLAttributeDisplaystring;
    
    /** true if all attributes have already been processed; keeps us from processing repeatedly. */
    protected boolean m_bXMLAttributesProcessed;
    
    /** The body of this tag. */
    protected IDisplayElement m_tagBody;
    
    /** The ATag implementation. */
    protected ATag m_tag;
    
    /** The Logger for this Tag. */
    protected Logger m_tagLogger = null;
    
    /** This Tag's unique ID. */
    protected String m_strUniqueID;
    
    /**
     * Both processed-attribute tables start unset and are created on first use by their getters;
     * the visitor is attached later through SetTagVisitor.
     */
    public TagHelper(IXMLFragment _attributeXMLFragment, IDisplayElement _tagBody, ATag _Tag) {
        m_attributeXMLFragment = _attributeXMLFragment;
        m_bXMLAttributesProcessed = false;
        m_strXMLAttributeDisplaystring = null;
        m_bXMLAttributesProcessed = false;
        m_tagBody = _tagBody;
        m_tag = _Tag;
        m_strUniqueID = null;
    }
    
    /**
     * Must be called before any method that can log, because m_logger is only assigned here.
     */
    public void Init(ITagApplication _application) {
        m_logger = _application.GetLogger(this);
        m_tagApplication = _application;
    }
    
    /**
     * Delegates to the current visitor, so it is only valid while a visitor is attached.
     */
    public IEnvironment GetEnvironment() {
        return m_tagVisitor.GetEnvironment();
    }
    
    public ITagStateHelper GetState() {
        return m_tagVisitor.GetState();
    }
    
    /**
     * The logger is created once from the first caller's object; later calls return that same
     * logger whatever argument they pass.
     */
    public Logger GetLogger(Object _callingObject) {
    	if(m_tagLogger == null)
    		m_tagLogger = m_tagApplication.GetLogger(_callingObject);
    	return m_tagLogger;
    }
    
    /**
     * Tags declared NO_BODY are rejected before anything is rendered; otherwise the body is
     * displayed with this tag's visitor so nested tags share its state, and null is returned when
     * there is no body.
     */
    public HTMLElement ProcessTagBody() throws HTMLException {
        
        if (TagType.NO_BODY == m_tag.GetTagType()) {
            throw new XPIllegalAccessException("Tags of type NO_BODY cannot call ProcessTagBody.");
        }
        
        if (null != m_tagBody) {
            return m_tagBody.Display(m_tagVisitor);
        }
        return null;
    }
    
    /**
     * Scripts go into the visitor's shared collection rather than into this tag's output.
     */
    public void AddJavascript(HTMLScriptCollection _script) throws HTMLException {
        m_tagVisitor.GetJavaScriptCollection().AddInnerHTMLElement(_script);
    }
    
    /**
     * The visitor does the search, limited to this tag's own tag library, and returns the count it
     * finds.
     */
    public int HasParentTag(ITagMetaData _parentTag) {
        return m_tagVisitor.HasParentTag(_parentTag, m_tag.GetTagMetaDataHelper().GetTagLibraryMetaData());
    }
    
    /**
     * A one-slot array serves as an out parameter for the visitor; when the visitor reports no
     * match the method returns 0 without reading the slot, otherwise it converts the count stored
     * in slot 0.
     */
    public int HasChildTag(ITagMetaData _childTag) {
        Object nResults[] = new Object[1];
        if (!m_tagVisitor.HasChildTags(new ITagMetaData[]{_childTag}, nResults, m_tag.GetTagMetaDataHelper().GetTagLibraryMetaData())) {
            return 0;
        }
        return XPConvert.ToInteger(nResults[0]);
    }
    
    /**
     * The type check runs before the lookup, so a wrongly typed request fails even if the
     * attribute is absent; the result may be the default value or null.
     */
    public String GetAttributeAsString(ATagAttribute _attribute) {
        CheckAttribute(_attribute, AttributeType.STRING);
        return InternalGetAttribute(_attribute);
    }
    
    /**
     * On a parse failure the default is tried only when it exists and differs from the value that
     * failed. Example: value "abc" with default "5" logs a warning and returns 5. If the attribute
     * is absent, InternalGetAttribute has already returned the default, so a bad default equals
     * the value and the method throws instead of retrying. A default that also fails to parse
     * throws from inside the catch block.
     */
    public int GetAttributeAsInt(ATagAttribute _attribute) {
        CheckAttribute(_attribute, AttributeType.INT);
        String strValue = InternalGetAttribute(_attribute);
        try {
            return XPConvert.ToInteger(strValue);
        }
        catch (Exception e) {
            String strDefault = _attribute.GetDefaultValue();
            if (null != strDefault && XPStringUtility.Compare(strValue, strDefault) != 0) {
                int nResult = XPConvert.ToInteger(strDefault);
                m_logger.warning("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " was unable to be converted to type " + AttributeType.INT + ".  Using default value " + strDefault + "." + e.getMessage());
                return nResult;
            }
            throw new XPFormatException("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " and default value " + strDefault + " was unable to be converted to type " + AttributeType.INT + ".", e);
        }
    }
    
    /**
     * Follows the same fallback rule as GetAttributeAsInt, converting with XPConvert.ToBoolean.
     */
    public boolean GetAttributeAsBoolean(ATagAttribute _attribute) {
        CheckAttribute(_attribute, AttributeType.BOOLEAN);
        String strValue = InternalGetAttribute(_attribute);
        try {
            return XPConvert.ToBoolean(strValue);
        }
        catch (Exception e) {
            String strDefault = _attribute.GetDefaultValue();
            if (null != strDefault && XPStringUtility.Compare(strValue, strDefault) != 0) {
                boolean bResult = XPConvert.ToBoolean(strDefault);
                m_logger.warning("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " was unable to be converted to type " + AttributeType.BOOLEAN + ".  Using default value " + strDefault + "." + e.getMessage());
                return bResult;
            }
            throw new XPFormatException("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " and default value " + strDefault + " was unable to be converted to type " + AttributeType.BOOLEAN + ".", e);
        }
    }
    
    /**
     * The value must be exactly one character; "ab" fails, and a null value throws inside the try,
     * so both reach the default fallback. The fallback takes the first character of the default
     * without checking its length.
     */
    public char GetAttributeAsChar(ATagAttribute _attribute) {
        CheckAttribute(_attribute, AttributeType.CHAR);
        String strValue = InternalGetAttribute(_attribute);
        try {
            if (1 != strValue.length()) {
                throw new XPFormatException("String not of length 1, so it could not be converted to a char: " + strValue);
            }
            return strValue.charAt(0);
        }
        catch (Exception e) {
            String strDefault = _attribute.GetDefaultValue();
            if (null != strDefault && XPStringUtility.Compare(strValue, strDefault) != 0) {
                char cResult = strDefault.charAt(0);
                m_logger.warning("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " was unable to be converted to type " + AttributeType.CHAR + ".  Using default value " + strDefault + "." + e.getMessage());
                return cResult;
            }
            throw new XPFormatException("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " and default value " + strDefault + " was unable to be converted to type " + AttributeType.CHAR + ".", e);
        }
    }
    
    public double GetAttributeAsDouble(ATagAttribute _attribute) {
        CheckAttribute(_attribute, AttributeType.DOUBLE);
        String strValue = InternalGetAttribute(_attribute);
        try {
            return XPConvert.ToDouble(strValue);
        }
        catch (Exception e) {
            String strDefault = _attribute.GetDefaultValue();
            if (null != strDefault && XPStringUtility.Compare(strValue, strDefault) != 0) {
                double dResult = XPConvert.ToDouble(strDefault);
                m_logger.warning("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " was unable to be converted to type " + AttributeType.DOUBLE + ".  Using default value " + strDefault + "." + e.getMessage());
                return dResult;
            }
            throw new XPFormatException("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " and default value " + strDefault + " was unable to be converted to type " + AttributeType.DOUBLE + ".", e);
        }
    }
    
    /**
     * Follows the same fallback rule as GetAttributeAsInt, converting with XPConvert.ToLong.
     */
    public long GetAttributeAsLong(ATagAttribute _attribute) {
        CheckAttribute(_attribute, AttributeType.LONG);
        String strValue = InternalGetAttribute(_attribute);
        try {
            return XPConvert.ToLong(strValue);
        }
        catch (Exception e) {
            String strDefault = _attribute.GetDefaultValue();
            if (null != strDefault && XPStringUtility.Compare(strValue, strDefault) != 0) {
                long lResult = XPConvert.ToLong(strDefault);
                m_logger.warning("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " was unable to be converted to type " + AttributeType.LONG + ".  Using default value " + strDefault + "." + e.getMessage());
                return lResult;
            }
            throw new XPFormatException("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " and default value " + strDefault + " was unable to be converted to type " + AttributeType.LONG + ".", e);
        }
    }
    
    /**
     * Scope.GetScope signals failure by returning null rather than throwing, so the fallback is
     * driven by null checks. The default is used only if it differs from the value and itself maps
     * to a scope; every other case throws XPFormatException.
     */
    public Scope GetAttributeAsScope(ATagAttribute _attribute) {
        CheckAttribute(_attribute, AttributeType.SCOPE);
        String strValue = InternalGetAttribute(_attribute);
        Scope result = null;
        
        result = Scope.GetScope(strValue);
        if (null == result) {
            String strDefault = _attribute.GetDefaultValue();
            if (null != strDefault && XPStringUtility.Compare(strValue, strDefault) != 0) {
                result = Scope.GetScope(strDefault);
                if (null != result) {
                    m_logger.warning("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " was unable to be converted to type " + AttributeType.SCOPE + ".  Using default value " + strDefault + ".");
                    return result;
                }
            }
            throw new XPFormatException("In Tag " + m_tag.GetName() + ", Attribute " + _attribute.GetName() + " with value " + strValue + " and default value " + strDefault + " was unable to be converted to type " + AttributeType.SCOPE + ".");
        }
        return result;
    }
    
    /**
     * Passing a null type skips the type check. Required attributes report true without any
     * lookup; others count as present when resolution yields non-null, and on the first call that
     * excludes a '$' value whose replacement failed.
     */
    public boolean HasAttribute(ATagAttribute _attribute) {
        CheckAttribute(_attribute, null);
        if (_attribute.GetIsRequired()) {
            return true;
        }
        String strAttribute = InternalGetAttributeFromName(_attribute.GetName(), PTXMLTypes.PT_XML_TYPES_PTUI_ATT);
        return null != strAttribute;
    }
    
    /**
     * Looks up the PT attribute by raw name without applying any ATagAttribute default.
     */
    public String GetAttribute(String _strAttribute) {
        return InternalGetAttributeFromName(_strAttribute, PTXMLTypes.PT_XML_TYPES_PTUI_ATT);
    }
    
    /**
     * Forces every PT attribute to be processed first, so the keys cover all of them and not just
     * those already requested.
     */
    public IXPEnumerator GetAttributeNames() {
        ProcessAllAttributes();
        return getM_processedPTAttributes().GetKeys();
    }
    
    /**
     * Same lookup as GetAttribute, but over the XHTML attribute rows and their cache.
     */
    public String GetXMLAttribute(String _strAttribute) {
        return InternalGetAttributeFromName(_strAttribute, PTXMLTypes.PT_XML_TYPES_XHTML_ATT);
    }
    
    public boolean HasXMLAttribute(String _strAttribute) {
        String strAttribute = InternalGetAttributeFromName(_strAttribute, PTXMLTypes.PT_XML_TYPES_XHTML_ATT);
        return null != strAttribute;
    }
    
    /**
     * The default applies only when the resolved value is null; a present but empty value is
     * returned as it is.
     */
    protected String InternalGetAttribute(ATagAttribute _attribute) {
        String strAttribute = InternalGetAttributeFromName(_attribute.GetName(), PTXMLTypes.PT_XML_TYPES_PTUI_ATT);
        if (null == strAttribute && null != _attribute.GetDefaultValue()) {
            return _attribute.GetDefaultValue();
        }
        return strAttribute;
    }
    
    /**
     * Ordinary lookups ignore processing errors, which are logged and reported as null instead of
     * thrown.
     */
    protected String InternalGetAttributeFromName(String _strAttribute, PTXMLTypes _eXMLAttributeType) {
        return InternalGetAttributeFromName(_strAttribute, _eXMLAttributeType, true);
    }
    
    /**
     * The cache is checked first. On a miss the fragment is scanned for the first row of the
     * requested kind whose name matches exactly and case-sensitively, so later duplicates are
     * never seen. The processed value is cached under the requested name before it is returned.
     */
    protected String InternalGetAttributeFromName(String _strAttribute, PTXMLTypes _eXMLAttributeType, boolean _bIgnoreProcessingErrors) {
        
        Object oAttribute;
        if (PTXMLTypes.PT_XML_TYPES_PTUI_ATT == _eXMLAttributeType) {
            oAttribute = getM_processedPTAttributes().GetElement(_strAttribute);
        }
        else if (PTXMLTypes.PT_XML_TYPES_XHTML_ATT == _eXMLAttributeType) {
            oAttribute = getM_processedXMLAttributes().GetElement(_strAttribute);
        }
        else {
            // Only the PT and XHTML kinds have caches; any other kind is logged and treated as
            // absent.
            m_logger.severe("Attempting to get attribute " + _strAttribute + " of illegal type " + _eXMLAttributeType);
            return null;
        }
        
        if (null != oAttribute) {
            return (String)oAttribute;
        }
        // An empty fragment means the attribute cannot exist, so the scan is skipped.
        if (m_attributeXMLFragment.GetNumberOfRows() == 0) {
            return null;
        }
        for (int iAtt = 0; iAtt < m_attributeXMLFragment.GetNumberOfRows(); iAtt++) {
            PTXMLTypes eXMLType = m_attributeXMLFragment.GetType(iAtt);
            if (_eXMLAttributeType == eXMLType) {
                String strAttributeName = m_attributeXMLFragment.GetName(iAtt);
                if (0 == strAttributeName.compareTo(_strAttribute)) {
                    String strAttribute = null;
                    // A failed read is logged and leaves the value null, which ProcessAttribute
                    // passes through unchanged.
                    try {
                        strAttribute = m_attributeXMLFragment.GetValue(iAtt);
                    } catch(Exception e) {
                    	m_logger.severe("In Tag " + m_tag.GetName() + ", Attribute " + strAttributeName + " was unable to be converted to a String." + e.getMessage());
                    }
                    
                    String strAttributeToCache;
                    try {
                        strAttribute = ProcessAttribute(strAttribute);
                        strAttributeToCache = strAttribute;
                    }
                    catch (XPIllegalArgumentException xpiae) {
                        // When errors are not ignored the exception propagates before anything is
                        // cached, so a later call tries the replacement again.
                        if (!_bIgnoreProcessingErrors) {
                            throw xpiae;
                        }
                        m_logger.severe("Ignoring failed attribute processing for Tag " + m_tag.GetName() + " and Attribute " + strAttributeName + "." + xpiae.getMessage());
                        // After a failure the caller gets null but the cache stores "", so later
                        // lookups of the same name return an empty string instead of null.
                        strAttributeToCache = "";
                        // return null since the original value is invalid.
                        strAttribute = null;
                    }
                    
                    // The result goes into the cache for the requested kind, so PT and XHTML
                    // attributes with the same name never collide.
                    if (PTXMLTypes.PT_XML_TYPES_PTUI_ATT == _eXMLAttributeType) {
                        getM_processedPTAttributes().PutElement(_strAttribute, strAttributeToCache);
                    }
                    else if (PTXMLTypes.PT_XML_TYPES_XHTML_ATT == _eXMLAttributeType) {
                        getM_processedXMLAttributes().PutElement(_strAttribute, strAttributeToCache);
                    }
                    
                    return strAttribute;
                }
            }
        }
        // The attribute was not found in the fragment even after looping through all of its rows.
        return null;
    }
    
    /**
     * A null _type means only the null-attribute check applies; otherwise the declared type must
     * match exactly, with no conversion between types.
     */
    protected void CheckAttribute(ATagAttribute _attribute, AttributeType _type) {
        
        if (null == _attribute) {
            throw new XPIllegalArgumentException("In Tag " + m_tag.GetName()
                    + ", tried to access attribute with null ATagAttribute argument.");
        }
        if (null != _type && _type != _attribute.GetType()) {
            throw new XPFormatException("In Tag " + m_tag.GetName() + ", Attribute "
                    + _attribute.GetName() + " is of type " + _attribute.GetType()
                    + " but was requested as type " + _type + ".");
        }
    }
    
    /**
     * Processes all XHTML attributes first so the keys cover every one of them.
     */
    public IXPEnumerator GetXMLAttributeNames() {
        ProcessAllXMLAttributes();
        return getM_processedXMLAttributes().GetKeys();
    }
    
    /**
     * returns string of xml tag attributes (without <tag> and </tag> at the start and
     * end of the tag.
     */
    public String GetXMLTagAttributesAsString() {
        // Processing runs first so the string covers every XHTML attribute, not only those looked
        // up so far.
        ProcessAllXMLAttributes();
        // Ten characters per attribute is only the builder's starting capacity; it grows as
        // needed.
        XPStringBuilder result = new XPStringBuilder(getM_processedXMLAttributes().GetSize() * 10);
        
        IXPEnumerator keys = getM_processedXMLAttributes().GetKeys();
        // Pairs appear in the hashtable's enumeration order, not fragment order. Example: a=1 and
        // b=2 produce `a="1" b="2" ` before the trailing space is trimmed.
        while (keys.MoveNext()) {
            Object oKey = keys.GetCurrent();
            result.Append(oKey);
            result.Append("=\"");
            result.Append(getM_processedXMLAttributes().GetElement(oKey));
            result.Append("\" ");
        }
        
        // Remove the trailing " "
        if (result.GetLength() > 0) {
            // Each pair ends with a space, so the last character is dropped; an empty table
            // produces "".
            result.RemoveCharAt(result.GetLength() - 1);
        }
        return result.ToString();
    }
    
    /**
     * Processes every PT row at once so GetAttributeNames can enumerate them all.
     */
    protected void ProcessAllAttributes() {
        if (m_bPTAttributesProcessed) {
            // already done
            return;
        }
        // The flag is set before the loop, so the work runs at most once even if a row fails
        // partway.
        m_bPTAttributesProcessed = true;
        for (int iAtt = 0; iAtt < m_attributeXMLFragment.GetNumberOfRows(); iAtt++) {
            PTXMLTypes eXMLType = m_attributeXMLFragment.GetType(iAtt);
            
            if (PTXMLTypes.PT_XML_TYPES_PTUI_ATT == eXMLType) {
                String strAttributeName = m_attributeXMLFragment.GetName(iAtt);
                // Names already resolved by single lookups are skipped, so their cached values are
                // not recomputed; this also means only the first row for a duplicate name is kept.
                if (!getM_processedPTAttributes().ContainsKey(strAttributeName)) {
                    try {
                        // If the read itself fails, the outer catch logs it and the name is left
                        // out of the table altogether, while a failed replacement is stored as "".
                        String strAttribute = m_attributeXMLFragment.GetValue(iAtt);
                        
                        try {
                            strAttribute = ProcessAttribute(strAttribute);
                        }
                        catch (XPIllegalArgumentException xpiae) {
                            m_logger.severe("Ignoring failed attribute processing for Tag " + m_tag.GetName() + " and Attribute " + strAttributeName + "." + xpiae.getMessage());
                            strAttribute = "";
                        }
                        
                        getM_processedPTAttributes().PutElement(strAttributeName, strAttribute);
                    }
                    catch (Exception e) {
                        m_logger.severe("In Tag " + m_tag.GetName() + ", PT Attribute " + strAttributeName + " was unable to be converted to a String and processed for attribute value replacement." + e.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * Mirrors ProcessAllAttributes for the XHTML rows, with its own flag and cache.
     */
    protected void ProcessAllXMLAttributes() {
        if (m_bXMLAttributesProcessed) {
            // already done
            return;
        }
        m_bXMLAttributesProcessed = true;
        for (int iAtt = 0; iAtt < m_attributeXMLFragment.GetNumberOfRows(); iAtt++) {
            PTXMLTypes eXMLType = m_attributeXMLFragment.GetType(iAtt);
            
            if (PTXMLTypes.PT_XML_TYPES_XHTML_ATT == eXMLType) {
                String strAttributeName = m_attributeXMLFragment.GetName(iAtt);
                if (!getM_processedXMLAttributes().ContainsKey(strAttributeName)) {
                    try {
                        String strAttribute = m_attributeXMLFragment.GetValue(iAtt);
                        
                        try {
                            strAttribute = ProcessAttribute(strAttribute);
                        }
                        catch (XPIllegalArgumentException xpiae) {
                            m_logger.severe("Ignoring failed attribute processing for Tag " + m_tag.GetName() + " and Attribute " + strAttributeName + "." + xpiae.getMessage());
                            strAttribute = "";
                        }
                        
                        getM_processedXMLAttributes().PutElement(strAttributeName, strAttribute);
                    }
                    catch (Exception e) {
                        m_logger.severe("In Tag " + m_tag.GetName() + ", XML Attribute " + strAttributeName + " was unable to be converted to a String and processed for attribute value replacement." + e.getMessage());
                    }
                    
                }
            }
        }
        
    }
    
    /**
     * Values shorter than two characters, including a lone "$", are returned unchanged, as is
     * anything not starting with '$'. "$$x" becomes "$x", "$#..." is an i18n lookup, "$c.k" reads
     * key k from collection c, and "$v" reads variable v. A replacement that yields null throws
     * XPIllegalArgumentException, which the attribute lookups catch.
     */
    protected String ProcessAttribute(String _strAttribute) {
        
        if (null != _strAttribute && _strAttribute.length() >= 2) {
            if ('$' == _strAttribute.charAt(0)) {
                if ('$' == _strAttribute.charAt(1)) {
                    // Escaped leading '$' for the processed attribute.  Return minus
                    // the one '$'.
                    return _strAttribute.substring(1);
                }
                if ('#' == _strAttribute.charAt(1)) {
                    return ProcessI18NStringAttribute(_strAttribute);
                }
                String strProcessedAttribute;
                // The first '.' splits the collection name from the key, so a key may contain
                // further dots. Example: "$user.name" has its '.' at index 5, giving collection
                // "user" and key "name".
                int nSeparatorIndex = XPStringUtility.IndexOf(_strAttribute, '.');
                // Index 0 holds '$', so any '.' found is at a positive index; -1 means there is
                // none and the whole remainder is a plain variable name.
                if (nSeparatorIndex > 0) {
                    
                    String strDataCollection = XPStringUtility.Substring(_strAttribute, 1, nSeparatorIndex);
                    
                    String strKey = XPStringUtility.Substring(_strAttribute, nSeparatorIndex + 1, _strAttribute.length());
                    strProcessedAttribute = GetCollectionVariable(strDataCollection, strKey);
                }
                else {
                    String strKey = XPStringUtility.Substring(_strAttribute, 1, _strAttribute.length());
                    strProcessedAttribute = GetVariable(strKey);
                }
                if (null == strProcessedAttribute) {
                    throw new XPIllegalArgumentException("Unable to perform attribute value replacement on attribute " + _strAttribute + ".");
                }
                return strProcessedAttribute;
            }
        }
        return _strAttribute;
    }
    
    /**
     * "$#" is followed by an ID and then a file name, split at the first '.'. Example:
     * "$#msg.file" has its '.' at index 5, giving ID "msg" from index 2 and file "file". With no
     * '.', including the bare "$#", it throws, and callers handle that as a failed replacement.
     */
    protected String ProcessI18NStringAttribute(String _strAttribute) {
        int nSeparatorIndex = XPStringUtility.IndexOf(_strAttribute, '.');
        if (nSeparatorIndex > 0) {
            String strID = XPStringUtility.Substring(_strAttribute, 2, nSeparatorIndex);
            String strFileName = XPStringUtility.Substring(_strAttribute, nSeparatorIndex + 1, _strAttribute.length());
            
            return m_tagVisitor.GetEnvironment().GetString(strID, strFileName);
        }
        throw new XPIllegalArgumentException("Unable to perform attribute i18n string replacement on attribute " + _strAttribute + ".");
    }
    
    /**
     * Returns null, after logging, when the variable is missing or cannot be converted to a
     * string; ProcessAttribute then throws.
     */
    protected String GetVariable(String _strKey) {
        Object oResult = GetVariableObject(_strKey);
        if (null == oResult) {
            m_logger.severe("Unable to find variable " + _strKey + " for use in attribute value replacement in tag " + m_tag.GetName());
            return null;
        }
        try {
            return XPConvert.ToString(oResult);
        }
        catch (Exception e) {
            m_logger.severe("Unable to perform attribute value replacement on variable " + _strKey + " with value " + oResult + " to a String using XPConvert in tag " + m_tag.GetName() + "." + e.getMessage());
            return null;
        }
        
    }
    
    /**
     * The named variable must hold an IDataObject. A missing variable or a failed cast is logged
     * and returns null, and a null from GetData likewise makes ProcessAttribute throw.
     */
    protected String GetCollectionVariable(String _strDataCollection, String _strKey) {
        Object oCollection = GetVariableObject(_strDataCollection);
        if (null == oCollection) {
            m_logger.severe("Unable to find data collection " + _strDataCollection + " for use in attribute value replacement in tag " + m_tag.GetName());
            return null;
        }
        IDataObject dataCollection;
        try {
            dataCollection = (IDataObject)oCollection;
        }
        catch (Exception e) {
            m_logger.severe("Unable to convert data collection " + _strDataCollection + " to an IDataObject for use in attribute value replacement in tag " + m_tag.GetName() + e.getMessage());
            return null;
        }
        return dataCollection.GetData(_strKey);
    }
    
    /**
     * Every scope is searched for an ordinary variable before any shared variable is tried, so an
     * ordinary variable in the last scope wins over a shared one in the first scope.
     */
    protected Object GetVariableObject(String _strKey) {
        // Search the scopes in order, first for variables, then for shared variables.
        ITagState state = GetState();
        Object oResult = null;
        
        List<Scope> scopeSearchOrder = Scope.GetScopeSearchOrder();
        for (Scope searchScope : scopeSearchOrder) {
        	 oResult = state.GetVariable(_strKey, searchScope);
        	if (null != oResult) {
                return oResult;
            }
        }
        
        for (Scope searchScope : scopeSearchOrder) {
            oResult = state.GetSharedVariable(_strKey, searchScope);
           	if (null != oResult) {
                   return oResult;
               }
        }
        
        return null;
    }
    
    /**
     * Each helper takes one ID and caches it. Example: the first tag in a request finds no
     * counter, sets it to 1 and recurses once, then takes "1" and leaves the counter at 2; the
     * next tag gets "2".
     */
    public String GetUniqueID() {
        if( null != m_strUniqueID) {
            return m_strUniqueID;
        }
        
        Object oUniqueIDCounter = GetState().GetVariable(UNIQUE_ID_COUNTER_KEY, Scope.HTTP_REQUEST);
        if( null == oUniqueIDCounter) {
            GetState().SetVariable(UNIQUE_ID_COUNTER_KEY, new Integer(1), Scope.HTTP_REQUEST);
            return GetUniqueID();
        } else {
            Integer nUniqueIDCounter = (Integer)oUniqueIDCounter;
            m_strUniqueID = XPConvert.ToString(nUniqueIDCounter);
            GetState().SetVariable(UNIQUE_ID_COUNTER_KEY, new Integer(nUniqueIDCounter.intValue() + 1), Scope.HTTP_REQUEST);
            return m_strUniqueID;
        }
    }
    
    /**
     * Displays the HTMLElement that represents this Tag, or a comment if the Tag does
     * not support the current access style. In Section508 mode, the shared Javascript
     * is not added.
     */
    public HTMLElement DisplayTag() throws HTMLException {
        
        // When the access style is unsupported, only an explanatory HTML comment is returned, and
        // no shared JavaScript is registered.
        if (!m_tag.SupportsAccessStyle(GetEnvironment().GetAccessStyle())) {
            return new HTMLComment("Tag " + this.m_tag.GetName() + " in library "
                    + this.m_tag.GetTagMetaDataHelper().GetTagLibraryMetaData().GetName()
                    + " does not support the "
                    + this.GetEnvironment().GetAccessStyle().ToString()
                    + " access style.");
        }
        HTMLElementCollection result = new HTMLElementCollection();
        
        // Shared JavaScript is emitted once per tag name and library as tracked by the tag state,
        // and never in SECTION_508 mode. The tag is marked as displayed before its script is
        // generated, so a null script is not asked for again.
        if ((AccessStyles.SECTION_508 != GetEnvironment().GetAccessStyle())
                && !GetState().HasTagBeenDisplayed(m_tag.GetName(),
                        m_tag.GetTagMetaDataHelper().GetTagLibraryMetaData().GetName())) {
            GetState().SetTagHasBeenDisplayed(m_tag.GetName(),
                    m_tag.GetTagMetaDataHelper().GetTagLibraryMetaData().GetName());
            
            HTMLScriptCollection sharedJavaScript = m_tag.DisplaySharedJavascript();
            if (null != sharedJavaScript) {
                m_tagVisitor.GetJavaScriptCollection().AddInnerHTMLElement(
                        sharedJavaScript);
            }
        }
        
        // A null result from the tag leaves the collection empty rather than returning null.
        HTMLElement tag = m_tag.DisplayTag();
        
        if (null != tag) {
            result.AddInnerHTMLElement(tag);
        }
        
        return result;
    }
    
    /**
     * Must be set before rendering or validation, because most methods dereference the visitor
     * without checking it.
     */
    public void SetTagVisitor(ITagVisitor _tagVisitor) {
        m_tagVisitor = _tagVisitor;
    }
    
    /**
     * After release, any method that uses the visitor can no longer be called.
     */
    public void ReleaseTagVisitor() {
        m_tagVisitor = null;
    }
    
    /**
     * Checks run in order (attributes, then child tags, then parent tags) and the first error
     * message is returned; null means the context is valid.
     */
    public String ValidateContext() {
        String strError;
        strError = ValidateRequiredAttributes();
        if (null != strError) {
            return strError;
        }
        strError = ValidateRequiredChildTags();
        if (null != strError) {
            return strError;
        }
        strError = ValidateRequiredParentTags();
        if (null != strError) {
            return strError;
        }
        return null;
    }
    
    /**
     * Any one of the required parents is enough. The error lists them in order, with "or " before
     * the last name; for A, B and C it reads "(A, B, or C).", and for a single parent A it reads
     * "(A).".
     */
    public String ValidateRequiredParentTags() {
        ITagMetaData requiredParentTags[] = m_tag.GetTagMetaDataHelper().GetRequiredParentTags();
        if (requiredParentTags.length > 0) {
            boolean bFoundParent = false;
            for (int i = 0; i < requiredParentTags.length; i++) {
                if (m_tagVisitor.HasParentTag(requiredParentTags[i],
                        m_tag.GetTagMetaDataHelper().GetTagLibraryMetaData()) > 0) {
                    bFoundParent = true;
                    break;
                }
            }
            if (!bFoundParent) {
                XPStringBuilder sb = new XPStringBuilder(30);
                String strError;
                sb.Append("Tag ").Append(m_tag.GetName());
                sb.Append(" missing required parent tag (");
                for (int i = 0; i < requiredParentTags.length; i++) {
                    if (i == requiredParentTags.length - 1) {
                        if (i > 0) {
                            sb.Append("or ");
                            sb.Append(requiredParentTags[i].GetName());
                        }
                        else {
                            sb.Append(requiredParentTags[i].GetName());
                        }
                    }
                    else {
                        sb.Append(requiredParentTags[i].GetName());
                        sb.Append(", ");
                    }
                }
                sb.Append(").");
                strError = sb.ToString();
                m_logger.severe(strError);
                return strError;
            }
        }
        return null;
    }
    
    /**
     * The visitor fills one result slot per required child; slots are inspected only when it
     * reports failure, and the first empty slot names the missing child.
     */
    public String ValidateRequiredChildTags() {
        
        ITagMetaData requiredChildTags[] = m_tag.GetTagMetaDataHelper().GetRequiredChildTags();
        if (null != requiredChildTags && requiredChildTags.length > 0) {
            Object results[] = new Object[requiredChildTags.length];
            String strError;
            for (int i = 0; i < results.length; i++) {
                results[i] = null;
            }
            if (!m_tagVisitor.HasChildTags(requiredChildTags, results, m_tag.GetTagMetaDataHelper().GetTagLibraryMetaData())) {
                for (int i = 0; i < results.length; i++) {
                    if (null == results[i]) {
                        strError = "Tag " + m_tag.GetName() + " missing required child tag "
                        + requiredChildTags[i].GetName() + ".";
                        m_logger.severe(strError);
                        return strError;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Required attributes are resolved with processing errors not ignored, so failures are not
     * cached. No default is applied, so a required attribute that is absent from the fragment is
     * reported missing even if it declares a default value. Each value present is then passed to
     * CheckValue, and any exception is turned into the returned message along with its stack
     * trace.
     */
    public String ValidateRequiredAttributes() {
        
        RequiredTagAttribute attributes[] = m_tag.GetTagMetaDataHelper().GetRequiredTagAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String strValue;
            try {
                strValue = InternalGetAttributeFromName(
                        attributes[i].GetName(), PTXMLTypes.PT_XML_TYPES_PTUI_ATT, false);
            } catch(XPIllegalArgumentException xpiae) {
                String strError = "Unable to perform attribute value replacement on required attribute  "
                        + attributes[i].GetName() + " in tag " + m_tag.GetName() + ".";
                m_logger.severe(strError + xpiae.getMessage());
                XPException xpe = XPException.GetInstance(xpiae);
                return strError + " " + xpe.GetMessage() + ": " + xpe.GetStackTrace();
            }
            
            if (null == strValue) {
                String strError = "Missing required attribute " + attributes[i].GetName()
                        + " in tag " + m_tag.GetName() + ".";
                m_logger.severe(strError);
                return strError;
            }
            try{
                attributes[i].CheckValue(strValue);
            }catch(Exception e){
                String strError = "Invalid input " + strValue +" for required attribute " + attributes[i].GetName()
                + " in tag " + m_tag.GetName() + ".";
                m_logger.severe(strError + e.getMessage());

                // Wraps whatever CheckValue threw so its message and stack trace can be read
                // through the XPException accessors.
                XPException xpe = XPException.GetInstance(e);
                return strError + " " + xpe.GetMessage() + ": " + xpe.GetStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Creates the PT cache on first use; every PT read and write goes through here, so the field
     * itself may still be null.
     */
    protected XPHashtable getM_processedPTAttributes() {
        if (null == this.m_processedPTAttributes) {
            this.m_processedPTAttributes = new XPHashtable();
        }
        return this.m_processedPTAttributes;
    }
    
    /**
     * Creates the XHTML cache on first use; every XHTML read and write goes through here.
     */
    protected XPHashtable getM_processedXMLAttributes() {
        if (null == this.m_processedXMLAttributes) {
            this.m_processedXMLAttributes = new XPHashtable();
        }
        return this.m_processedXMLAttributes;
    }
}
