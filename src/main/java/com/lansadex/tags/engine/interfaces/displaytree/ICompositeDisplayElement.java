/*
 * A container of display elements: the page root or the body of a tag.
 */
package com.lansadex.tags.engine.interfaces.displaytree;

public interface ICompositeDisplayElement extends IDisplayElement
{
    void AddChildElement(IDisplayElement _child);

    ITagDisplayElement GetParentTag();

    ICompositeDisplayElement GetParentContainer();
}
