/*
 * Reads a tag class's metadata by reflection and caches it for later lookup. InitMetaData scans
 * the tag's public static fields once and sorts them by declared type into the tag's single
 * ITagMetaData and arrays of required and optional attributes and required parent and child tags.
 * It then records the owning library's metadata. The getters only return these cached results, so
 * they yield null until InitMetaData has run. Init must be called first, because InitMetaData
 * reports failures through the logger that Init sets up.
 */
package com.lansadex.tags.engine.helper;

import com.lansadex.openfoundation.reflect.XPField;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPType;
import com.lansadex.tags.ATag;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.helper.ITagMetaDataHelper;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredChildTag;
import com.lansadex.tags.metadata.RequiredParentTag;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagLibraryMetaData;
import com.lansadex.tags.metadata.TagMetaData;

import java.util.logging.Logger;

public class TagMetaDataHelper implements ITagMetaDataHelper, ITagsObject 
{
	/**
	 * Obtained from the application in Init and used only to report why InitMetaData returns
	 * false.
	 */
	private Logger m_logger;

	/**
	   <em>Tags</em> should declare <em>TagMetaData</em> as a public static final member.
	   It is read from the <em>Tag</em> when <em>InitMetaData</em> is called.
	 */
	protected ITagMetaData m_TagMetaData = null;

	/**
	   The <em>TagLibraryMetaData</em> for the <em>Tag Library</em> that this <em>Tag</em> belongs to.
	 */
	protected TagLibraryMetaData m_TagLibraryMetaData = null;

	/**
	   The cached array of the required attributes.
	 */
	protected RequiredTagAttribute[] m_RequiredTagAttributes;

	/**
	   The cached array of the optional attributes.
	 */
	protected OptionalTagAttribute[] m_OptionalTagAttributes;

	/**
	   The cached array of the required parent tags.
	 */
	protected ITagMetaData[] m_RequiredParentTags;

	/**
	   The cached array of the required child tags.
	 */
	protected ITagMetaData[] m_RequiredChildTags;

	public void Init(ITagApplication _application)
	{
		m_logger = _application.GetLogger(this);
	}
	
