/*
 * Turns the numeric mode ids a CCF portlet rendition supports into a localized mode menu for its
 * chrome, and applies a chosen mode back to the portlet on a later request.
 * renderPortletModeChooserUI fills a menu-item template once per known mode, each linking to a URL
 * from getModeSwitcherURL that carries _modeportlet and _modeid plus the current internal pagelet
 * parameters. applyPortletMode reads those same two parameters and otherwise falls back to a mode
 * derived from the preference editor type. isChromeParam lets callers recognize the parameter
 * names.
 */
package com.lansadex.runner.ccf;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.pagelets.PageletInjectParams;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.PageletUtils;
import com.lansadex.runner.pagelets.parameters.PageletParameterEditorTypes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.PortletRendition;
import oracle.portlet.client.container.RunnablePortlet;

/**
 * Provides utility methods for mapping a set of array integer values representing CCF portlet modes to
 * localized menu items, so as to render an appropriate mode menu in the chrome of a particular portlet.
 *
 */
public class PortletModeMapper {

    public static final String PARAM_PORTLET_MODE_PORTLET = "_modeportlet";
    public static final String PARAM_PORTLET_MODE_ID = "_modeid";
    public static final String PARAM_PORTLET_WINDOW_STATE_ID = "_windowstateid";

    /**
     * Single shared instance. The class keeps no per-request state, so one instance serves all
     * callers, and the protected constructor still allows subclasses.
     */
    private static PortletModeMapper INSTANCE = new PortletModeMapper();

    protected PortletModeMapper() {

    }

    public static PortletModeMapper getInstance() {
        return INSTANCE;
    }

