/*
 * Keeps a registry of tag prototypes, grouped by library name and version. The registry is filled
 * either by discovering classes inside library files or by creating instances of named classes,
 * and it hands out fresh tag instances on lookup. Loading first reads a library's metadata object
 * and records the library in a table that maps each name to a list of versions; it then gives each
 * tag its own metadata helper and stores the tag under a key of library name, version and tag
 * name. Lookups without a version use the highest registered version before they consult the tag
 * table. Init must run before any other call, because every method logs through the logger it sets
 * and AddTag needs the application's helper factory; reloads reuse the directories and file lists
 * stored by the two load methods.
 */
package com.lansadex.tags.engine.libservice;

import com.lansadex.openfoundation.reflect.XPField;
import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPClassCastException;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPDynamicDiscovery;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPType;
import com.lansadex.tags.ATag;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.helper.ITagMetaDataHelper;
import com.lansadex.tags.engine.interfaces.libservice.ITagLibService;
import com.lansadex.tags.metadata.TagLibraryMetaData;

import java.util.logging.Logger;

/**
 * State lives in instance tables that the load methods fill and the lookup methods read; nothing
 * in this class synchronizes access to them.
 */
public class TagLibService implements ITagLibService, ITagsObject
{
	/**
	 * Set by Init and null until then, so any load or lookup made before Init fails at its first
	 * log call.
	 */
	private Logger m_logger;

	/**
	 * Also set by Init; AddTag uses it to get a helper factory for each tag it adds.
	 */
	protected ITagApplication m_application;
	
	/** Name of the
	 * ATag 
	 * interface class name parameter. Used for library dynamic loading. */
	private static final String ATAG = "com.lansadex.tags.ATag";
	/** Name of the
	 * ITagLibraryMetaData 
	 * interface class name parameter. Used for library dynamic loading. */
	private static final String ITAGLIBRARYDATA = "com.lansadex.tags.metadata.ITagLibraryMetaData";
	/** Name of the
	 * Interface Library to load tags from. Used for library dynamic loading. */
	private static final String TAGINTERFACELIBRARY = "TAGS";
	
	/** Separator character between library name and version number */
	private static final char LIB_VERSION_SEPARATOR = '.';
	/** List of all the tags for all libraries, both native and custom, keyed by
	 * a LibKey object, which is composed of the library name, version number and tag name. */
	private XPHashtable m_xphTags = new XPHashtable(); 
	/** List of all libraries in the system, native and custom.  Each key is
	 * the library name, and each value is an XPArrayList of the versions loaded
	 * of that library.*/
	private XPHashtable m_xphLibraries = new XPHashtable();
	/** List of library filenames for each library, keyed in the format library.version. */
	private XPHashtable m_xphLibraryLibFileNames = new XPHashtable();
	/** Directory each library file was loaded from, keyed in the format library.version. */
	private XPHashtable m_xphLibraryLibDirs = new XPHashtable();
	/** Directory from which to load the native (non-custom) tag libraries.
	This string is null until LoadTagLibraries is called. */
	private String m_strLibDir = null;
	/** List of all native tag library files from which to load tag libraries. */
	private XPArrayList m_strLibFiles = null;
	/** Directory from which to load the custom tag libraries.
	This string is null until LoadCustomTagLibraries is called. */
	private String m_strCustomLibDir = null;
	/** List of all custom tag library files from which to load tag libraries. */
	private XPArrayList m_strCustomLibFiles = null;
	
	/** Boolean to specify whether LoadTagLibraries method has been called.  If it
	is called more than once, an error is logged and the call is ignored.
	(m_bInitialized).*/
	private boolean m_bInitialized = false;
	
	/** Total number of non-native tag libraries.  Only used for info display. */
	private int m_nNumCustomTagLibraries = 0;
	/** Total number of non-native custom tags. Only used for info display. */
	private int m_nNumCustomTags = 0;

