/*
 * The csapiconstructor tag writes the client-side API (CSAPI) object of a page or pagelet
 * instance: a script defining rp_<id> with the values PageletUtils puts on the tag (name, element,
 * backend URLs, gateway URLs, refresh URL and interval) and the transformURL function that
 * rewritten scripts call around dynamic URLs (rp_page for resource pages, rp_<instance> for
 * pagelets). transformURL resolves a URL against the backend document and, when it lies in the
 * document's directory, moves it to the gateway URL; other URLs are returned unchanged.
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.runner.csapi.CSAPIData;
import com.lansadex.runner.csapi.CSAPIHelper;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class CSAPIConstructorTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("csapiconstructor",
            "This tag writes the client-side API object rp_<id> of a page or pagelet instance, with its transformURL function.",
            "<![CDATA[&lt;pt:ensemble.csapiconstructor pt:id=\"1\" pt:name=\"lib:name\" pt:internalURL=\"http://backend/app/\" pt:gatewayURL=\"/pagelets/app/\"/&gt;]]>");

    public static final RequiredTagAttribute ID = new RequiredTagAttribute("id", "The instance id; the object is named rp_<id>.");
    public static final OptionalTagAttribute NAME = Optional("name", "The pagelet or resource name.");
    public static final OptionalTagAttribute ELEMENT = Optional("element", "The id of the HTML element holding the pagelet.");
    public static final OptionalTagAttribute INTERNAL_URL = Optional("internalURL", "The backend URL of the document.");
    public static final OptionalTagAttribute BASE_URL = Optional("baseURL", "The backend server (protocol and authority).");
    public static final OptionalTagAttribute GATEWAY_URL = Optional("gatewayURL", "The gateway URL of the document's directory.");
    public static final OptionalTagAttribute GATEWAY_SECURE_URL = Optional("gatewaySecureURL", "The gateway URL used on secure pages.");
    public static final OptionalTagAttribute REFRESH_URL = Optional("refreshURL", "The URL that refreshes the pagelet.");
    public static final OptionalTagAttribute REFRESH_INTERVAL = new OptionalTagAttribute("refreshInterval",
            "The refresh interval in seconds (0 for none).", AttributeType.INT, "0");
    public static final OptionalTagAttribute CALLING_APPLICATION = Optional("callingApplication", "The application that placed the pagelet.");

    private static OptionalTagAttribute Optional(String _strName, String _strDescription)
    {
        return new OptionalTagAttribute(_strName, _strDescription, AttributeType.STRING, null);
    }

    public HTMLElement DisplayTag() throws HTMLException
    {
        CSAPIData data = new CSAPIData(GetTagAttributeAsString(ID), GetTagAttributeAsString(NAME), GetTagAttributeAsString(ELEMENT),
                GetTagAttributeAsString(BASE_URL), GetTagAttributeAsString(INTERNAL_URL), GetTagAttributeAsString(GATEWAY_URL),
                GetTagAttributeAsString(REFRESH_URL), String.valueOf(GetTagAttributeAsInt(REFRESH_INTERVAL)));
        data.m_callingApplication = GetTagAttributeAsString(CALLING_APPLICATION);
        String strSecure = GetTagAttributeAsString(GATEWAY_SECURE_URL);
        return GetConstructorScript(data, null == strSecure ? data.m_gatewayURL : strSecure);
    }

    /** The script defining rp_<id> for the data. */
    public static HTMLElement GetConstructorScript(CSAPIData _data, String _strGatewaySecureURL)
    {
        StringBuilder sb = new StringBuilder("<script type=\"text/javascript\">\nvar rp_").append(_data.m_ID.replaceAll("\\W", "_")).append(" = {");
        String[][] values = {{"id", _data.m_ID}, {"name", _data.m_name}, {"element", _data.m_containerElement},
                {"internalURL", _data.m_internalURL}, {"baseURL", _data.m_baseURL}, {"gatewayURL", _data.m_gatewayURL},
                {"gatewaySecureURL", _strGatewaySecureURL}, {"refreshURL", _data.m_refreshURL},
                {"refreshInterval", _data.m_refreshInterval}, {"callingApplication", _data.m_callingApplication}};
        for (String[] value : values)
            sb.append(value[0]).append(": '").append(CSAPIHelper.escapeJS(value[1])).append("', ");
        sb.append("\n transformURL: function (url) {\n")
          .append("  if (!url || !this.internalURL || !this.gatewayURL) return url;\n")
          .append("  var abs; try { abs = String(new URL(url, this.internalURL)); } catch (e) { return url; }\n")
          .append("  var dir = this.internalURL.substring(0, this.internalURL.lastIndexOf('/') + 1);\n")
          .append("  var gw = 'https:' == window.location.protocol ? this.gatewaySecureURL : this.gatewayURL;\n")
          .append("  return 0 == abs.indexOf(dir) ? gw + abs.substring(dir.length) : url;\n }\n};\n</script>");
        return new HTMLGenericElement(sb.toString());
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
        return new CSAPIConstructorTag();
    }
}
