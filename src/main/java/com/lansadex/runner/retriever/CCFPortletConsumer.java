/*
 * Fetches a WSRP portlet's markup through the portlet container for one pagelet request and stores
 * either the rendition or error markup on that request. fetchWSRPPortlet derives producer, portlet
 * and context ids from the persistent pagelet, then looks for a per-context copy of the portlet.
 * If there is none, it falls back to a legacy copy from the same producer or to the offered
 * portlet, and copies that source when it is copyable. It then builds a runnable, feeds it
 * matching tag pagelet parameters as public parameters, applies the mapped mode, processes an
 * action if there is one, and renders. Failures inside the fetch are caught and written back to
 * the request as stack-trace markup rather than thrown.
 */
package com.lansadex.runner.retriever;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.ccf.PortletModeMapper;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPagelet;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.PageletHTTPErrorMode;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.PageletUtils;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.shared.ccf.CCFUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.ActionResult;
import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletContainer;
import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.PortletRendition;
import oracle.portlet.client.container.Producer;
import oracle.portlet.client.container.PublicParameter;
import oracle.portlet.client.container.RunnablePortlet;

public class CCFPortletConsumer extends PTRunnerObject {

    /**
     * Created eagerly when the class loads, bound to the ApplicationService application;
     * getInstance always returns this one object, and the class declares no per-request fields, so
     * calls share only the inherited logger.
     */
    private static CCFPortletConsumer INSTANCE = new CCFPortletConsumer( ApplicationService.getInstance() );

    private CCFPortletConsumer( IRunnerApplication app ) {
        super( app, AppLoggingComponent.LOGGER_RETRIEVER );
    }

    public static CCFPortletConsumer getInstance() {
        return INSTANCE;
    }

