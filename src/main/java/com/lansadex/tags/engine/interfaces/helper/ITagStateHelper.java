/*
 * Tag state for one tree display: the scoped variables plus the stack of tags being displayed.
 */
package com.lansadex.tags.engine.interfaces.helper;

import com.lansadex.tags.ATag;
import com.lansadex.tags.ITagState;

public interface ITagStateHelper extends ITagState
{
    void EnterTag(ATag _tag);

    void ExitTag();

    boolean HasTagBeenDisplayed(String _strTagName, String _strLibraryName);

    void SetTagHasBeenDisplayed(String _strTagName, String _strLibraryName);
}
