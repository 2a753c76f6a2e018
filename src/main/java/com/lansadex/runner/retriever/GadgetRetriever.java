/*
 * Builds the markup that injects an OpenSocial gadget into a pagelet. retrieveGadgetInjector
 * fetches gadget metadata through an OpenSocialClient bound to the container resource's internal
 * URL and tidies any "errors" node in it. It then has OpenSocialContainer generate the
 * gadget-parameter and injection scripts. The result becomes the request's only body chunk, with
 * an HTML UTF-8 content type: bare script when the request asks for JS wrapping, otherwise a full
 * HTML page that loads the gadget library and injects on body load.
 */
package com.lansadex.runner.retriever;

import HTTPClient.ParseException;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilLoggingService;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPagelet;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.resource.IRunnerResource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.core.pagelet.PageletInstance;
import oracle.webcenter.pageletproducer.opensocial.OpenSocialClient;
import oracle.webcenter.pageletproducer.opensocial.OpenSocialClientException;
import oracle.webcenter.pageletproducer.opensocial.OpenSocialContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GadgetRetriever {

    private Logger m_logger;

    /**
     * Each retriever gets its own java.util.logging logger under the retriever component, named
     * after this class.
     */
    public GadgetRetriever() {
        JavaUtilLoggingService logSvc = new JavaUtilLoggingService();
        m_logger = logSvc.GetJavaUtilLogger(AppLoggingComponent.LOGGER_RETRIEVER, getClass());
    }

    /**
     * Builds the markup used to inject an Opensocial gadget.
     * @param intermoduleData input
     * @param pageletRequest input AND output
     * @throws MalformedURLException
     * @throws ParseException
     * @throws OpenSocialClientException 
     * @throws IOException 
     * @throws EnsembleHttpClientException 
     */
    public void retrieveGadgetInjector(IIntermoduleData intermoduleData, PageletRequest pageletRequest)
            throws MalformedURLException, ParseException, OpenSocialClientException,
                   IOException, EnsembleHttpClientException {

        HttpServletRequest request = intermoduleData.getHttpServletRequest();
        PTEnsUrl requestUrl = new PTEnsUrl(request);

        // get pagelet information from pageletRequest object
        IPagelet pagelet = pageletRequest.GetPagelet();
        IPersistentPagelet pageletAdapter = pagelet.getPersistentPagelet();
        String gadgetUrl = pageletAdapter.getPageletURL();
        IRunnerResource containerRes = pageletAdapter.getResource();
        // The internal prefix is the base the OpenSocialClient talks to, while the external prefix
        // is passed along with the metadata request.
        String containerUrl = containerRes.getInternalURLPrefix();
        String resPrefix = containerRes.getExternalURLPrefix();
        
        boolean isPrefEditorRequest = false;
        if (pageletRequest.GetPrefpageName() != null) {
            isPrefEditorRequest = true;
        }

        // create PageletInstance representing this pagelet on this page
        PageletInstance pageletInstance = new PageletInstance(pageletAdapter.getLibraryName(),
                                                              pageletAdapter.getName(),
                                                              pageletRequest.GetContext());
        // The PageletInstance above, keyed by library, name and context, identifies this pagelet
        // on the page when the gadget params are built.
        OpenSocialClient osClient =
            new OpenSocialClient(intermoduleData, containerUrl);
        String defaultView = pageletAdapter.getDefaultView();
        // get gadget metadata as a JSONObject
        JSONObject gadgetMetadata =
            osClient.getGadgetMetadata(gadgetUrl, resPrefix, request, false, defaultView);
        // Replaced by the client's gadget URL after the metadata call, so the params below use
        // that URL instead of the stored pagelet URL.
        gadgetUrl = osClient.getGadgetUrl();
        // if the metadata has an "errors" node, log and strip it, and copy the
        // "url" field into "specUrl"
        try {
            // An "errors" array is logged, removed, and "url" copied to "specUrl"; if "url" is
            // missing, getString throws a JSONException that is only logged, leaving the metadata
            // without its errors node.
            if (gadgetMetadata.has("errors")) {
                JSONArray errors = gadgetMetadata.getJSONArray("errors");
                if (errors != null) {
                    m_logger.warning("Error retrieving gadget metadata: " + errors);
                    gadgetMetadata.remove("errors");
                    gadgetMetadata.put("specUrl", gadgetMetadata.getString("url"));
                }
            }
        } catch (JSONException e) {
            m_logger.log(Level.WARNING, "Unexpected error parsing gadget metadata", e);
        }

        // then construct injection script
        OpenSocialContainer osContainer = new OpenSocialContainer();
        // The params script ties the gadget to the pagelet's HTML element id and carries the
        // metadata and default view.
        String gadgetParamsJs =
            osContainer.getGadgetParams(request, pageletInstance, gadgetUrl,
                                        pageletRequest.GetHTMLElementID(),
                                        gadgetMetadata, defaultView);
        String gadgetInjectJs = osContainer.getGadgetInjectJs(request);
        MarkupFragment markup = null;
        // With JS wrapping, the params script and the injection call are returned back to back,
        // with no page around them.
        if (pageletRequest.GetJSWrap()) {
            // only the javascript
            markup = new MarkupFragment(gadgetParamsJs + gadgetInjectJs);
        } else {
            // javascript plus the required html page around it
            String gadgetLibsUrl = osContainer.getOpenSocialGadgetJsUrl(requestUrl);
            StringBuilder htmlBuilder = new StringBuilder();
            htmlBuilder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">")
                       .append("\n<html>")
                       .append("\n<head>")
                       .append("\n<script type='text/javascript' src='" + gadgetLibsUrl + "'></script>")
                       .append("\n<script type='text/javascript'>")
                       .append("\n")
                       .append(gadgetParamsJs)
                       .append("\nfunction init() { " + gadgetInjectJs + " }")
                       .append("\n</script>")
                       .append("\n</head>")
                       .append("\n<body onload='init()'></body>")
                       .append("\n</html>");
            markup = new MarkupFragment(htmlBuilder.toString());
        }
        
        // create the markup chunk list with the gadget injector markup
        XPArrayList markupChunks = new XPArrayList();
        markupChunks.Add(markup);
        // Replaces any existing body chunks with the single gadget markup fragment.
        pageletRequest.SetBodyListChunks(markupChunks);
        // Set for both branches, even when only script is returned.
        pageletRequest.SetContentType("text/html;charset=utf-8");
    }

}
