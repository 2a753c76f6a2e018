/*
 * Registers tag libraries and serves fresh tag instances from them, keyed by library name, library
 * version and tag name. Built-in libraries arrive as short file names that are resolved against
 * four fixed names: a metadata class supplies the library's name and version, and TagConfigData
 * supplies the tag classes. Custom libraries and classes load through XPDynamicDiscovery. Each
 * library is recorded first as metadata, then as a file name for reloading, then one prototype per
 * tag; later lookups clone the prototype with Create. LoadTagLibraries may run only once, while
 * custom loads and reloads pass an overwrite flag that lets duplicate libraries through and counts
 * what they add.
 */
package com.lansadex.runner.tags;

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
 * Needs Init before any other call, because every path logs through m_logger and AddTag creates
 * its metadata helpers through m_application.
 */
public class CustomTagLibService implements ITagLibService, ITagsObject
{
	/**
	 * Obtained from the application in Init, so it stays null until then.
	 */
	private Logger m_logger;
	protected ITagApplication m_application;
	
	private static final String ATAG = "com.lansadex.tags.ATag";
	private static final String ITAGLIBRARYDATA = "com.lansadex.tags.metadata.ITagLibraryMetaData";
	private static final String TAGINTERFACELIBRARY = "TAGS";

	private static final char LIB_VERSION_SEPARATOR = '.';
	
    // map of LibKey to tag instance (not clone)
    private XPHashtable m_xphTags = new XPHashtable();
    // map of library name to library meta data, most recent last.
    private XPHashtable m_xphLibraries = new XPHashtable();
    // map of library name and version to library file name
    private XPHashtable m_xphLibraryLibFileNames = new XPHashtable();
    /**
     * Kept from LoadTagLibraries so ReloadAllTagLibraries can replay the built-in files; it stays
     * null if that method was never called.
     */
    private com.lansadex.openfoundation.util.XPArrayList m_strLibFiles = null;
    /**
     * Kept from the most recent LoadCustomTagLibraries call; a later call replaces the list rather
     * than adding to it.
     */
    private com.lansadex.openfoundation.util.XPArrayList m_strCustomLibFiles = null;
    
    /**
     * Set before loading begins, so a load that throws part-way still blocks a second
     * LoadTagLibraries call.
     */
    private boolean m_bInitialized = false; // have the reflected libraries been loaded yet?

    /**
     * Raised only by overwrite loads of library files; cleared by ResetCustomTagCounters and
     * during ReloadAllTagLibraries.
     */
    private int m_nNumCustomTagLibraries = 0; // number of custom tag libraries loaded
    /**
     * Raised once for each tag stored by an overwrite load, even when the tag replaces an existing
     * entry with the same key.
     */
    private int m_nNumCustomTags = 0;
	
	private static final String EMPTY = "";
	
	public void Init(ITagApplication _application)
    {
	    // The logger is fetched before the application is stored, so a failing GetLogger leaves
	    // both fields unset.
	    m_logger = _application.GetLogger(this);
	    m_application = _application;
    }
	
    /**
     * Version matching is exact double equality through LibKey, so asking for 2.0 never finds a
     * library registered as 2.01. Returns null, after logging, when no prototype exists or cloning
     * it fails.
     */
    public ATag GetTag(String _strTagName, String _strLibraryName, double _dLibraryVersion)
    {
        ATag storedTag = null;
        ATag result = null;
        LibKey myLibKey = new LibKey(_strLibraryName, _dLibraryVersion, _strTagName);
        try{
            // The inner catch turns any exception, including a failed cast, into an XPException
            // through GetInstance; the outer catches then only log, and the null check below
            // handles the result.
            try
            {
                storedTag = (com.lansadex.tags.ATag) m_xphTags.GetElement(myLibKey);
            }
            catch(Exception ex){
                throw XPException.GetInstance(ex);
            }                                 
        }
        catch(XPClassCastException ex){
             m_logger.severe("GetTag: XPClassCastException: The tag " + _strTagName + " in library " + _strLibraryName + " is being miscast." + ex.getMessage());
        }        
        catch(XPException e){
            m_logger.severe("Couldn't retrieve tag " + _strTagName + " from library " + _strLibraryName + "." + e.getMessage());
        }
        if (null == storedTag)
        {
            m_logger.severe("Couldn't retrieve tag " + _strTagName + " from library " + _strLibraryName +
            			". Tag and Library names are case-sensitive.  Many IDEs automatically change the casing of tag names.");
            return null;
        }
        try
        {
            // The stored prototype is never handed out: each caller gets a new instance from
            // Create. The metadata helper is copied across because AddTag attached it only to the
            // prototype.
            result = storedTag.Create();
            result.SetTagMetaDataHelper(storedTag.GetTagMetaDataHelper());
        }catch(Exception e){            
            m_logger.severe("Couldn't create tag " + _strTagName + " from library " + _strLibraryName + "." + e.getMessage());
            result = null;
        }     
        return result;
    }

