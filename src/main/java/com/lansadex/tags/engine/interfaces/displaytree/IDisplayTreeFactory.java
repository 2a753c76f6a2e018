/*
 * Creates the parts of a display tree.
 */
package com.lansadex.tags.engine.interfaces.displaytree;

import com.lansadex.transformer.xml.IXMLFragment;

public interface IDisplayTreeFactory
{
    IHeadPreprocessor CreateHeadPreprocessor();

    IDisplayTree CreateDisplayTree();

    ICompositeDisplayElement CreateCompositeDisplayElement(ITagDisplayElement _parentTag, ICompositeDisplayElement _parentContainer);

    IHTMLDisplayElement CreateHTMLDisplayElement(Object _fragment);

    ITagDisplayElement CreateTagDisplayElement(IXMLFragment _fragment, ICompositeDisplayElement _parentContainer);
}
