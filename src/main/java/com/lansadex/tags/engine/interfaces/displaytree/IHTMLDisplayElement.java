/*
 * Plain markup in the display tree.
 */
package com.lansadex.tags.engine.interfaces.displaytree;

public interface IHTMLDisplayElement extends IDisplayElement
{
}