	/**
	   Initialize the meta data; the <em>TagLibMetaData</em> is the parent.
	 */
	@SuppressWarnings("unchecked")
	public boolean InitMetaData(final ATag _Tag, TagLibraryMetaData _TagLibMetaData)
	{
		// m_TagMetaData doubles as the initialized flag, so a second call throws even if the first
		// returned false after finding a metadata field.
		if(null != m_TagMetaData)
		{
			throw new XPException("Tag meta data can only be initialized once.  Meta data already initialized for tag " + _Tag + ".");
		}

		// Each public field's declared type is compared with Equals against these descriptors to
		// decide which list the field joins.
		XPType thisTagType = new XPType(_Tag.getClass());
		XPType tagMetaDataType = new XPType(TagMetaData.class);
		XPType tagMetaDataInterfaceType = new XPType(ITagMetaData.class);
		XPType requiredTagAttributeType = new XPType(RequiredTagAttribute.class);
		XPArrayList requiredTagAttributes = new XPArrayList();
		XPType optionalTagAttributeType = new XPType(OptionalTagAttribute.class);
		XPArrayList optionalTagAttributes = new XPArrayList();
		XPType requiredParentTagType = new XPType(RequiredParentTag.class);
		XPArrayList requiredParentTags = new XPArrayList();
		XPType requiredChildTagType = new XPType(RequiredChildTag.class);
		XPArrayList requiredChildTags = new XPArrayList();

		// loop over all the public member variables and find the TagMetaData and the attributes
		XPField[] fieldlist = thisTagType.GetPublicFields();
		for(int i=0; i < fieldlist.length; i++)
		{
			XPField field = fieldlist[i];

			// Instance fields are skipped because each value is read with GetValue(null), with no
			// instance. A static field of any other type is ignored.
			if(field.IsStatic())
			{
				if(field.GetFieldType().Equals(requiredTagAttributeType))
				{
					requiredTagAttributes.Add(field.GetValue(null));
				}
				else if(field.GetFieldType().Equals(optionalTagAttributeType))
				{
					optionalTagAttributes.Add(field.GetValue(null));
				}
				else if((field.GetFieldType().Equals(tagMetaDataInterfaceType)) || (field.GetFieldType().Equals(tagMetaDataType)))
				{
					// A second metadata field, such as one inherited from an extended tag class,
					// ends the scan with false. The first value stays in m_TagMetaData, and the
					// cache arrays are not filled.
					if(null != m_TagMetaData)
					{
						m_logger.severe("Tags can only have one public static final ITagMetaData member variable.  This can be caused by extending a Tag and trying to override its ITagMetaData.  Tag " + _Tag + " in library " + _TagLibMetaData.GetName() + ".");
						return false;
					}

					m_TagMetaData = (ITagMetaData)field.GetValue(null);
				}
				else if(field.GetFieldType().Equals(requiredParentTagType))
				{
					requiredParentTags.Add(field.GetValue(null));
				}
				else if(field.GetFieldType().Equals(requiredChildTagType))
				{
					requiredChildTags.Add(field.GetValue(null));
				}
				// else ignore extra member variables
			}
		}

		// Cache the retrieved objects for easy access
		m_RequiredTagAttributes = new RequiredTagAttribute[requiredTagAttributes.GetSize()];

		// Copying into typed arrays keeps the order GetPublicFields returned. For example, two
		// RequiredTagAttribute fields and no optional ones give a two-element required array and
		// an empty, not null, optional array.
		for(int i=0; i < requiredTagAttributes.GetSize(); i++)
		{
			m_RequiredTagAttributes[i] = (RequiredTagAttribute)requiredTagAttributes.GetElement(i);
		}

		m_OptionalTagAttributes = new OptionalTagAttribute[optionalTagAttributes.GetSize()];

		for(int i=0; i < optionalTagAttributes.GetSize(); i++)
		{
			m_OptionalTagAttributes[i] = (OptionalTagAttribute)optionalTagAttributes.GetElement(i);
		}

		m_RequiredParentTags = new ITagMetaData[requiredParentTags.GetSize()];

		for(int i=0; i < requiredParentTags.GetSize(); i++)
		{
			// Parent and child entries are unwrapped to the ITagMetaData each one carries, so
			// callers work with metadata rather than the wrapper objects.
			m_RequiredParentTags[i] = ((RequiredParentTag)requiredParentTags.GetElement(i)).GetTagData();
		}

		m_RequiredChildTags = new ITagMetaData[requiredChildTags.GetSize()];

		for(int i=0; i < requiredChildTags.GetSize(); i++)
		{
			m_RequiredChildTags[i] = ((RequiredChildTag)requiredChildTags.GetElement(i)).GetTagData();
		}


		// Set the parent TagLibraryMetaData
		m_TagLibraryMetaData = _TagLibMetaData;

		// The library is checked only after the arrays are cached, so a false return here still
		// leaves them filled.
		if(null == m_TagLibraryMetaData)
		{
			m_logger.severe("Unable to intialize tag meta data for tag " + _Tag + " with null TagLibraryMetaData argument.  Tag Libraries must have exactly one ITagLibraryMetaData class with exactly one public static final TagLibraryMetaData member.");
			return false;
		}

		// Reached when no public static field of either metadata type exists. Because
		// m_TagMetaData is still null, InitMetaData may be called again.
		if(null == m_TagMetaData)
		{
			m_logger.severe("Unable to load tag meta data for tag " + _Tag + ".  Tags must have a public static final ITagMetaData member variable.");
			return false;
		}

		return true;
	}

	public TagLibraryMetaData GetTagLibraryMetaData()
	{
		// Throws rather than returning null, so callers can rely on a non-null result.
		if(null == m_TagLibraryMetaData)
		{
			throw new XPException("Attempt to use tag library meta data in tag " + ((null == m_TagMetaData) ? null : m_TagMetaData.GetName()) + " before it has been set.  This should be initialized when the Tag meta data is initialized.");
		}
		
		return m_TagLibraryMetaData;
	}
	
	public ITagMetaData GetTagMetaData()
	{
		return m_TagMetaData;
	}
	
	/**
	 * Returns the cached array itself, not a copy, so a caller that changes it changes what every
	 * later caller sees. The same holds for the other array getters.
	 */
	public RequiredTagAttribute[] GetRequiredTagAttributes()
	{
		return m_RequiredTagAttributes;
	}
	
	public OptionalTagAttribute[] GetOptionalTagAttributes()
	{
		return m_OptionalTagAttributes;
	}
	
	public ITagMetaData[] GetRequiredParentTags()
	{
		return m_RequiredParentTags;
	}

	public ITagMetaData[] GetRequiredChildTags()
	{
		return m_RequiredChildTags;
	}
}