    /**
     * Picks the newest loaded version. For example, with metadata for 1.0 and 2.5 in the list, the
     * loop keeps 2.5 and asks for that tag.
     */
    public ATag GetTag(String _strTagName, String _strLibraryName)
    {
        Object myLibMetadataObject = m_xphLibraries.GetElement(_strLibraryName);
        if (null == myLibMetadataObject)
        {
            m_logger.severe("No such library " + _strLibraryName + "  found.  Library names are case-sensitive." +
            			"  Many IDEs automatically change the casing of tag names.");
            return null;
        }
        
        XPArrayList myLibMetadataArray = (XPArrayList) myLibMetadataObject;
        
        // A single entry is used directly, whatever its version.
        if(myLibMetadataArray.GetSize() == 1)
        {
        	double myLibVersion = ((TagLibraryMetaData) myLibMetadataArray.GetElement(0)).GetVersion();
            return GetTag(_strTagName, _strLibraryName, myLibVersion);
        }
        else
        {
	        // several versions loaded: use the highest one
	        double highestLibVersion = 0.0;
	        // The search starts at 0.0, so it never selects a version at or below zero. A list
	        // emptied by ClearLibName also ends up here and asks for version 0.0, which AddTag
	        // never stores, so the result is null.
	        for (int i = 0; i < myLibMetadataArray.GetSize(); i++)
	        {
	        	double myLibVersion = ((TagLibraryMetaData) myLibMetadataArray.GetElement(i)).GetVersion();
	        	if (myLibVersion > highestLibVersion) {
	        		highestLibVersion = myLibVersion;
	        	}
	        }
	        return GetTag(_strTagName, _strLibraryName, highestLibVersion);
        }
    }
    
    public boolean HasTag(String _strTagName, String _strLibraryName, double _dLibraryVersion)
    {
        // Checking means building a real instance through GetTag, so a missing tag also writes
        // severe log entries.
        ATag myTag = GetTag(_strTagName, _strLibraryName, _dLibraryVersion);
        if (null == myTag) return false;
        
        return true;
    }

    public boolean HasTag(String _strTagName, String _strLibraryName)
    {
        ATag myTag = GetTag(_strTagName, _strLibraryName);
        if (null == myTag) return false;
        
        return true;
    }

    /**
     * The library name is ignored; only the file list is used.
     */
    public void LoadTagLibraries(String _strLibName, com.lansadex.openfoundation.util.XPArrayList _strLibFiles)
    {
    	LoadTagLibraries(_strLibFiles);
    }
    
    public void LoadTagLibraries(com.lansadex.openfoundation.util.XPArrayList _strLibFiles)
    {
        // Only the first call loads anything; later calls log and return without touching the
        // stored lists.
        if ( m_bInitialized )
        {
            m_logger.severe("TagLibService LoadTagLibraries called twice.");
            return;
        }
        m_bInitialized = true;
        m_logger.info("Loading tag libraries from library classpath");
        // Overwrite is false, so loading a library equal to one already cached makes
        // InternalLoadLibFile throw.
        InternalLoadLibraries(_strLibFiles, false);
        // Stored only after a successful load; if loading throws, the list is not kept for
        // ReloadAllTagLibraries.
        m_strLibFiles = _strLibFiles;
    }

    /**
     * The library name is ignored, as in LoadTagLibraries.
     */
    public void LoadCustomTagLibraries(String _strLibName, XPArrayList _strLibFiles)
    {
    	LoadCustomTagLibraries(_strLibFiles);
    }

    /**
     * Has no once-only guard. Overwrite is true, so duplicates are accepted and each library file
     * raises the custom library counter.
     */
    public void LoadCustomTagLibraries(XPArrayList _strLibFiles)
    {
        m_logger.info("Loading custom tag libraries");
        InternalLoadLibraries(_strLibFiles, true);
        m_strCustomLibFiles = _strLibFiles;
    }
    