    /**
     * Builds one menu entry per supported mode by putting the mode-switch URL and the localized
     * label into a copy of templateMenuItem, in the order the rendition lists its modes. For
     * example, modes {1, 4} give two copies: the first has the view label and _modeid=1, the
     * second the help label and _modeid=4. A null mode array yields an empty string.
     */
    public String renderPortletModeChooserUI(PortletRendition rendition, int portletClientId,
                                             String templateMenuItem, HttpServletRequest request) {

        int[] availableModes = rendition.getSupportedModes();

        IRunnerApplication application = ApplicationService.getInstance();
        II18NService i18nSvc = application.getI18NService();
        IPTMessageSet msgs = i18nSvc.getMessageSet(I18NMessageSets.PROXY_STRINGS);

        StringBuilder sb = new StringBuilder();

        if(availableModes != null) {
            for(int i=0;i<availableModes.length;i++) {
                String modeText = null;
                // Only ids 1 to 6, 9 and 10 have labels. Any other id leaves modeText null and
                // gets no menu entry.
                switch (availableModes[i]) {
                case 1: // view
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_VIEW);
                    break;
                case 2: // about
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_ABOUT);
                    break;
                case 3: // personalize
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_PERSONALIZE);
                    break;
                case 4: // help
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_HELP);
                    break;
                case 5: // customize
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_CUSTOMIZE);
                    break;
                case 6: // detail
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_DETAIL);
                    break;
                case 9: // print
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_PRINT);
                    break;
                case 10: // config
                    modeText = msgs.getString(ProxyStrings.MSG_ACTION_CONFIG);
                    break;
                } // end switch
                if(modeText != null) {
                    String s1 = templateMenuItem.replace(PortletRenderer.TOKEN_MENU_ITEM_URL,
                           getModeSwitcherURL(availableModes[i], portletClientId, request));
                    String s2 = s1.replace(PortletRenderer.TOKEN_MENU_ITEM, modeText);
                    sb.append(s2);
                }
            } // end for
        } // end if(availableModes != null)

        return sb.toString();

    }

    /**
     * Generates simple mode-switcher URL pointing back to this request URI
     *
     * @param mode the portlet mode id to switch to
     * @param portletClientId the id of the portlet whose mode is switched
     * @return the mode-switcher URL
     */
    protected String getModeSwitcherURL(int mode, int portletClientId, HttpServletRequest request) {

    	// For requestURI /portal/page, portletClientId 7 and mode 3, the result begins
    	// /portal/page?_modeportlet=7&_modeid=3. The incoming query string is not copied; only the
    	// internal pagelet parameters below are appended.
    	StringBuilder url = new StringBuilder();

    	// build the base URL
    	String requestURI = request.getRequestURI();
    	url.append(requestURI);
    	url.append("?");

    	// now let's add mode-specific parameters
    	//    _modeportlet
    	url.append(PARAM_PORTLET_MODE_PORTLET).append('=').append(portletClientId);

    	//    _modeid
    	url.append('&').append(PARAM_PORTLET_MODE_ID).append('=').append(mode);

        // now, let's preserve the current internal pagelet parameters

        HashMap<String, String> injectParams =
                PageletUtils.GetInternalPageletParams(request.getParameterMap());

        // Each kept parameter is appended as &key=value, with both sides UTF-8 form-encoded, in
        // HashMap iteration order. The jswrap parameter is always left out.
        if (injectParams != null) {
            for (String key : injectParams.keySet())
            {
            	//we don't want to keep the jswrap parameter
            	if(key.equals(PageletInjectParams.PGPARAM_JSWRAP.getParam()))
                {
                	continue;
                }
            	url.append('&').append(encodeURLComponent(key)).append('=')
            	        .append(encodeURLComponent(injectParams.get(key)));

            }
        }

    	return url.toString();
    }

    /**
     * Null becomes an empty string, so a null value is emitted as key=. Every Java platform must
     * support UTF-8, so the catch only converts the checked exception.
     */
    private static String encodeURLComponent(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the mode id parameter is checked; the portlet id parameter may still be absent.
     */
    public boolean isPortletModeSet(HttpServletRequest request) {
        if(request.getParameter(PARAM_PORTLET_MODE_ID) != null)
            return true;
        return false;
    }

    /**
     * The default is view (1). It becomes personalize (3) for the pagelet preference editor or
     * customize (5) for the user preference editor. When both _modeid and _modeportlet are present
     * and _modeportlet differs from this pagelet's instance id, the method returns without calling
     * setMode. When they match, _modeid replaces the default. With only one of the two parameters
     * present, the default is applied.
     */
    public void applyPortletMode(HttpServletRequest servletRequest, PageletRequest pageletRequest, RunnablePortlet runnable) throws PortletException {
        // view mode
        int mode = 1;

        PageletParameterEditorTypes prefEditorType = pageletRequest.GetPrefpageName();

        if(prefEditorType != null)
        {
            if(prefEditorType.equals(PageletParameterEditorTypes.PAGELET_PREF_EDITOR))
            {
                // personalize mode
                mode = 3;
            }
            else if(prefEditorType.equals(PageletParameterEditorTypes.USER_PREF_EDITOR))
            {
                // customize mode
                mode = 5;
            }
        }

        String chromeMode = servletRequest.getParameter(PARAM_PORTLET_MODE_ID);
        String idParam = servletRequest.getParameter(PARAM_PORTLET_MODE_PORTLET);
        String instanceId = pageletRequest.GetPageletInstanceID();

        if(chromeMode != null && idParam != null) {
            if(!idParam.equals(instanceId))
                return;
            // A non-numeric _modeid makes parseInt throw NumberFormatException, and this method
            // does not catch it.
            mode = Integer.parseInt(chromeMode);
            runnable.setMode(mode);
        } else {
            runnable.setMode(mode);
        }
    }

    /**
     * True only for the three names this class defines: mode id, mode portlet and window state id.
     * Null gives false.
     */
    public static boolean isChromeParam(String param) {
        if(param == null)
            return false;
        if(!(param.equals(PARAM_PORTLET_MODE_ID) ||
                param.equals(PARAM_PORTLET_MODE_PORTLET) ||
                param.equals(PARAM_PORTLET_WINDOW_STATE_ID)))
            return false;
        return true;
    }
}
