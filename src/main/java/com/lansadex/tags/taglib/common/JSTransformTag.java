/*
 * The jstransform tag writes the page's client-side URL transform object (rp_page, or rp_<id> on
 * a pagelet's gateway page) from the CSAPI data the runner prepared for the request
 * (PageletUtils.PreprocessCSAPI, shared variable CSAPIpagedata in HTTP request scope). Rewritten
 * scripts call its transformURL function around dynamic URLs. It is written once per page, also
 * when the runner added an autojstransform tag; without CSAPI data nothing is written.
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.runner.csapi.CSAPIData;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.taglib.runner.CSAPIConstructorTag;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.engine.interfaces.helper.ITagStateHelper;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;

public class JSTransformTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("jstransform",
            "This tag writes the client-side URL transform object of the page (its transformURL function), once per page.",
            "<![CDATA[&lt;pt:common.jstransform/&gt;]]>");

    /** Shared variable (HTTP request scope) holding the CSAPIData of the page. */
    public static final String CSAPI_PAGE_DATA = "CSAPIpagedata";

    public HTMLElement DisplayTag() throws HTMLException
    {
        return DisplayPageTransform(GetState());
    }

    public static HTMLElement DisplayPageTransform(ITagStateHelper _state)
    {
        Object data = _state.GetSharedVariable(CSAPI_PAGE_DATA, Scope.HTTP_REQUEST);
        if (!(data instanceof CSAPIData) || _state.HasTagBeenDisplayed(TAG.GetName(), CommonTagLibraryData.LIBRARY.GetName()))
            return null;
        _state.SetTagHasBeenDisplayed(TAG.GetName(), CommonTagLibraryData.LIBRARY.GetName());
        return CSAPIConstructorTag.GetConstructorScript((CSAPIData) data, ((CSAPIData) data).m_gatewayURL);
    }

    public TagType GetTagType()
    {
        return TagType.NO_BODY;
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new JSTransformTag();
    }
}