    /**
     * The metadata comes from a public field of the discovered class; a null result here means the
     * class had no public field of type TagLibraryMetaData, because GetMetaDataClass throws when
     * discovery fails. The metadata is cached before any tag is added, so a tag that throws
     * partway leaves the library registered with only the tags loaded so far.
     */
    public void LoadTagClasses(String _strLibName, XPArrayList _strClassNames, String _strTagLibClassName)
    {
        TagLibraryMetaData tagLibraryMetaData = GetMetaDataClass(_strTagLibClassName, _strLibName);
        if (null == tagLibraryMetaData) throw new XPException("Unable to load TagLibMetaData class " + _strTagLibClassName + " from library " + _strLibName + ".");

        m_logger.info("Loading tags for library: " + tagLibraryMetaData.GetDisplayName() );
        
        // With overwrite false, metadata equal to an entry already cached under the same name is
        // rejected with an exception.
        if (!CacheLibName(tagLibraryMetaData, false))
        {
            throw new XPException("TagLibMetaData class " + tagLibraryMetaData.GetDisplayName() + " already exists.  Failing.");
        }

        // The second argument passes the library name into InternalLoadClass, where it is
        // used as the library name for discovery.
        for (IXPEnumerator tags = _strClassNames.GetEnumerator() ; tags.MoveNext() ; )
        {
            InternalLoadClass((String)  tags.GetCurrent(), _strLibName, tagLibraryMetaData, false);
        }
        
    }

    /**
     * Works like LoadTagClasses but with overwrite true, so each stored tag raises the custom tag
     * counter; the library counter is not raised here.
     */
    public void LoadCustomTagClasses(String _strLibName, XPArrayList _strClassNames, String _strTagLibClassName)
    {
        TagLibraryMetaData tagLibraryMetaData = GetMetaDataClass(_strTagLibClassName, _strLibName);
        if (null == tagLibraryMetaData) throw new XPException("Unable to load TagLibMetaData class " + _strTagLibClassName + " from library " + _strLibName + ".");

        m_logger.info("Loading custom tags for library: " + tagLibraryMetaData.GetDisplayName() );
        
        // CacheLibName returns false only when overwrite is false.
        if (!CacheLibName(tagLibraryMetaData, true))
        {
            throw new XPException("TagLibMetaData class " + tagLibraryMetaData.GetDisplayName() + " already exists.  Failing.");
        }

        for (IXPEnumerator tags = _strClassNames.GetEnumerator() ; tags.MoveNext() ; )
        {
            InternalLoadClass((String)  tags.GetCurrent(), _strLibName, tagLibraryMetaData, true);
        }
        
    }
    
    /**
     * Clears only the two counters; loaded libraries and tags stay in place.
     */
    public void ResetCustomTagCounters()
    {
        m_nNumCustomTagLibraries = 0;
        m_nNumCustomTags = 0;
    }
    
    private void InternalLoadLibraries(XPArrayList strLibFiles, boolean bOverwrite)
    {
	    // Null and empty lists are both treated as having nothing to load, and only a warning is
	    // logged.
	    if (strLibFiles == null || strLibFiles.IsEmpty())
		{
			m_logger.warning("No tag library files were found.");
			return;
		}

        // Files load in list order. An exception from one file stops the loop, so later files are
        // skipped while earlier ones remain registered.
        for (IXPEnumerator names = strLibFiles.GetEnumerator(); names.MoveNext();) 
        {
        	String s = (String) names.GetCurrent();
			InternalLoadLibFile(s, bOverwrite);
	    }
    }

    
    /**
     * Maps one of four fixed file names, compared without regard to case, to its list of tag class
     * names. Any other name, or an exception while reading the lists, gives null.
     */
    Object[] getTagsForLibrary(String strLibFileName)
    {
        XPArrayList classNames = null;
        try
        {
	        if( strLibFileName.equalsIgnoreCase("taglibLogic") )
	        {
	            classNames = TagConfigData.getLogicTagLibLibTagClassNames();
	        }
	        else if( strLibFileName.equalsIgnoreCase("taglibCommon") )
	        {
	            classNames = TagConfigData.getCommonTagLibLibTagClassNames();
	        }
	        else if( strLibFileName.equalsIgnoreCase("taglibCore") )
	        {
	            classNames = TagConfigData.getCoreTagLibLibTagClassNames();
	        }
	        else if( strLibFileName.equalsIgnoreCase("taglibRunner") )
	        {
	            classNames = TagConfigData.getRunnerTagLibLibTagClassNames();
	        }
        }
        catch (Exception e)
        {
            return null;
        }
     
        if( classNames == null )
        {
        	return null;
        }
        
        XPArrayList classes = new XPArrayList();
        // Each class is created through its public no-argument constructor. A class that fails is
        // logged and skipped, so one bad entry does not stop the rest of the library.
        for( int ii = 0; ii < classNames.GetSize(); ii++ )
        {
            Object oo = classNames.GetElement(ii);
            if( oo != null )
            {
                String className = oo.toString();
                try {
                    Class cls = Class.forName(className);
                    Object t = cls.newInstance();
                    classes.Add(t);
                } catch (Exception e) {
                    m_logger.severe("Unable to add tag class " + className + " due to exception: " + e.toString());
                }
            }
        }
        // Returns null rather than an empty array when nothing could be created; callers then add
        // no tags.
        if(classes.GetSize() > 0){
        	return classes.ToArray();
        }
        return null;
    }

