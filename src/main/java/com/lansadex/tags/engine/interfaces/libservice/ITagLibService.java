/*
 * Loads tag libraries and hands out new instances of their tags.
 */
package com.lansadex.tags.engine.interfaces.libservice;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.tags.ATag;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public interface ITagLibService
{
    ATag GetTag(String _strTagName, String _strLibraryName);

    ATag GetTag(String _strTagName, String _strLibraryName, double _dLibraryVersion);

    boolean HasTag(String _strTagName, String _strLibraryName);

    boolean HasTag(String _strTagName, String _strLibraryName, double _dLibraryVersion);

    void LoadTagLibraries(String _strLibName, XPArrayList _strLibFiles);

    void LoadCustomTagLibraries(String _strLibName, XPArrayList _strLibFiles);

    void LoadTagClasses(String _strLibName, XPArrayList _strClassNames, String _strTagLibClassName);

    void LoadCustomTagClasses(String _strLibName, XPArrayList _strClassNames, String _strTagLibClassName);

    void ResetCustomTagCounters();

    XPHashtable GetLibraries();

    TagLibraryMetaData GetTagLibMetadata(String _sLibname, double _dVersion);

    XPArrayList GetLibraryTagList(String _sLibname, double _dVersion);

    XPArrayList GetLibraryTags(String _sLibname, double _dVersion);

    void GetTagMetadata(String _sLibname, double _dVersion, String _sTagname);

    void ReloadTagLibrary(String _sLibname, double _dVersion);

    void ReloadAllTagLibraries();

    int GetNumCustomTagLibraries();

    int GetNumCustomTags();
}
