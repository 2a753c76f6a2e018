/*
 * The inject tag displays a pagelet in its place: <pt:ensemble.inject pt:name="lib:name"/>.
 * Unprefixed attributes are passed to the pagelet as query string parameters. Before the tags of
 * a page are evaluated, the tag engine module (80) collects the page's inject tags into pagelet
 * requests (CreatePageletRequests, which gives every tag without pt:id an instance id of its own)
 * and has the page-level pagelet operations fetch and transform them; the tag then writes the
 * markup of its request with the pagelet's own tags evaluated (its client-side API object among
 * them; session-scope variables are not seen there). A pagelet that could not be displayed shows
 * the error comment the pagelet operations left in its place.
 */
package com.lansadex.runner.taglib.runner;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.PTXMLTag;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.Pagelet;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.parameters.PageletParametersTransportType;
import com.lansadex.runner.pagelets.parameters.TagPageletParameter;
import com.lansadex.runner.tags.IRunnerTagEnvironment;
import com.lansadex.runner.tags.TagUtils;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.engine.helper.TagStateHelper;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;
import com.lansadex.transformer.xml.PTXMLTypes;

import java.util.ArrayList;
import java.util.List;

public class InjectTag extends ATag
{
    public static final String TAG_NAME = "ensemble.inject";

    public static final ITagMetaData TAG = new TagMetaData("inject",
            "This tag displays a pagelet in its place. Other (unprefixed) attributes are passed to the pagelet as query string parameters.",
            "<![CDATA[&lt;pt:ensemble.inject pt:name=\"samples:hello\" city=\"Paris\"/&gt;]]>");

    public static final RequiredTagAttribute NAME = new RequiredTagAttribute("name", "The pagelet, as libraryname:pageletname.");

    public static final OptionalTagAttribute ID = new OptionalTagAttribute("id",
            "The instance id of the pagelet on the page; by default each inject tag gets its own.", AttributeType.STRING, null);

    public HTMLElement DisplayTag() throws HTMLException
    {
        String strName = GetTagAttributeAsString(NAME);
        if (GetEnvironment() instanceof IRunnerTagEnvironment)
        {
            List<PageletRequest> requests = ((IRunnerTagEnvironment) GetEnvironment()).GetApplication().getPageletOperations()
                    .getPageletRequestsCopy(TagStateHelper.GetHTTPRequestData(null, GetEnvironment()));
            for (PageletRequest request : requests)
            {
                if (strName.equals(request.GetFullyQualifiedPageletName()) && String.valueOf(GetTagAttributeAsString(ID)).equals(request.GetPageletInstanceID())
                        && null != request.GetBodyListChunks())
                    return GetMarkup(request.GetBodyListChunks(), (IRunnerTagEnvironment) GetEnvironment());
            }
        }
        return new HTMLComment("Pagelet " + strName + " was not processed for this page.");
    }

    /** A pagelet's markup with its tags, its csapiconstructor tag among them, evaluated as the inject API evaluates them. */
    static HTMLElement GetMarkup(XPArrayList _chunks, IRunnerTagEnvironment _environment) throws HTMLException
    {
        IRunnerApplication application = _environment.GetApplication();
        return application.getTagEngine().ProcessTagMarkupMultipleAsElement(_chunks, new TagUtils(application).GetTagApplication(), null, _environment);
    }

    /**
     * The pagelet requests of the page's inject tags, in page order. A tag without an id gets the
     * next pagelet instance id of the request; its fragment is replaced by one that carries it.
     * A request whose pagelet is unknown has no pagelet.
     */
    public static List<PageletRequest> CreatePageletRequests(XPArrayList _markup, IIntermoduleData _intermoduleData)
    {
        List<PageletRequest> requests = new ArrayList<PageletRequest>();
        for (int i = 0; i < _markup.GetSize(); i++)
        {
            IMarkupFragment fragment = (IMarkupFragment) _markup.GetElement(i);
            if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_PT_XML != fragment.GetFragmentType()
                    || !TAG_NAME.equals(fragment.GetXMLFragment().GetName(0)))
                continue;
            IXMLFragment xml = fragment.GetXMLFragment();
            PageletRequest request = new PageletRequest();
            request.SetConsumePage(true);
            request.SetIncludeCSAPI(true);
            XPArrayList rows = new XPArrayList();
            boolean bClosed = false;
            for (int row = 0; row < xml.GetNumberOfRows(); row++)
            {
                PTXMLTypes type = xml.GetType(row);
                String strName = xml.GetName(row);
                if (PTXMLTypes.PT_XML_TYPES_PTUI_ATT == type && NAME.GetName().equals(strName) && null != xml.GetValue(row))
                    request.SetFullyQualifiedPageletName(xml.GetValue(row));
                else if (PTXMLTypes.PT_XML_TYPES_PTUI_ATT == type && ID.GetName().equals(strName))
                    request.SetPageletInstanceID(xml.GetValue(row));
                else if (PTXMLTypes.PT_XML_TYPES_XHTML_ATT == type)
                {
                    TagPageletParameter parameter = new TagPageletParameter();
                    parameter.setName(strName);
                    parameter.setValue(xml.GetValue(row));
                    parameter.setTransportType(PageletParametersTransportType.REQUEST_QS_PARAM.GetTypeID());
                    request.AddTagPageletParameter(parameter);
                }
                bClosed |= PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE == type;
                if (PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE != type)
                    rows.Add(new Object[] {type.toInt(), strName, xml.GetValue(row)});
            }
            if (null == request.GetPageletInstanceID())
            {
                int nID = _intermoduleData.getCurrentPageletIdCount();
                _intermoduleData.setCurrentPageletIdCount(nID + 1);
                request.SetPageletInstanceID(String.valueOf(nID));
                rows.Add(new Object[] {PTXMLTypes.PT_XML_TYPES_PTUI_ATT.toInt(), ID.GetName(), request.GetPageletInstanceID()});
                if (bClosed)
                    rows.Add(new Object[] {PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE.toInt(), "", ""});
                _markup.SetElement(i, new MarkupFragment(new PTXMLTag(rows)));
            }
            IPersistentPagelet pagelet = null == request.GetPageletLibraryName() ? null
                    : new ResourceHelper().getPageletByName(request.GetPageletLibraryName(), request.GetPageletName());
            if (null != pagelet)
                request.SetPagelet(new Pagelet(pagelet));
            requests.add(request);
        }
        return requests;
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new InjectTag();
    }
}