	/**
	 * The order is: resolve the metadata, cache the library name and file name, collect the tags,
	 * then add each tag. Failures in the first three steps throw XPException; a single tag that
	 * fails is only logged.
	 */
	private void InternalLoadLibFile(String strLibFileName, boolean bOverwrite)
	{
        TagLibraryMetaData tagLibraryMetaData = null;
		
        m_logger.info("Loading lib file " + strLibFileName);
        
        Object[] tags = null;
        
        boolean bTagLibCollisionFailure = false;
        try
        {
            tagLibraryMetaData = GetLibMetaData( strLibFileName );
        }
        catch (Throwable ex)
        {
            m_logger.severe("Fatal Exception loading lib file " + strLibFileName + ": Unable to load Tag Library meta data.");
            throw new XPException("Fatal error loading lib file " + strLibFileName + ": Unable to load Tag Library meta data.", ex);
        }
        // A file name outside the four known ones yields null metadata and ends here.
        if (null == tagLibraryMetaData) {
            m_logger.severe("Unable to load lib file: " + strLibFileName + ": Unable to locate Tag Library meta data." );
            throw new XPException("Fatal error loading lib file " + strLibFileName + ": Unable to locate Tag Library meta data.");
        } 
        try
        {
            // The collision is only flagged inside the try and thrown after it. This keeps the
            // duplicate exception from being caught by the catch below and rewrapped as a generic
            // tag-loading error.
            if (!CacheLibName( tagLibraryMetaData, bOverwrite ))
            {
                bTagLibCollisionFailure = true;
            }
            else
            {
                // Recorded under the name and version pair that ReloadTagLibrary looks up later.
                CacheLibFileName( tagLibraryMetaData, strLibFileName );
                tags = getTagsForLibrary( strLibFileName );
                // The library counts as custom as soon as its name is cached, even if none of its
                // tags are added later.
                if( bOverwrite )
                {
                	m_nNumCustomTagLibraries++;
                }
            }
        }
        catch (Throwable ex)
        {
            m_logger.severe("Fatal Exception loading tags in lib file " + strLibFileName);
            throw new XPException("Fatal error loading tags in lib file " + strLibFileName, ex);
        }

        if (bTagLibCollisionFailure) 
        {
            m_logger.severe("Attempt to load duplicate tag library from xml file Tags.xml: " + strLibFileName );
            throw new XPException("Attempt to load duplicate tag library from xml file Tags.xml: " + strLibFileName );
        }
        if( tags != null )
        {
	        int length = tags.length;
	        for( int i = 0; i < length; i++ )
	        {
	            try
	            {
	                // An element that is not an ATag fails this cast and, like any other failure
	                // in AddTag, is logged without stopping the remaining tags.
	                ATag tag = (ATag) tags[i];
	                AddTag(tag, tagLibraryMetaData, bOverwrite);
	            } catch (Throwable ex) {
	                m_logger.severe("Unable to add tag due to exception: " + ex.toString());
	            }
	        }
        }
	}
	
    
	/**
	 * A null or empty class name is skipped without any message. The discovered object only
	 * supplies a class: the tag that gets stored is a new instance created from that class.
	 */
	private void InternalLoadClass(String _strTagClassName, String _strLibraryName, TagLibraryMetaData _TagLibraryMetaData, boolean bOverwrite)
    {
        if (null == _strTagClassName || _strTagClassName.length() == 0) 
        {
        	return;
        }
    
        Object oTag = XPDynamicDiscovery.GetObject(_strTagClassName, _strLibraryName);

        if (null == oTag) throw new XPException("Unable to load Tag class " + _strTagClassName + " from library " + _strLibraryName + ".");
        
        XPType myType = new XPType(oTag.getClass());

        ATag tag = null;
        try
        {
            // A discovered class that does not extend ATag fails this cast and is rethrown as
            // XPException with the cast error as its cause.
            tag = (com.lansadex.tags.ATag) myType.CreateInstance();
        }
        catch (ClassCastException cce)
        {
			throw new  XPException("Unable to load Tag class " + _strTagClassName + " from library " + _strLibraryName + ". Incorrect class type " + oTag.getClass().toString(), cce);
        } 

        AddTag(tag, _TagLibraryMetaData, bOverwrite);
    }