	/**
	 * Compared against library and tag names to reject blanks, and used to build the
	 * TagLibraryMetaData object passed to the field reads.
	 */
	private static final String EMPTY = "";
	/**
	 * Must be the first call on a new instance; it only stores references and loads nothing.
	 */
	public void Init(ITagApplication _application)
	{
		m_logger = _application.GetLogger(this);
		m_application = _application;
	}

	
	/**
	 * Returns the tag with the given name and library. 
	 * null if not found.
	 * If this call fails, the tag is not in the system.
	 * @param _strTagName Name of the tag to return.
	 * @param _strLibraryName Name of the library containing the tag to return.
	 * @param _dLibraryVersion Version of the library containing the tag to return.
	 * @return Returns the tag with the given name and library and version. 
	        null if not found.
		
	 * @see ITagParser
	 * @see Tag
	 */
	public ATag GetTag(String _strTagName, String _strLibraryName, double _dLibraryVersion)
	{
		ATag storedTag = null;
		ATag result = null;
		// Stored keys are built in AddTag from the metadata's name and version, so the arguments
		// must match those exactly, including case and the exact double value.
		LibKey myLibKey = new LibKey(_strLibraryName,_dLibraryVersion,_strTagName);
		try
		{
			// Any failure in the lookup or the cast becomes an XPException through GetInstance;
			// the outer handlers only log it, so storedTag stays null and the check below returns
			// null.
			try
			{
				storedTag = (ATag)m_xphTags.GetElement(myLibKey);
			}
			catch(Exception ex)
			{
				throw XPException.GetInstance(ex);
			}
		}
		catch (XPClassCastException ex)
		{
			m_logger.severe("GetTag: XPClassCastException: The tag " + _strTagName + 
				" in library " + _strLibraryName + 
				" is being miscast." + ex.getMessage());
		}
		catch (XPException e)
		{
			m_logger.severe("Couldn't retrieve tag " + _strTagName + 
				" from library " + _strLibraryName + "." + e.getMessage());
		}
		// Reached both when the key is absent and when the lookup failed, so a second log line
		// follows any error logged above.
		if (null == storedTag)
		{
			m_logger.severe("Couldn't retrieve tag " + _strTagName + 
				" from library " + _strLibraryName + 
				". Tag and Library names are case-sensitive."+
				"  Many IDEs automatically change the casing of tag names.");
			return null;			
		}		
		// The registered tag acts as a prototype: Create yields a new object and the prototype's
		// metadata helper is attached to it, so the caller gets its own tag while the one in the
		// table stays registered; the helper object itself is shared between the two.
		try
		{
			result = storedTag.Create();
			result.SetTagMetaDataHelper(storedTag.GetTagMetaDataHelper());
		}
		catch (Exception e)
		{
			m_logger.severe("Couldn't create tag " + _strTagName + 
				" from library " + _strLibraryName + "." + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Return a tag with the given name and library.
	 * If multiple versions of the given library exist, the latest version is returned.
	 * If this call fails, the tag is not in the system.
	 * @param _strTagName Name of the tag to return.
	 * @param _strLibraryName Name of the library containing the tag to return.
	 * @return the tag with the given name and library. 
	        null if not found.
	 */
	public ATag GetTag(String _strTagName, String _strLibraryName)
	{
		// The library table maps a name to the metadata of every loaded version, so a missing
		// entry means no version of that library was ever cached.
		Object myLibMetadataObject = m_xphLibraries.GetElement(_strLibraryName);
		if (null == myLibMetadataObject)
		{
			m_logger.severe("No such library "+_strLibraryName+"  found.  Library names are case-sensitive.  Many IDEs automatically change the casing of tag names.");
			return null;
		}
		XPArrayList myLibMetadataArray = (XPArrayList)myLibMetadataObject;
		double myLibVersion;
		// With one version that version is used directly; otherwise the highest one is chosen. For
		// versions 1.0, 2.5 and 2.0 the loop ends with 2.5, and the lookup uses that key.
		if (myLibMetadataArray.GetSize() == 1)
		{
			myLibVersion = ((TagLibraryMetaData)myLibMetadataArray.GetElement(0)).GetVersion();
			return GetTag(_strTagName,_strLibraryName,myLibVersion);
		}
		else
		{
			// Starting from 0 means a list whose versions are all 0 or below, or an empty list,
			// yields 0; such a lookup finds nothing, because AddTag never stores tags for versions
			// of 0 or less.
			double highestLibVersion=0;
			for (int i=0;i<myLibMetadataArray.GetSize();i++)
			{
				myLibVersion = ((TagLibraryMetaData)myLibMetadataArray.GetElement(i)).GetVersion();
				if (myLibVersion>highestLibVersion)
					highestLibVersion = myLibVersion;
			}
			return GetTag(_strTagName,_strLibraryName,highestLibVersion);
		}
	}

	/**
	 * Return whether the library contains an ITag with the given name.
	 * @param _strTagName Name of the tag to look for.
	 * @param _strLibraryName Name of the library containing the tag.
	 * @param _dLibraryVersion Version of the library containing the tag to look for.
	 * @return True if the library contains a tag with the given name and given
	library+version.
	 */
	public boolean HasTag(String _strTagName, String _strLibraryName, double _dLibraryVersion)
	{
		// Builds a full tag instance only to test existence, so a failure in Create also reports
		// false, and a miss logs a severe message.
		ATag myTag = GetTag(_strTagName,_strLibraryName, _dLibraryVersion);
		if (null == myTag)
			return false;
		else return true;
	}

	/**
	 * Return whether the library contains an ITag with the given name.
	 * @param _strTagName Name of the tag to look for.
	 * @param _strLibraryName Name of the library containing the tag.
	 * @return True if the library contains a tag with the given name and library.
	 */
	public boolean HasTag(String _strTagName, String _strLibraryName)
	{
		// Resolves to the highest loaded version first, the same way the two-argument GetTag does.
		ATag myTag = GetTag(_strTagName,_strLibraryName);
		if (null == myTag)
			return false;
		else return true;
		
	}

	
	/**
	 * Create the native Tag Libraries.  Only takes effect on the first call.
	 * @param _strLibDir directory containing libraries.
	 * @param _strLibFiles library files to load.
	 * @see #LoadCustomTagLibraries
	 */
	public void LoadTagLibraries(String _strLibDir, XPArrayList _strLibFiles)
	{
		// The flag is set before loading starts, so even a load that throws part way through
		// blocks every later call.
		if (m_bInitialized == true)
		{
			m_logger.severe("TagLibService LoadTagLibraries called twice.");
			return ;
		}
		m_bInitialized = true;
		m_logger.info("Loading tag libraries from library directory: " + _strLibDir);
		
		// Native libraries load with overwrite off, so a library whose metadata equals one already
		// cached throws. The directory and list are stored only after a successful load; if this
		// throws, ReloadAllTagLibraries later finds null and skips native libraries with a
		// warning.
		InternalLoadLibraries(_strLibDir,_strLibFiles,false);
		//set directory and filenames, used for reload
		m_strLibDir = _strLibDir;
		m_strLibFiles = _strLibFiles;
		return ;
	}
	
	
	/**
	 * Create the custom Tag Libraries.
	 * @param _strLibDir Directory containing the libraries.
	 * @param _strLibFiles library files to load.
	 * @see #LoadTagLibraries
	 */
	public void LoadCustomTagLibraries(String _strLibDir, XPArrayList _strLibFiles)
	{
		m_logger.info("Loading custom tag libraries from library directory: " + _strLibDir);
		// Custom libraries load with overwrite on, so a library equal to one already cached is
		// appended again rather than rejected, its tags replace any with the same key, and the
		// custom counters grow. This may be called more than once; each call replaces the
		// directory and list that ReloadAllTagLibraries uses.
		InternalLoadLibraries(_strLibDir,_strLibFiles,true);
		//set directory and filenames, used for reload
		m_strCustomLibDir = _strLibDir;
		m_strCustomLibFiles = _strLibFiles;
		return ;
	}
	
	/**
	 * Registers one library from explicit class names instead of scanning a file: the metadata
	 * comes first, then each tag class in list order. A metadata class equal to one already cached
	 * throws before any tag is added, and no file name is cached for this library.
	 */
	public void LoadTagClasses(String _strLibName, XPArrayList _strClassNames, String _strTagLibClassName)
	{
		TagLibraryMetaData tagLibraryMetaData;
		
		tagLibraryMetaData = GetMetaDataClass(_strTagLibClassName,_strLibName);
		if (null == tagLibraryMetaData)
			throw new XPException("Unable to load TagLibMetaData class "+_strTagLibClassName+" from library "+_strLibName+".");
	
		m_logger.info("Loading tags for library: "+tagLibraryMetaData.GetDisplayName());
		
		if (CacheLibName(tagLibraryMetaData,false)==false)
			throw new XPException("TagLibMetaData class "+tagLibraryMetaData.GetDisplayName()+" already exists.  Failing.");
		
		IXPEnumerator tags = _strClassNames.GetEnumerator();
		
		while (tags.MoveNext())
		{
			InternalLoadClass((String)tags.GetCurrent(), _strLibName, tagLibraryMetaData,false);
		}
	}
	
	/**
	 * Follows the same sequence as LoadTagClasses, but with overwrite on. CacheLibName returns
	 * true whenever overwrite is on, so the duplicate check here never throws, and every stored
	 * tag raises the custom tag counter; the library counter is left unchanged.
	 */
	public void LoadCustomTagClasses(String _strLibName, XPArrayList _strClassNames, String _strTagLibClassName)
	{
		TagLibraryMetaData tagLibraryMetaData;
		
		tagLibraryMetaData = GetMetaDataClass(_strTagLibClassName,_strLibName);
		if (null == tagLibraryMetaData)
			throw new XPException("Unable to load TagLibMetaData class "+_strTagLibClassName+" from library "+_strLibName+".");
		
		m_logger.info("Loading custom tags for library: " + tagLibraryMetaData.GetDisplayName());
		
		if (CacheLibName(tagLibraryMetaData,true)==false)
			throw new XPException("TagLibMetaData class "+tagLibraryMetaData.GetDisplayName()+" already exists.  Failing.");
		
		IXPEnumerator tags = _strClassNames.GetEnumerator();
		
		while (tags.MoveNext())
		{
			InternalLoadClass((String)tags.GetCurrent(), _strLibName, tagLibraryMetaData,true);
		}
	}

	/**
	 * Only zeroes the display counters; registered libraries and tags stay loaded.
	 */
	public void ResetCustomTagCounters()
	{
		m_nNumCustomTagLibraries = 0;
		m_nNumCustomTags = 0;
	}
	
	private void InternalLoadLibraries(String strLibDir, XPArrayList strLibFiles, boolean bOverwrite)
	{
		// A null or empty list is not an error; it only logs a warning and loads nothing.
		if ((strLibFiles != null) && (!strLibFiles.IsEmpty()))
		{
			IXPEnumerator names = strLibFiles.GetEnumerator();
			// Files load in list order, and the first failing file throws out of the loop, so
			// later files are not loaded while earlier ones stay registered.
			while (names.MoveNext())
			{
				InternalLoadLibFile(strLibDir,(String)names.GetCurrent(),bOverwrite);
			}
		}
		else
		{
			m_logger.warning("No tag library files were found.");
		}
		return;
	}

	
	/**
	 * Loads one library file: it reads the file's single metadata object, caches the library and
	 * its file name, discovers every ATag implementation in the file and registers each tag.
	 * Failures outside the per-tag step surface as XPException.
	 */
	private void InternalLoadLibFile(String strLibDir, String strLibFileName, boolean bOverwrite)
	{
		TagLibraryMetaData tagLibraryMetaData = null;
		m_logger.info("Loading lib file " + strLibFileName + " from lib dir "+strLibDir );
		Object[] tags = null;
		boolean bTagLibCollisionFailure = false;
		// Any Throwable from metadata discovery, errors included, is logged and rethrown wrapped,
		// so the caller sees a single exception type.
		try
		{			
			tagLibraryMetaData = GetLibMetaData(strLibDir,strLibFileName);
		}
		catch (Throwable ex)
		{
			m_logger.severe("Fatal Exception loading lib file " + strLibFileName + " from lib dir " + strLibDir +": Unable to load Tag Library meta data." + ex.getMessage());
			throw new XPException("Fatal error loading lib file " + strLibFileName + " from lib dir " + strLibDir +": Unable to load Tag Library meta data.",ex);
		}
		if (null == tagLibraryMetaData)
		{
			m_logger.severe("Unable to load lib file: " + strLibFileName + " from lib dir " + strLibDir +": Unable to locate Tag Library meta data.");
			throw new XPException("Fatal error loading lib file " + strLibFileName + " from lib dir " + strLibDir +": Unable to locate Tag Library meta data.");
		}
		
		try
		{
			// The collision is only flagged inside the try; throwing here would be caught by the
			// Throwable handler below and reported as a tag-loading failure instead.
			if (CacheLibName(tagLibraryMetaData,bOverwrite)==false)
				bTagLibCollisionFailure = true;
			else
			{
				// The file name is cached before discovery, so it stays cached even if discovery
				// throws; ReloadTagLibrary looks it up under the same name-dot-version key.
				CacheLibFileName(tagLibraryMetaData,strLibFileName);
				m_xphLibraryLibDirs.PutElement(tagLibraryMetaData.GetName()+LIB_VERSION_SEPARATOR+tagLibraryMetaData.GetVersion(),strLibDir);
				tags = XPDynamicDiscovery.GetInstancesFromLib(strLibDir, TAGINTERFACELIBRARY, strLibFileName, ATAG);
				// Counted only after the library name has been accepted, and before any of its
				// tags are added.
				if (bOverwrite)
					m_nNumCustomTagLibraries++;
			}
		}
		catch (Throwable ex)
		{
			m_logger.severe("Fatal Exception loading tags in lib file " + strLibFileName + " from lib dir " + strLibDir + ex.getMessage());
			throw new XPException("Fatal error loading tags in lib file " + strLibFileName + " from lib dir " + strLibDir,ex);
		}

		if (bTagLibCollisionFailure)
		{
			m_logger.severe("Attempt to load duplicate tag library from xml file Tags.xml: "+strLibFileName);
			throw new XPException("Attempt to load duplicate tag library from xml file Tags.xml: "+strLibFileName);
		}
		// A null result from discovery leaves the library cached with no tags; each discovered
		// object must be an ATag, otherwise the cast throws out of this method.
		if (tags != null)
		{
			int length = tags.length; 
			for (int i = 0; i < length; i++)
			{
				ATag tag = (ATag)tags[i];
				AddTag(tag, tagLibraryMetaData,bOverwrite);
			}
		}
		return;
	}
	
	
	/**
	 * Null or empty class names are skipped silently, so lists with blank entries are tolerated.
	 */
	private void InternalLoadClass(
		String _strTagClassName, 
		String _strLibraryName, 
		TagLibraryMetaData _TagLibraryMetaData,
		boolean bOverwrite)
	{
		if ( (null == _strTagClassName) || (_strTagClassName.length()==0) )
			return;

		Object oTag;
		
		// GetObject already returns an instance, but a second instance is created from its class
		// below, and that second one is registered.
		oTag = XPDynamicDiscovery.GetObject(_strTagClassName,_strLibraryName);
		if (null == oTag)
			throw new XPException("Unable to load Tag class "+_strTagClassName+" from library "+_strLibraryName+".");
		ATag tag;
		// this type will hold the class
		XPType myType = new XPType(oTag.getClass());
		
		try
		{
			tag = (ATag)myType.CreateInstance();
		}
		catch (ClassCastException cce)
		{
			throw new XPException("Unable to load Tag class "+_strTagClassName+" from library "+_strLibraryName+". Incorrect class type "+oTag.getClass().toString(), cce);
		}
			
		AddTag(tag,_TagLibraryMetaData,bOverwrite);
	}
	
	/**
	 * Returns false only when overwrite is off and an equal metadata entry is already listed under
	 * the same name. Otherwise the new metadata is appended, so with overwrite on the list can
	 * hold equal entries side by side. For example, name core with list [1.0] plus a new 2.0 gives
	 * [1.0, 2.0].
	 */
	private boolean CacheLibName(TagLibraryMetaData _tlmd, boolean _bOverwrite)
	{
		//first, get library name, and mash library in with LibName collection
		if (null!=m_xphLibraries.GetElement(_tlmd.GetName()))
		{
			//if 2 libraries of same name are present
			XPArrayList myArrayList = (XPArrayList)m_xphLibraries.GetElement(_tlmd.GetName());
			TagLibraryMetaData myTagLibraryMetaData;
			for (int i=0;i<myArrayList.GetSize();i++)
			{
				myTagLibraryMetaData = (TagLibraryMetaData)myArrayList.GetElement(i);
				//check wether it's the same class library we have, or just a library that shares the name
				if (myTagLibraryMetaData.Equals(_tlmd))
				{
					//check whether we want to overwrite library, otherwise return false
					if (!_bOverwrite)
					{
						m_logger.severe("Tag library "+_tlmd.GetDisplayName()+" "+_tlmd.GetVersion()+" loaded previously.");
						return false;
					}
				}
			}		
			//no conflicting library found, or overwriting is allowed: add it
			myArrayList.Add(_tlmd);
			// The list was changed in place, so putting it back only stores the same reference
			// again.
			m_xphLibraries.PutElement(_tlmd.GetName(),myArrayList);
			
		}
		else
		{
			// Sized for one entry; it grows on later adds of other versions.
			XPArrayList myArrayList = new XPArrayList(1);
			myArrayList.Add(_tlmd);
			m_xphLibraries.PutElement(_tlmd.GetName(),myArrayList);
		}
		return true;
	}

	/**
	 * Removes only the first entry whose version matches exactly, and keeps the name entry even if
	 * its list becomes empty. An empty list makes the version-less GetTag search for version 0 and
	 * return null. The tag table is not touched.
	 */
	private void ClearLibName(String _strLibName,double _dVersion)
	{
		//look up the loaded versions of the library by name
		if (null!=m_xphLibraries.GetElement(_strLibName))
		{
			XPArrayList myArrayList = (XPArrayList)m_xphLibraries.GetElement(_strLibName);
			TagLibraryMetaData myTagLibraryMetaData;
			for (int i=0;i<myArrayList.GetSize();i++)
			{
				myTagLibraryMetaData = (TagLibraryMetaData)myArrayList.GetElement(i);
				//remove the first entry with the given version
				if (myTagLibraryMetaData.GetVersion() == _dVersion)
				{
					myArrayList.RemoveAt(i);
					return;
				}
			}		
		}
	}
	
	/**
	 * For example, name core with version 2.0 is stored under core.2.0, because the char and the
	 * double are added by string concatenation; a reload must format its version the same way to
	 * find this entry.
	 */
	private void CacheLibFileName(TagLibraryMetaData _tlmd, String _strLibFileName)
	{
		m_xphLibraryLibFileNames.PutElement(_tlmd.GetName()+LIB_VERSION_SEPARATOR+_tlmd.GetVersion(),_strLibFileName);
	}

	/**
	 * Registers one tag prototype. Every rejection is logged and ignored rather than thrown, so
	 * one bad tag never stops the rest of its library from loading.
	 */
	private void AddTag(ATag _tag, TagLibraryMetaData _tagLibMetaData, boolean bOverwrite)
	{
		Object oldObject;
		double dLibVersion = GetLibVersion(_tagLibMetaData);
		String strLibName = GetLibName(_tagLibMetaData);
		// Checked per tag, so a library with version 0 or a blank name is still cached by
		// CacheLibName but ends up with no tags.
		if (dLibVersion<=0)
		{
			m_logger.severe("Tag library"+_tagLibMetaData.GetDisplayName()+" does not have a valid version.  Ignoring.");
			return;
		}
		if ( (null == strLibName) || (XPStringUtility.Compare(strLibName,EMPTY)==0) )
		{
			m_logger.severe("Tag library"+_tagLibMetaData.GetDisplayName()+" does not have a valid name.  Ignoring.");
			return;
		}
		
		try
		{
			if (null != _tag)
			{
				// Each tag gets its own helper from the application's factory; if InitMetaData
				// returns false, the tag is not stored at all.
				ITagMetaDataHelper tagMetaDataHelper = 
					m_application.CreateHelperObjectFactory().CreateTagMetaDataHelper();
				if (tagMetaDataHelper.InitMetaData(_tag, _tagLibMetaData))
				{
					_tag.SetTagMetaDataHelper(tagMetaDataHelper);
					String strObjectName = _tag.GetName();
					if (strObjectName != null && !EMPTY.equals(strObjectName))
					{
						LibKey myLibKey = new LibKey(strLibName,dLibVersion,strObjectName);
						// PutElement returns the value it replaced, which is how a second tag with
						// the same name in the same library and version is detected; the later tag
						// wins either way.
						oldObject = m_xphTags.PutElement(myLibKey, _tag);
						if (!bOverwrite && oldObject != null)
						{
							m_logger.warning("Loaded tag "+strObjectName
								+" twice.  This is usually caused by two Tags in the same library sharing the same tag name.");
						}
						// Counts every store made with overwrite on, replacements included, so
						// reloading the same custom library raises the count again unless the
						// counters were reset.
						if (bOverwrite)
							m_nNumCustomTags++;
					}
					else
					{
						m_logger.severe("Tag "+_tag+" does not have a valid tag name.  Ignoring.");
					}
				}
				else
				{
					m_logger.severe("Unable to load Tag meta data for tag "+_tag+".  Ignoring.");
				}
			}
		}
		catch (Exception ex)
		{
			m_logger.severe("Invalid Tag. Ignoring." + ex.getMessage());
		}
	}
	
	private double GetLibVersion(TagLibraryMetaData _tagLibMetaData)
	{
		try
		{
			// If this throws, the version falls back to 1.0, so the tags are stored under version
			// 1.0 instead of being dropped.
			return _tagLibMetaData.GetVersion();
		} 
		catch (Exception ex)
		{
			m_logger.severe("couldn't find version number in library "+_tagLibMetaData.GetDisplayName()+".  Using 1.0" + ex.getMessage());
			return 1.0;
		}
	}
	
	private String GetLibName(TagLibraryMetaData _tagLibMetaData)
	{
		try
		{
			// A failure here yields null, which AddTag treats as an invalid name, so the tag is
			// skipped.
			return _tagLibMetaData.GetName();
		} 
		catch (Exception ex)
		{
			m_logger.severe("couldn't find version number in library "+_tagLibMetaData.GetDisplayName()+ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Requires the library file to hold exactly one class that implements the metadata interface;
	 * zero or several throw. The metadata itself is read from a public field of that object whose
	 * declared type is TagLibraryMetaData.
	 */
	private TagLibraryMetaData GetLibMetaData(String _strLibDir, String _strLibName)
	{

		XPType myTagLibraryMetaDataType;
		myTagLibraryMetaDataType = new XPType(TagLibraryMetaData.class);
		TagLibraryMetaData myTagLibraryMetaData = null;
		
		Object libObjectArray[] = null;
		libObjectArray = XPDynamicDiscovery.GetInstancesFromLib(_strLibDir, TAGINTERFACELIBRARY, _strLibName, ITAGLIBRARYDATA);
		// we better have exactly one object that implements ITagLibraryMetaData
		if ( (null == libObjectArray) || (0 == libObjectArray.length) )
			throw new XPException(_strLibDir+"/"+_strLibName+" must have exactly one class with tag library meta data.  Could not find meta data class.");
		
		if (1 != libObjectArray.length)
			throw new XPException(_strLibDir+"/"+_strLibName+" must have exactly one class with tag library meta data.  Too many meta data classes found ("+libObjectArray.length+")." );
		
		Object libObject = libObjectArray[0];
		//TODO: we can only dig into one object now, because we really only support one class/library
		XPType myType;
		myType = new XPType(libObject.getClass());
		XPField[] fieldlist = myType.GetPublicFields();
		for (int i = 0; i < fieldlist.length; i++)
		{
			XPField fld = fieldlist[i];
			// If several public fields match, the last one read wins; if none match, null is
			// returned and InternalLoadLibFile treats that as fatal. The object passed to GetValue
			// is a new TagLibraryMetaData, not the discovered object.
			if (fld.GetFieldType().Equals(myTagLibraryMetaDataType))
				myTagLibraryMetaData = (TagLibraryMetaData)(fld.GetValue(new TagLibraryMetaData(EMPTY,EMPTY,EMPTY,0)));
		}
		
		return myTagLibraryMetaData;
	}
	
	/**
	 * Uses the same field scan as GetLibMetaData, but gets the metadata object by class name
	 * through GetObject instead of scanning a library file, so there is no exactly-one check.
	 */
	private TagLibraryMetaData GetMetaDataClass(String _strClassName, String _strLibName)
	{

		XPType myTagLibraryMetaDataType;
		myTagLibraryMetaDataType = new XPType(TagLibraryMetaData.class);
		TagLibraryMetaData myTagLibraryMetaData = null;
		
		Object oMetaData = null;
		oMetaData = XPDynamicDiscovery.GetObject(_strClassName,_strLibName);
		if (null == oMetaData)
			throw new XPException("Unable to load TagLibMetaData class "+_strClassName+" from library "+_strLibName+".");
		
		Object libObject = oMetaData;
		//TODO: we can only dig into one object now, because we really only support one class/library
		XPType myType;
		myType = new XPType(libObject.getClass());
		XPField[] fieldlist = myType.GetPublicFields();
		for (int i = 0; i < fieldlist.length; i++)
		{
			XPField fld = fieldlist[i];
			// The last matching field wins; if none match, the method returns null and both
			// class-loading methods throw.
			if (fld.GetFieldType().Equals(myTagLibraryMetaDataType))
				myTagLibraryMetaData = (TagLibraryMetaData)(fld.GetValue(new TagLibraryMetaData(EMPTY,EMPTY,EMPTY,0)));
		}
		
		return myTagLibraryMetaData;
	}
	
	/**
	 * Returns a hashtable of libraries in the TagLibService.
	 * @return HashTable of libraries in the TagLibService.  The key is a String for the library name.
	 *		The Value is a vector of each TagLibraryMetaData in the TagLibService.
	 * @see TagLibraryMetaData
	 */
	public XPHashtable GetLibraries()
	{
		// Returns the live table, not a copy; ReloadAllTagLibraries replaces it with a new table,
		// so a reference obtained earlier no longer reflects later loads.
		return m_xphLibraries;
	}
	
	
	/**
	 * Returns the meta data for a given tag library.
	 * @param _sLibname Name of the library to get meta data for.
	 * @param _dVersion Version (double) of the library to get meta data for.
	 * @return TagLibraryMetaData for a tag library.  Null if the library/version is not available.
	 * @see TagLibraryMetaData
	 */
	public TagLibraryMetaData GetTagLibMetadata ( String _sLibname, double _dVersion)
	{
		// Versions are compared with exact double equality, so the caller must pass the same value
		// the metadata reported.
		XPArrayList myLibMetadataList = (XPArrayList)m_xphLibraries.GetElement(_sLibname);
		if (null == myLibMetadataList)
		{
			m_logger.severe("no such library found " + _sLibname);
			return null;
		}
		TagLibraryMetaData myTagLibraryMetaData;
		for (int i=0;i<myLibMetadataList.GetSize();i++)
		{
			myTagLibraryMetaData = (TagLibraryMetaData)myLibMetadataList.GetElement(i);
			if (myTagLibraryMetaData.GetVersion() == _dVersion)
				return myTagLibraryMetaData;
		}
		m_logger.severe("no such library found " + _sLibname+" with version "+_dVersion);
		return null;
	}
	
	/**
	 * Returns a collection of the names of all tags in a particular library and version.
	 * @param _sLibname Name of the library to get tags for.
	 * @param _dVersion Version (double) of library to get tags for.
	 * @return A collection of the names of all tags in a particular library and version.  Null
	 * if the library/version is not found.
	 */
	public XPArrayList GetLibraryTagList(String _sLibname, double _dVersion)
	{
		// Both guards return null before any scan; a version of 0 or less could never match
		// anyway, because AddTag skips such tags.
		if (null == _sLibname || _sLibname.equals(EMPTY))
		{
			m_logger.severe("Invalid library name " + _sLibname + ".");
			return null;
		}
		if (_dVersion<=0)
		{
			m_logger.severe("Invalid library version " + _dVersion + ".");
			return null;
		}
		XPArrayList myTagArray = new XPArrayList();
		LibKey myLibKey;
		// Scans every key in the tag table, so the cost grows with the total number of tags across
		// all libraries; the result order follows the table's key enumeration.
		IXPEnumerator xpEnumerator = m_xphTags.GetKeys();
		while (xpEnumerator.MoveNext())
		{
			myLibKey = (LibKey)xpEnumerator.GetCurrent();
			if (myLibKey.GetLibName().equals(_sLibname) && (myLibKey.GetVersion()==_dVersion) )
				myTagArray.Add(myLibKey.GetTagName());
		}
		// An empty result is reported as null rather than as an empty list, so callers must check
		// for null.
		if (myTagArray.GetSize()>0)
		{
			return myTagArray;
		}
		else
		{
			m_logger.severe(" No tags found for " + _sLibname+" version "+_dVersion);
			return null;
		}
	}


	/**
	 * Returns a vector of all tags for in a particular library and version.
	 * @param _sLibname Name of the library to get tags for.
	 * @param _dVersion Version (double) of library to get tags for.
	 * @return A vector of all tags for in a particular library and version.  Null
	 * if the library/version is not found.
	 */
	public XPArrayList GetLibraryTags(String _sLibname, double _dVersion)
	{
		if (null == _sLibname || _sLibname.equals(EMPTY))
		{
			m_logger.severe("Invalid library name " + _sLibname + ".");
			return null;
		}
		if (_dVersion<=0)
		{
			m_logger.severe("Invalid library version " + _dVersion + ".");
			return null;
		}
		XPArrayList myTagArray = new XPArrayList();
		LibKey myLibKey;
		IXPEnumerator enumerator = m_xphTags.GetKeys();
		while (enumerator.MoveNext())
		{
			myLibKey = (LibKey)enumerator.GetCurrent();
			// Adds the objects held in the table rather than instances made through Create as
			// GetTag does, so callers receive the registered prototypes themselves.
			if (myLibKey.GetLibName().equals(_sLibname) && (myLibKey.GetVersion()==_dVersion) )
				myTagArray.Add((ATag)m_xphTags.GetElement(myLibKey));
		}
		if (myTagArray.GetSize()>0)
		{
			return myTagArray;
		}
		else
		{
			m_logger.severe(" No tags found for " + _sLibname+" version "+_dVersion);
			return null;
		}
	}

	public void GetTagMetadata(String _sLibname, double _dVersion, String _sTagname)
	{
		//TODO implement GetTagMetadata
	}
	
	public void ReloadTagLibrary(String _sLibname, double _dVersion)
	{
		// One cached version entry is removed first, so the reload, which appends through
		// CacheLibName, does not leave an extra entry. The file is found under the
		// name-dot-version key written by CacheLibFileName.
		ClearLibName(_sLibname,_dVersion);
		String strLibFileName = 
			(String)m_xphLibraryLibFileNames.GetElement(_sLibname+LIB_VERSION_SEPARATOR+_dVersion);
		// Reloads with overwrite on, so its tags replace those with the same keys and count toward
		// the custom tag counter.
		String strLibDir = 
			(String)m_xphLibraryLibDirs.GetElement(_sLibname+LIB_VERSION_SEPARATOR+_dVersion);
		InternalLoadLibFile(strLibDir,strLibFileName,true);
	}
	
	public void ReloadAllTagLibraries()
	{
		m_logger.info("Reloading all tag libraries.");
		//clear out all libraries; native and custom ones are reloaded below
		m_xphLibraries = new XPHashtable();
		// The tag table is kept, so tags are replaced key by key; native files also load with
		// overwrite on here, so no duplicate check applies to them.
		InternalLoadLibraries(m_strLibDir,m_strLibFiles,true);
		// Counters are zeroed after the native pass, because overwrite loading counts native tags
		// as well; only the custom pass below stays counted.
		m_nNumCustomTagLibraries = 0;
		m_nNumCustomTags = 0;
		// If LoadCustomTagLibraries was never called, the directory and list are null, and this
		// pass only logs the no-files warning.
		InternalLoadLibraries(m_strCustomLibDir,m_strCustomLibFiles,true);
	}
	
	
	
	/**
	 * Composite key for the tag table; equality and hashing both use all three parts.
	 */
	private static class LibKey
	{
		private double m_dLibVersion;
		private String m_strLibName;
		private String m_strTagName;
		LibKey(String _strLibName, double _dLibVersion, String _strTagName)
		{
			m_strLibName = _strLibName;
			m_strTagName = _strTagName;
			m_dLibVersion = _dLibVersion;
		}
		public int hashCode()
		{
			// The version is scaled by 1000 before conversion so that fractional versions change
			// the hash; version 1.5 adds 1500 to the sum of the two string hashes. Equal keys
			// always hash the same, because equals requires identical doubles. A null name throws
			// here.
			return m_strTagName.hashCode()+m_strLibName.hashCode()+XPConvert.ToInteger(m_dLibVersion * 1000);
		}
		public double GetVersion()
		{
			return m_dLibVersion;
		}
		public String GetLibName()
		{
			return m_strLibName;
		}
		public String GetTagName()
		{
			return m_strTagName;
		}
		public boolean equals(Object _object)
		{
			// Only LibKey instances compare equal; the version check is exact, so 2.0 and
			// 2.0000001 are different keys.
			if ( (_object == null)
				||!(_object instanceof LibKey) )
				return false;
			LibKey myLibKey = (LibKey)_object;
			//check version and strings for equality
			if ( (m_dLibVersion == myLibKey.GetVersion())
				 && (m_strLibName.equals(myLibKey.GetLibName()))
				 && (m_strTagName.equals(myLibKey.GetTagName()))
				)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Counts custom library files loaded since construction or the last counter reset; libraries
	 * registered through LoadCustomTagClasses are not counted.
	 */
	public int GetNumCustomTagLibraries()
	{
		return m_nNumCustomTagLibraries;
	}

	/**
	 * Counts tags stored with overwrite on since the last reset, including native tags stored by a
	 * reload.
	 */
	public int GetNumCustomTags()
	{
		return m_nNumCustomTags;
	}
}
