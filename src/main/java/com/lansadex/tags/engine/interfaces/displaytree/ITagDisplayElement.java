/*
 * A pt: tag in the display tree.
 */
package com.lansadex.tags.engine.interfaces.displaytree;

import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public interface ITagDisplayElement extends IDisplayElement
{
    ICompositeDisplayElement GetChildElements(ICompositeDisplayElement _parent);

    String GetTagName();

    String GetTagLibraryName();

    void SetErrorMessage(String _strError);

    int HasParentTag(ITagMetaData _parentTag, TagLibraryMetaData _library);

    boolean HasChildTags(ITagMetaData[] _childTags, Object[] _results, TagLibraryMetaData _library, int _nCurrentDepth);
}