    /**
     * The list for a name keeps metadata in load order. Returns false only when overwrite is off
     * and an equal entry already exists. Otherwise the new metadata is appended, so an overwrite
     * reload of a library puts a second entry for it in the list.
     */
    private boolean CacheLibName(TagLibraryMetaData _tlmd, boolean _bOverwrite)
    {
        if (null != m_xphLibraries.GetElement(_tlmd.GetName()))
        {
            XPArrayList myArrayList = (XPArrayList) m_xphLibraries.GetElement(_tlmd.GetName());
            for (int i = 0 ; i < myArrayList.GetSize() ;i++)
            {
                TagLibraryMetaData myTagLibraryMetaData = (TagLibraryMetaData) myArrayList.GetElement(i);
                // Every existing entry is checked before anything is appended, so the rejection
                // leaves the list unchanged.
                if (myTagLibraryMetaData.Equals(_tlmd) && !_bOverwrite)
                {
                    m_logger.severe("Tag library " + _tlmd.GetDisplayName() + " " + _tlmd.GetVersion() + " loaded previously." );
                    return false;
                }

            }
            myArrayList.Add(_tlmd);
            // Puts back the same list object that was just changed, so the table entry does not
            // change.
            m_xphLibraries.PutElement(_tlmd.GetName(), myArrayList);
        }
        else
        {
            // The list is created with capacity 1, since most names hold a single version.
            XPArrayList myArrayList = new XPArrayList(1);
            myArrayList.Add(_tlmd);
            m_xphLibraries.PutElement(_tlmd.GetName(), myArrayList) ;
        }
        return true;
    }
    
    /**
     * Removes only the first entry whose version matches exactly. The name keeps its list even
     * when it becomes empty, and the tags stored in m_xphTags are not touched.
     */
    private void ClearLibName(String _strLibName, double _dVersion)
    {
        if (null != m_xphLibraries.GetElement(_strLibName))
        {
            XPArrayList myArrayList = (XPArrayList) m_xphLibraries.GetElement(_strLibName);
            for (int i = 0 ; i < myArrayList.GetSize() ;i++)
            {
                TagLibraryMetaData myTagLibraryMetaData = (TagLibraryMetaData) myArrayList.GetElement(i);
                if (myTagLibraryMetaData.GetVersion() == _dVersion)
                {
                    myArrayList.RemoveAt(i);
                    return;
                }
            }            
        }
    }
    private void CacheLibFileName(TagLibraryMetaData _tlmd, String _strLibFileName)
    {
        // The key joins the name, the separator and the version as Java prints it; for library
        // core at version 2.5 it is core.2.5. ReloadTagLibrary builds its key the same way.
        m_xphLibraryLibFileNames.PutElement(_tlmd.GetName() + LIB_VERSION_SEPARATOR + _tlmd.GetVersion(), _strLibFileName);
    }
    
