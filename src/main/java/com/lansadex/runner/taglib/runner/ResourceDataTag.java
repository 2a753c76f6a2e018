/*
 * The resourcedata tag stores the data of the requested resource as a data object under the key
 * attribute: name, description, id, externalurl (the URL prefix the resource is reached at
 * through the runner) and internalurl (the resource's backend URL prefix). Use $key.name etc.
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.tags.IRunnerTagEnvironment;
import com.lansadex.tags.ATag;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.data.HashtableDataObject;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class ResourceDataTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("resourcedata",
            "This tag stores the data of the requested resource (name, description, id, externalurl, internalurl) as a data object.",
            "<![CDATA[&lt;pt:ensemble.resourcedata pt:key=\"res\"/&gt;&lt;pt:logic.value pt:value=\"$res.name\"/&gt;]]>");

    public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key", "The key used to store the data object.");

    public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope", "The scope used to store the data object.",
            AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

    public HTMLElement DisplayTag() throws HTMLException
    {
        XPHashtable data = new XPHashtable();
        IIntermoduleData intermoduleData = GetIntermoduleData(GetEnvironment());
        IRunnerResource resource = null == intermoduleData ? null : intermoduleData.getCurrentRequestedResource();
        if (null != resource)
        {
            Put(data, "name", resource.getName());
            Put(data, "description", resource.getDescription());
            Put(data, "id", String.valueOf(resource.getId()));
            Put(data, "externalurl", intermoduleData.getMatchedExternalUrlPrefix());
            Put(data, "internalurl", null == intermoduleData.getRequest() ? resource.getInternalURLPrefix()
                    : resource.getInternalURLPrefix(intermoduleData.getRequest().getAppBaseURL()));
        }
        SetStateSharedVariable(GetTagAttributeAsString(KEY), new HashtableDataObject(data), GetTagAttributeAsScope(SCOPE), false);
        return ProcessTagBody();
    }

    static void Put(XPHashtable _data, String _strKey, String _strValue)
    {
        if (null != _strValue)
            _data.PutElement(_strKey, _strValue);
    }

    /** The intermodule data of the proxied request; null outside one. */
    static IIntermoduleData GetIntermoduleData(IEnvironment _environment)
    {
        return _environment instanceof IRunnerTagEnvironment ? ((IRunnerTagEnvironment) _environment).GetIntermoduleData() : null;
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new ResourceDataTag();
    }
}