    /**
     * Results go to pageletRequest: the rendition on success, or the exception, error code, error
     * text and body chunks on failure. Exceptions inside the try are swallowed, but URL parsing
     * and id derivation before it can still throw to the caller.
     */
    public void fetchWSRPPortlet( PageletRequest pageletRequest, IIntermoduleData intermoduleData ) throws Exception {
        HttpServletRequest request = intermoduleData.getHttpServletRequest();
        // getRequestURL gives the URL without its query string, so only scheme, host and path are
        // recorded here.
        pageletRequest.SetRequestURL( new URL( request.getRequestURL().toString() ) );

        // get pagelet information
        IPagelet pagelet = pageletRequest.GetPagelet();
        IPersistentPagelet pageletAdapter = pagelet.getPersistentPagelet();
        String producerId = pageletAdapter.getWSRPProducerID();
        String offeredPortletId = pageletAdapter.getWSRPPortletID();
        String contextId = getContextId( pageletRequest, request );
        // Example: offered id "offeredPortlets/news" in context "defaultContext" gives
        // copiedPortletId "news_defaultContext", and with producer "prodA" the MDS id below
        // becomes "prodA/news_defaultContext".
        String copiedPortletId = getPortletCopyId( offeredPortletId, contextId );
        // Falls back to 1 when the pagelet instance id is missing or not numeric.
        int clientId = getPortletClientId( pageletRequest );
        String offeredPortletMdsId = CCFUtil.getOfferedPortletFullId( producerId, offeredPortletId );
        String copiedPortletMdsId = producerId + "/" + copiedPortletId;

        try {
            // Runs on every fetch so the container is set up before PortletContainerInstance.get
            // is asked for it.
            ADFAdapter.init(); // just in case we haven't initialized yet
            PortletContainer pc = PortletContainerInstance.get();
            if( pc == null ) {
                throw new RunnerException( RunnerErrorCode.PAGELET_UNKNOWN_ERROR,
                        "PortletContainerInstance returned null" );
            }

            // find the copied portlet instance before we go looking for the original
            Portlet portlet = getPortlet( pc, copiedPortletMdsId, false );
            // Looked up up front so a legacy copy can be checked against the same producer before
            // it is reused.
            Producer producer = pc.getProducerById( producerId );
            boolean justCopied = false;
            if( portlet == null ) {
                m_logger.Debug( "Didn't find portlet copy " + copiedPortletMdsId );
                Portlet sourcePortlet;
                String sourcePortletMdsId;
                // Legacy copies live under a fixed prefix, e.g.
                // "/oracle/adf/portlet/news_defaultContext"; one is used only when it exists and
                // its producer equals this pagelet's producer.
                String legacyCopyMdsId = "/oracle/adf/portlet/" + copiedPortletId;
                sourcePortletMdsId = legacyCopyMdsId;
                sourcePortlet = getPortlet( pc, legacyCopyMdsId, false );
                Producer srcProducer = null;
                if( sourcePortlet != null ) {
                    srcProducer = sourcePortlet.getProducer();
                }
                // A legacy copy from another producer, or a missing one, sends the lookup to the
                // offered portlet instead.
                if( srcProducer == null || !srcProducer.equals( producer ) ) { // didn't find the right source portlet
                    sourcePortletMdsId = offeredPortletMdsId; // this portlet HAS to exist in MDS
                    // throwException is true here, so a failed lookup of the offered portlet
                    // propagates to the catch below and is reported as a pagelet error.
                    sourcePortlet = getPortlet( pc, offeredPortletMdsId, true );
                    m_logger.Debug( "Found offered portlet " + offeredPortletMdsId );
                }
                else {
                    // for legacy portlets, use the existing portlet as source
                    m_logger.Debug( "Found legacy copy " + legacyCopyMdsId );
                }
                // The copy is stored under copiedPortletMdsId, so later requests in the same
                // context find it in the first lookup and skip copying; a non-copyable source is
                // shared by every context.
                if( sourcePortlet.isCopyable() ) {
                    m_logger.Info( "Copying source portlet " + offeredPortletMdsId );
                    portlet = sourcePortlet.copy( offeredPortletId, copiedPortletMdsId );
                    justCopied = true;
                    m_logger.Info( "Copied portlet to " + copiedPortletMdsId );
                }
                else {
                    m_logger.Debug( "Portlet not copyable " + offeredPortletMdsId );
                    // use the source portlet as is
                    portlet = sourcePortlet;
                }
            }
            else {
                m_logger.Debug( "Found copied portlet instance " + copiedPortletMdsId );
            }

            RunnablePortlet runnable = portlet.newRunnable();
            // The client id from the pagelet instance id distinguishes runnable instances of the
            // same portlet.
            runnable.init( clientId );

            Collection <ITagPageletParameter> pageletParams = pageletRequest.GetTagPageletParameters();
            // Indexed by name so each public parameter can be matched in one lookup; when names
            // repeat, the last tag parameter wins.
            HashMap <String, ITagPageletParameter> consumerParamMap = new HashMap <>();
            for( ITagPageletParameter consumerParam : pageletParams ) {
                consumerParamMap.put( consumerParam.getName(), consumerParam );
            }
            portlet.getPublicParameterDefs();
            // need to use runnable to maintain order
            List <PublicParameter> publicParams = runnable.getPublicParameters();
            for( PublicParameter publicParam : publicParams ) {
                String paramName = publicParam.getName();
                m_logger.Debug( "Found public parameter " + publicParam );
                // Only names the consumer supplied get a value, always as a single-element array;
                // other public parameters keep whatever the runnable reported.
                if( consumerParamMap.containsKey( paramName ) ) {
                    publicParam.setValues( new String[] {consumerParamMap.get( paramName ).getValue()} );
                }
            }
            // The edited list is written back as a whole so the runnable sees the new values in
            // its own order.
            runnable.setPublicParameters( publicParams );

            // apply the consumer's portlet mode and window state
            PortletModeMapper.getInstance().applyPortletMode( request, pageletRequest, runnable );

            boolean processedAction = false;
            // Action requests run processAction first, and the mode and window state from its
            // result replace the mapped ones so the following render uses them.
            if( runnable.isAction() == true )  // place any code to run ONLY for action requests before here
            {
                m_logger.Debug( "Processing portlet action " + portlet );

                ActionResult result = runnable.processAction();

                runnable.setMode( result.getMode() );
                runnable.setWindowState( result.getWindowState() );
                processedAction = true;
            }

            // The rendition has to be prepared before getRendition is read.
            runnable.prepareRendition();

            PortletRendition rendition = runnable.getRendition();
            String content = rendition.getContentString();
            m_logger.Debug( "Got WSRP portlet markup: " + content );
            // Markup whose root html element carries this class flags the intermodule data as an
            // ADF resource request.
            if( content.contains( "<html class=\"p_AFMaximized\"" ) ) {
                intermoduleData.setAdfResourceRequest( true );
            }
            pageletRequest.SetPortletRendition( rendition );

        }
        catch( Exception e ) {
            // Error reporting: the exception is stored, its hashCode becomes the error code and
            // its localized message the error text, and the body is replaced with the stack trace.
            m_logger.Error( e, "Error fetching CCF portlet [" + pagelet.getLibraryName() + ":" +
                               pagelet.getName() + "]" );
            pageletRequest.SetException( e );
            pageletRequest.SetError( e.hashCode(), e.getLocalizedMessage() );
            pageletRequest.SetBodyListChunks( getExceptionAsMarkupList( e ) );
            pageletRequest.GetBodyDisplayElement();
            // Only the two forward-error modes also append the error text into the body display
            // element.
            if( pageletRequest.GetHTTPErrorMode() == PageletHTTPErrorMode.FORWARD_ERROR_FULLPAGE ||
                pageletRequest.GetHTTPErrorMode() == PageletHTTPErrorMode.FORWARD_ERROR_INLINE ) {
                pageletRequest.GetBodyDisplayElement().AddInnerHTMLString( pageletRequest.GetErrorText() );
            }
        }
    }