    /**
     * A tag is skipped, with a log entry, if its library version is at or below zero, the library
     * has no name, the helper cannot load its metadata, or the tag has no name. A null tag is
     * ignored without any message.
     */
    private void AddTag(ATag _tag, TagLibraryMetaData _tagLibMetaData, boolean bOverwrite)
    {
        double dLibVersion = GetLibVersion(_tagLibMetaData);
        String strLibName = GetLibName(_tagLibMetaData);
        
        if (dLibVersion <= 0.0)
        {
            m_logger.severe("Tag library" + _tagLibMetaData.GetDisplayName() + " does not have a valid version.  Ignoring.");
            return;
        }
        
        if ((null == strLibName) || (XPStringUtility.Compare(strLibName, "") == 0))
        {
            m_logger.severe("Tag library" + _tagLibMetaData.GetDisplayName() + " does not have a valid name.  Ignoring.");
            return;
        }
        Object oldObject = null;
        if( _tag != null )
        {    	
            try
            {
				// Each tag gets its own helper, which GetTag later copies onto the instances it
				// creates.
				ITagMetaDataHelper tagMetaDataHelper = m_application.CreateHelperObjectFactory().CreateTagMetaDataHelper();
	            if (tagMetaDataHelper.InitMetaData(_tag, _tagLibMetaData)){
					_tag.SetTagMetaDataHelper( tagMetaDataHelper );
					
		            String strObjectName = _tag.GetName();    
		            if ( null != strObjectName && !EMPTY.equals(strObjectName) )
		            {
		                LibKey myLibKey = new LibKey(strLibName, dLibVersion, strObjectName);				    
		                // PutElement replaces any earlier tag under the same key and returns it.
		                // The previous tag is used only to choose the warning; the new tag always
		                // wins.
		                oldObject = m_xphTags.PutElement(myLibKey, _tag);
		                
		                if( !bOverwrite && oldObject != null )
		                {
		                	m_logger.warning("Loaded tag "+strObjectName+" twice.  This is usually caused by two Tags in the same library sharing the same tag name.");
		                }
		                
		                // Counted whether the tag is new or replaces one, so repeated custom loads
		                // raise the total again.
		                if( bOverwrite )
		                {
		                	m_nNumCustomTags++;
		                }
		                
		            } else {
		                m_logger.severe("Tag " + _tag + " does not have a valid tag name.  Ignoring.");          
		            }
	            }
	            else {
	                m_logger.severe("Unable to load Tag meta data for tag " + _tag + ".  Ignoring.");                    
	            }                    
            }
            catch (Exception ex)
            {
                m_logger.severe("Invalid Tag. Ignoring." + ex.getMessage());                                  
        	}
        }
    }
    
    private double GetLibVersion(TagLibraryMetaData _tagLibMetaData)
    {
        try
        {
            // If reading the version throws, the fallback is 1.0; the version check in AddTag then
            // passes.
            return _tagLibMetaData.GetVersion();
        }
        catch (Exception ex)
        {
            m_logger.severe("couldn't find version number in library " + _tagLibMetaData.GetDisplayName() + ".  Using 1.0" + ex.getMessage());
            return 1.0 ;
        }
    }
    
    private String GetLibName(TagLibraryMetaData _tagLibMetaData)
    {
        try
        {
            // If reading the name throws, the result is null, and AddTag then skips the tag as
            // having no valid name.
            return _tagLibMetaData.GetName();
        }
        catch (Exception ex)
        {
            m_logger.severe("couldn't find version number in library " + _tagLibMetaData.GetDisplayName() + ex.getMessage());
            return null ;
        }
    }
    
    /**
     * Resolves one of four known file names, compared without regard to case, to a metadata class;
     * a failed class lookup gives null. The public fields of that class are scanned for ones of
     * type TagLibraryMetaData.
     */
    private TagLibraryMetaData GetLibMetaData(String _strLibName)
    {
        XPType myTagLibraryMetaDataType = new XPType(TagLibraryMetaData.class);
        
        TagLibraryMetaData myTagLibraryMetaData = null;

        Class		cls = null;
        
        try{
	        if( _strLibName.equalsIgnoreCase("taglibLogic") )
	        {
	            cls = Class.forName("com.lansadex.tags.taglib.logic.LogicTagLibraryData");
	        }
	        else if( _strLibName.equalsIgnoreCase("taglibCommon") )
	        {
	            cls = Class.forName("com.lansadex.tags.taglib.common.CommonTagLibraryData");
	        }
	        else if( _strLibName.equalsIgnoreCase("taglibCore") )
	        {
	            cls = Class.forName("com.lansadex.tags.taglib.core.CoreTagLibraryData");
	        }
	        else if( _strLibName.equalsIgnoreCase("taglibRunner") )
	        {
	            cls = Class.forName("com.lansadex.runner.taglib.runner.RunnerTagLibraryData");
	        }
        }
        catch (Exception e)
        {
            return null;
        }
        		
	    XPType myType = new XPType(cls);
	    
        XPField[] fieldlist = myType.GetPublicFields();
        
        for (int i = 0; i < fieldlist.length; i++)
        {
            XPField fld = fieldlist[i];

            if (fld.GetFieldType().Equals(myTagLibraryMetaDataType))
            {               
                // The placeholder metadata object is only the target passed to GetValue. When
                // several fields match, the last one in the array wins.
                myTagLibraryMetaData = (TagLibraryMetaData) fld.GetValue( new TagLibraryMetaData("","","",0.0) );
            }
        }       
        
        return myTagLibraryMetaData;
    }

    /**
     * Like GetLibMetaData, but the class comes from an object found through XPDynamicDiscovery,
     * and a missing object throws instead of returning null.
     */
    private TagLibraryMetaData GetMetaDataClass(String _strClassName, String _strLibName)
    {
        Object oMetaData = XPDynamicDiscovery.GetObject(_strClassName, _strLibName);
        
        if (null == oMetaData) throw new XPException("Unable to load TagLibMetaData class " + _strClassName + " from library " + _strLibName + ".");
        
        XPType myTagLibraryMetaDataType = new XPType(TagLibraryMetaData.class);
        
        TagLibraryMetaData myTagLibraryMetaData = null;

        XPType myType = new XPType(oMetaData.getClass());
        
        XPField[] fieldlist = myType.GetPublicFields();
        
        for (int i = 0; i < fieldlist.length; i++)
        {
            XPField fld = fieldlist[i];

            if (fld.GetFieldType().Equals(myTagLibraryMetaDataType))
            {               
                myTagLibraryMetaData = (TagLibraryMetaData) fld.GetValue( new TagLibraryMetaData("","","",0.0) );
            }
        }       
        
        return myTagLibraryMetaData;
    }

    /**
     * Returns the live table, not a copy, so a caller that changes it changes this service's view.
     * ReloadAllTagLibraries replaces the table, so a reference taken earlier stops seeing later
     * loads.
     */
    public XPHashtable GetLibraries()
    {
    	return m_xphLibraries;
    }
    
    public TagLibraryMetaData GetTagLibMetadata( String _sLibname, double _dVersion ) 
    {
    	// Versions are compared with exact double equality. When an overwrite reload has put the
    	// same version in the list twice, the earlier entry is returned.
    	XPArrayList myLibMetadataList = (XPArrayList) m_xphLibraries.GetElement(_sLibname);    	
        if (null == myLibMetadataList)
        {
            m_logger.severe("no such library found " + _sLibname );
            return null;
        }
        else
        {
            for (int i = 0; i < myLibMetadataList.GetSize(); i++)
            {
            	TagLibraryMetaData myTagLibraryMetaData = (TagLibraryMetaData) myLibMetadataList.GetElement(i);
            	if ( myTagLibraryMetaData.GetVersion() == _dVersion ) return myTagLibraryMetaData;
            }
        }
                
        m_logger.severe("no such library found " + _sLibname + " with version " + _dVersion );    
        return null;
    }

    /**
     * Scans every stored key and keeps the tag names whose library name and version match exactly.
     * Returns null, not an empty list, when nothing matches.
     */
    public XPArrayList GetLibraryTagList(String _sLibname, double _dVersion)
    {
        if(null==_sLibname || _sLibname.equals(EMPTY))
        {
            m_logger.severe("Invalid library name "+ _sLibname +".");
            return null;
        }
        
        if(_dVersion<= 0.0)
        {
            m_logger.severe("Invalid library version "+ _dVersion + ".");
            return null;
        }
        
        XPArrayList myTagArray = new XPArrayList();
        IXPEnumerator xpEnumerator = m_xphTags.GetKeys();

        while (xpEnumerator.MoveNext())
        {
            LibKey myLibKey = (LibKey) xpEnumerator.GetCurrent();
            if (myLibKey.GetLibName().equals(_sLibname) && myLibKey.GetVersion() == _dVersion)
            {
                myTagArray.Add(myLibKey.GetTagName());
            }
        }
        if(myTagArray.GetSize() >0)
        {
            return myTagArray;
        }        
        m_logger.severe(" No tags found for " + _sLibname+ " version " + _dVersion);
        return null;
    }
                             