    /**
     * Converts the stack trace of an exception into a markup list.
     *
     * @param e the exception
     *
     * @return the stack trace as a markup list
     */
    private XPArrayList getExceptionAsMarkupList( Throwable e ) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter( writer );
        e.printStackTrace( pw );
        XPArrayList errorMarkup = new XPArrayList();
        errorMarkup.Add( new MarkupFragment( writer.toString() ) );
        return errorMarkup;
    }

    /**
     * Parses the pagelet instance id as the portlet client id; e.g. "42" gives 42, null or ""
     * gives 1, and "abc" logs the NumberFormatException and gives 1.
     */
    private int getPortletClientId( PageletRequest pageletRequest ) {
        int clientId = 1;   // default value
        String instanceId = pageletRequest.GetPageletInstanceID(); // portlet "clientid"
        if( instanceId != null && !instanceId.isEmpty() ) {
            try {
                clientId = Integer.valueOf( instanceId );
            }
            catch( NumberFormatException e ) {
                m_logger.Error( e, "Pagelet instance id is not a number. Defaulting to portlet client id of 1" );
            }
        }
        return clientId;
    }

    // necessary to split up instances of the same portlet
    private String getContextId( PageletRequest pageletRequest, HttpServletRequest httpRequest ) {
        // Copies are keyed by this id, so pagelets with contexts "p1" and "p2" get separate
        // portlet copies, while every request with no context shares the "defaultContext" copy.
        String contextId = pageletRequest.GetContext();
        if( contextId == null || contextId.isEmpty() ) {
            // fall back to a default context
            contextId = "defaultContext";
        }
        return contextId;
    }

    /**
     * Returns null when the container throws and throwException is false, and rethrows the
     * original exception when it is true; a null from the container itself passes through either
     * way.
     */
    private Portlet getPortlet( PortletContainer container, String portletId, boolean throwException ) throws
                                                                                                       Exception {
        Portlet mdsPortlet = null;
        try {
            mdsPortlet = container.getPortletById( portletId );
        }
        catch( Exception e ) {
            if( throwException == true ) {
                throw e;
            }
        }
        return mdsPortlet;
    }

    /**
     * Only the first "offeredPortlets/" match is cut; e.g. "a/offeredPortlets/weather" with
     * context "ctx" gives "weather_ctx", and "weather" without the prefix gives the same.
     */
    private String getPortletCopyId( String portletId, String context ) {
        // strip everything up to and including the "offeredPortlets/" prefix, if present
        int prefixIdx = portletId.indexOf( "offeredPortlets/" );
        if( prefixIdx >= 0 ) {
            portletId = portletId.substring( prefixIdx + "offeredPortlets/".length() );
        }

        // one copy of the original portlet per context
        return portletId + "_" + context;
    }

    /**
     * Rebuilds the request URL with its pagelet query parameters, leaving out chrome (mode)
     * parameters and URL-encoding each value as UTF-8; e.g. a=1, b="x y" and a chrome param give
     * "...?a=1&b=x+y", in HashMap iteration order.
     */
    private String getBaseUrl( HttpServletRequest request ) {
        StringBuffer baseUrl = request.getRequestURL();

        HashMap<String, String> qsParams = PageletUtils.GetPageletRequestParams( request.getParameterMap() );
        int idx = 0;
        for( String key : qsParams.keySet() ) {
            if( PortletModeMapper.isChromeParam( key ) ) {
                // skip portlet mode parameters so the instance starts in its default mode
                continue;
            }
            else {
                String val = qsParams.get( key );
                // A null value is sent as an empty string, giving "key=".
                if( val == null ) {
                    val = "";
                }
                char c;
                try {
                    val = URLEncoder.encode( val, "UTF-8" );
                    // idx counts only appended parameters, so skipped chrome parameters never move
                    // the '?' off the first one kept.
                    c = ( idx == 0 ) ? '?' : '&';
                }
                catch( UnsupportedEncodingException e ) {
                    m_logger.Error( e, "Error encoding qs parameter " + val );
                    // An encoding failure stops appending, and the URL keeps the parameters added
                    // so far.
                    break;
                }
                baseUrl.append( c ).append( key ).append( '=' ).append( val );
                ++idx;
            }
        }

        return baseUrl.toString();
    }
}