    /**
     * Unlike GetTag, this returns the stored prototypes themselves rather than new instances from
     * Create, so changes to them affect every later GetTag clone.
     */
    public XPArrayList GetLibraryTags(String _sLibname, double _dVersion)
    {
        if(null==_sLibname || _sLibname.equals(EMPTY))
        {
            m_logger.severe("Invalid library name "+ _sLibname +".");
            return null;
        }
        
        if(_dVersion<= 0.0)
        {
            m_logger.severe("Invalid library version "+ _dVersion + ".");
            return null;
        }
        
        XPArrayList myTagArray = new XPArrayList();
        IXPEnumerator xpEnumerator = m_xphTags.GetKeys();

        while (xpEnumerator.MoveNext())
        {
            LibKey myLibKey = (LibKey) xpEnumerator.GetCurrent();
            if (myLibKey.GetLibName().equals(_sLibname) && myLibKey.GetVersion() == _dVersion)
            {
                myTagArray.Add((ATag)m_xphTags.GetElement(myLibKey));                
            }
        }
        if(myTagArray.GetSize() > 0)
        {
             return myTagArray;
        }
        m_logger.severe(" No tags found for " + _sLibname+ " version " + _dVersion);        
        return null;
    }

    public void GetTagMetadata(String _sLibname, double _dVersion, String _sTagname)
    {
    }
    
    public void ReloadTagLibrary(String _sLibname, double _dVersion)
    {
    	// Removes the old metadata first, so that the reload below can cache it again.
    	ClearLibName( _sLibname, _dVersion );
    	// An unknown name and version gives a null file name. That name matches none of the known
    	// libraries, so InternalLoadLibFile throws XPException.
    	String strLibFileName = (String) m_xphLibraryLibFileNames.GetElement( _sLibname + LIB_VERSION_SEPARATOR + _dVersion );
    	// Overwrite is true, so tags with existing keys are replaced, and both custom counters
    	// rise as for a custom load.
    	InternalLoadLibFile(strLibFileName, true);
    }

    /**
     * Reload all tag libraries.
     */
    public void ReloadAllTagLibraries()
    {
        // Tags are not cleared: reloaded tags replace entries with the same key, and any tag that
        // is not reloaded stays available.
        m_logger.info("Reloading all tag libraries.");
        m_xphLibraries = new XPHashtable();
        InternalLoadLibraries(m_strLibFiles, true);
        // The counters are cleared after the built-in reload, so they end up counting only what
        // the custom reload adds.
        m_nNumCustomTagLibraries = 0;
        m_nNumCustomTags = 0;
        // Both lists are replayed with overwrite true, so a built-in library is not rejected as a
        // duplicate here.
        InternalLoadLibraries(m_strCustomLibFiles, true);
    }
    
    /**
     * Internal class used to distinguish tag instances
     *
     */
    private static class LibKey
    {
        /**
         * Compared exactly in equals, so two keys match only when their versions are the same
         * double.
         */
        private double m_dLibVersion;
        private String m_strLibName;
        private String m_strTagName;
        
        LibKey(String _strLibName, double _dLibVersion, String _strTagName)
        {
            m_strLibName = _strLibName;
            m_strTagName = _strTagName;
            m_dLibVersion = _dLibVersion;
        }
        
        /**
         * Adds the two string hashes and the version scaled by 1000 and converted by
         * XPConvert.ToInteger; version 1.5 contributes 1500. Keys that are equal always have the
         * same version and names, so they always hash the same. Both names must be non-null.
         */
        public int hashCode()
        {
            return m_strTagName.hashCode()+ m_strLibName.hashCode() + XPConvert.ToInteger(m_dLibVersion * 1000);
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

        /**
         * A key matches only another LibKey with the same version, library name and tag name. Tag
         * and library names are case-sensitive here, which is why the lookup failures in GetTag
         * mention casing.
         */
        public boolean equals(Object _object)
        {
            if (_object == null || !(_object instanceof LibKey)) return false;
            LibKey myLibKey = (LibKey) _object;
            
            if (m_dLibVersion != myLibKey.GetVersion() ||
                 !m_strLibName.equals(myLibKey.GetLibName()) ||
                 !m_strTagName.equals(myLibKey.GetTagName()))
            {
                    return false;
            }
            return true;
        }
    }
    
    /**
     * Counts library files loaded with overwrite on since the last reset.
     */
    public int GetNumCustomTagLibraries()
    {
    	return m_nNumCustomTagLibraries;
    }

    /**
     * Counts every tag stored with overwrite on since the last reset, whether it was added as a
     * library file or as a custom class.
     */
    public int GetNumCustomTags()
    {
    	return m_nNumCustomTags;
    }
    
}
