/*
 * Wraps a portlet's markup in an HTML chrome template that carries its title, a mode menu and
 * optional public-parameter script. The constructor decides whether chrome is used at all, loads a
 * custom or default template through ClientLibrary, fills in the content height and records token
 * offsets with parseChromeTemplate. initPublicParamTemplate separately loads and indexes the
 * public-parameter script template. render cuts the template at the recorded offsets, fills in the
 * title, the menu from PortletModeMapper and the script from PublicParamMapper, and puts the
 * content between the two halves.
 */
package com.lansadex.runner.ccf;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.ClientLibrary;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.HTMLFragmenterService;
import com.lansadex.runner.pagelets.PageletInjectParams;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.portlet.client.container.PortletRendition;

public class PortletRenderer extends PTRunnerObject {

    /**
     * Title and content tokens have separate start and end markers because everything from the
     * start marker through the first following --> is cut out as one region.
     */
    public static final String TOKEN_START_PORTLET_TITLE = "<!-- $$PORTLET TITLE$$";
    public static final String TOKEN_END_PORTLET_TITLE = "-->";

    public static final String TOKEN_START_PORTLET_CONTENT = "<!-- $$PORTLET CONTENT$$";
    public static final String TOKEN_END_PORTLET_CONTENT = "-->";
    public static final String TOKEN_REPEAT_MENU_ITEM = "<!-- $$REPEAT MENU ITEM$$ -->";
    public static final String TOKEN_END_REPEAT_MENU_ITEM = "<!-- $$END REPEAT MENU ITEM$$ -->";
    public static final String TOKEN_MENU_ITEM = "<!-- $$MENU ITEM$$ -->";
    public static final String TOKEN_MENU_ITEM_URL = "$$MENU ITEM URL$$";
    public static final String TOKEN_PORTLET_CONTENT_URL = "$$PORTLET CONTENT URL$$";
    public final static String TOKEN_PUBLIC_PARAM_LIST = "$$PUBLIC PARAM LIST$$";
    public final static String TOKEN_CONTENT_HEIGHT = "$$CONTENT_HEIGHT$$";

    //subtracted from a numeric height parameter to leave room for the chrome
    public static final int CHROME_HEIGHT_REDUCER = 23;

    protected String m_chromeTemplatePath = null;
    protected String m_chromeTemplateRealPath = null;
    protected String m_chromeTemplate = null;
    protected String m_chromeMenuItem = null;

    /**
     * Offsets into m_chromeTemplate set by parseChromeTemplate; -1 means the token was not found.
     * Title and content end offsets point just past their closing -->. The menu offsets are paired
     * with token lengths so render can skip the marker text.
     */
    protected int m_nTitleStart = -1;
    protected int m_nTitleEnd = -1;
    protected int m_nMenuStart = -1;
    protected int m_nMenuStartLen = -1;
    protected int m_nMenuEnd = -1;
    protected int m_nMenuEndLen = -1;
    protected int m_nContentStart = -1;
    protected int m_nContentEnd = -1;

    /**
     * render applies the chrome only when both flags are true; otherwise it returns the bare
     * content.
     */
    protected boolean m_bTemplateRead = false;
    protected boolean m_bTemplateParsed = false;

    protected String m_publicParamTemplate = null;
    protected boolean m_bPublicParamRead = false;
    protected boolean m_bPublicParamParsed = false;
    /**
     * Index of the public param list token in m_publicParamTemplate and the index just after it.
     * Both are passed to PublicParamMapper along with the template.
     */
    protected int m_nPublicParamListStart = -1;
    protected int m_nPublicParamListEnd = -1;

  //intermodule data of the pagelet request
    protected IIntermoduleData m_intermoduleData;
    /**
     * Both flags stay false, so render adds no chrome, when the chrome parameter is none, or when
     * no chrome is named and the portlet supports exactly one mode. A null name loads the default
     * template. A named template that fails to load falls back to the default with a warning. The
     * height is filled in before parsing, so the recorded offsets match the final template text.
     */
    public PortletRenderer(PageletRequest pageletReq,
    	    IIntermoduleData intermoduleData) {
        super(ApplicationService.getInstance());

        m_intermoduleData = intermoduleData;

        String chromeFile = pageletReq.getChrome();
        if(chromeFile != null && chromeFile.equals("none")) {
            return;
        }
        if(chromeFile == null) {
            // no custom chrome requested
            PortletRendition portletRendition = pageletReq.getPortletRendition();
            int [] modes = portletRendition.getSupportedModes();
            if(modes.length == 1)
            //only one mode - no need to wrap with chrome in this case!
                return;            

        }

        m_bTemplateRead = readChromeTemplate(chromeFile);

        if(!m_bTemplateRead && chromeFile != null) {
            m_logger.Warn("Couldn't load custom chrome template, loading default template");
            m_bTemplateRead = readDefaultChromeTemplate();
        }
        
        setCssHeight(pageletReq);

        if(m_bTemplateRead) {
            m_bTemplateParsed = parseChromeTemplate();
        }
        else
            m_logger.Error("Cannot parse portlet chrome template");

    }
    /**
     * Uses the first tag parameter named height (case-insensitive); without one the value is 100%.
     * A number with an optional letter unit is reduced by CHROME_HEIGHT_REDUCER, and px is used
     * when there is no unit: 250 becomes 227px and 40em becomes 17em. Other values that match
     * \w+%?, such as 50% or auto, pass through unchanged. Anything else keeps 100%.
     */
    private void setCssHeight(PageletRequest pageletReq) {
    	String height = "100%"; 
    	Collection<ITagPageletParameter> params = pageletReq.GetTagPageletParameters();
    	for (ITagPageletParameter param : params) {
    		if (param.getName().equalsIgnoreCase("height")) {
    			String heightParam = param.getValue();
    			if (heightParam != null && !heightParam.isEmpty() && heightParam.matches("\\w+%?")) {  
    				if (heightParam.matches("\\d+[a-zA-Z]*")) {
    					Pattern pattern = Pattern.compile("(\\d+)([a-zA-Z]*)");
    					Matcher matcher = pattern.matcher(heightParam);
    					if (matcher.find()) {
    						try {
    							int num = Integer.valueOf(matcher.group(1));
    							num -= CHROME_HEIGHT_REDUCER;
    							String unit = "px";
    							if (matcher.groupCount()==2) {
    								String match = matcher.group(2);
    								if (!match.isEmpty()) {
    									unit = match;
    								}
    							}
    							height = num + unit;
    						} catch (Exception e) {
    							m_logger.Error(e, "Couldn't parse numeric value from height parameter "+heightParam);
    						}
    					}
    				} else {
    					height = heightParam;
    				}
    			}
    			// The loop stops at the first height parameter even when its value is rejected, so
    			// later height parameters are ignored.
    			break;
    		}
    	}
    	if (m_chromeTemplate != null) {
    		m_chromeTemplate = m_chromeTemplate.replace(TOKEN_CONTENT_HEIGHT, height);
    	}
	
}
    private boolean readDefaultChromeTemplate()
    {
    	return readChromeTemplate(null);
    }

    /**
     * A null path asks ClientLibrary for the built-in template, chosen by whether this is an ADF
     * resource request and by the request locale. Otherwise the file at path is read. Only
     * IOException is caught; in that case m_chromeTemplate keeps its earlier value and false is
     * returned.
     */
    private boolean readChromeTemplate(String path)
    {
        boolean success = false;

        try  {
            // Get the appropriate chrome to load, depending on whether this
            // request is an ADF one or not
            ClientLibrary clientLibrary = ClientLibrary.getMe(m_intermoduleData);
            if(path == null) {
            	m_chromeTemplate = clientLibrary.getChromeTemplateHtml(m_intermoduleData.isAdfResourceRequest(),
                		m_intermoduleData.getHttpServletRequest().getLocale());
            	success = true;
            } else {
            	m_chromeTemplate =  clientLibrary.readFile(path);
            	success = true;
            }
        } catch (IOException e) {
            m_logger.Warn(e, "Error reading chrome template");
        }
        return success;
    }

    public boolean isChromeTemplateRead() {
        return m_bTemplateRead;
    }

    public boolean isChromeTemplateParsed() {
        return m_bTemplateParsed;
    }

    public boolean isPublicParamTemplateRead() {
        return m_bPublicParamRead;
    }

    public boolean isPublicParamTemplateParsed() {
        return m_bPublicParamParsed;
    }
    /**
     * Every line read gets a trailing \n, and then the public param list token is located. Returns
     * true whenever reading succeeded, even if the token is absent; the parsed flag then stays
     * false and render adds no public-parameter script. Any exception returns false, including the
     * NullPointerException from a missing resource stream.
     */
    public boolean initPublicParamTemplate(String publicParamTemplatePath, ServletContext scontext) {
        try
        {
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(scontext.getResourceAsStream(publicParamTemplatePath)));

            StringBuilder sb = new StringBuilder();

            for(String s = reader.readLine();s != null;)
            {
                sb.append(s);
                sb.append("\n");
                s = reader.readLine();
            }

            reader.close();

            m_publicParamTemplate = sb.toString();
            m_bPublicParamRead = true;

            System.out.println("Successfully read public-param template from " + publicParamTemplatePath);
            System.out.println("Public-param template: " + m_publicParamTemplate);

            if(m_publicParamTemplate != null)
            {
                m_nPublicParamListStart = m_publicParamTemplate.indexOf(TOKEN_PUBLIC_PARAM_LIST);
                if(m_nPublicParamListStart > -1)
                {
                    m_nPublicParamListEnd = m_nPublicParamListStart + TOKEN_PUBLIC_PARAM_LIST.length();
                    if(m_nPublicParamListEnd <= m_publicParamTemplate.length())
                        m_bPublicParamParsed = true;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Title and menu regions are optional, but an opening token without its closing token fails
     * the parse. The content region is required: lastIndexOf picks the last content start token,
     * and its --> is searched from there. The menu end token is searched from the template start,
     * and the text between the two menu markers becomes the per-item template.
     */
    protected boolean parseChromeTemplate() {

        m_nTitleStart = m_chromeTemplate.indexOf(TOKEN_START_PORTLET_TITLE);
        if(m_nTitleStart >= 0) {
            m_nTitleEnd = m_chromeTemplate.indexOf(TOKEN_END_PORTLET_TITLE, m_nTitleStart);
            if(m_nTitleEnd < 0) {
                m_logger.Error("Invalid chrome template");
                return false;
            }
            m_nTitleEnd += TOKEN_END_PORTLET_TITLE.length();
        }

        m_nMenuStart = m_chromeTemplate.indexOf(TOKEN_REPEAT_MENU_ITEM);
        if(m_nMenuStart >= 0) {
            m_nMenuStartLen = TOKEN_REPEAT_MENU_ITEM.length();
            m_nMenuEnd = m_chromeTemplate.indexOf(TOKEN_END_REPEAT_MENU_ITEM);
            if(m_nMenuEnd < 0) {
                m_logger.Error("Invalid chrome template");
                return false;
            }
            m_nMenuEndLen = TOKEN_END_REPEAT_MENU_ITEM.length();

            m_chromeMenuItem = m_chromeTemplate.substring(m_nMenuStart + m_nMenuStartLen, m_nMenuEnd);
        }

        m_nContentStart = m_chromeTemplate.lastIndexOf(TOKEN_START_PORTLET_CONTENT);

        if(m_nContentStart < 0) {
            m_logger.Error("Cannot find required token in chrome template: <!-- $$PORTLET CONTENT$$ -->");
            return false;
        }

        m_nContentEnd = m_chromeTemplate.indexOf(TOKEN_END_PORTLET_CONTENT, m_nContentStart);
        if(m_nContentEnd < 0) {
            m_logger.Error("Cannot find required token in chrome template: <!-- $$PORTLET CONTENT$$ -->");
            return false;
        }
        m_nContentEnd += TOKEN_END_PORTLET_CONTENT.length();

        return true;
    }

    /**
     * When given, modifiedContent replaces the rendition's content. The first half is the template
     * up to the content token, with the title and menu filled in and any public-parameter script
     * appended. The second half is everything after the content token's -->.
     */
    public String render(PortletRendition rendition, int portletClientId,
                         List publicParams, List modifiedPublicParams,
                         HttpServletRequest request, String modifiedContent) {

        String portletContent = rendition.getContentString();
        // The removal steps below cut each _modeid= or jswrap= pair from its name up to and
        // including the next &. A pair with no & after it is left as is.
        if(modifiedContent != null) {
           portletContent = modifiedContent;
        }

        //remove chrome parameters
       portletContent = portletContent.replaceAll(PortletModeMapper.PARAM_PORTLET_MODE_ID + "=.*?\\&","");
       //remove the jswrap parameter as well
       portletContent = portletContent.replaceAll(PageletInjectParams.PGPARAM_JSWRAP.getParam() +"=.*?\\&","");

       if(isChromeTemplateRead() && isChromeTemplateParsed()) {

            if(m_chromeTemplate != null) {

                String portletMenu = "";
                // The menu is built only when the template had a repeat menu item region.
                if(m_chromeMenuItem != null && m_nMenuStart >= 0) {
                    portletMenu = PortletModeMapper.getInstance().
                            renderPortletModeChooserUI(rendition, portletClientId, m_chromeMenuItem, request);

                }

                StringBuilder chromeFirstHalf = new StringBuilder();

                // Each layout copies the template text around the regions and drops the token text
                // itself. With the menu before the title, for example, the output is: text before
                // the menu, the menu entries, the text between the menu end and the title, the
                // title, then the text up to the content token.
                if(m_nTitleStart >= 0) {
                    if(m_nMenuStart >= 0 && m_nMenuStart < m_nTitleStart) {
                        chromeFirstHalf.append(m_chromeTemplate.substring(0, m_nMenuStart));
                        chromeFirstHalf.append(portletMenu);
                        chromeFirstHalf.append(m_chromeTemplate.substring(m_nMenuEnd + m_nMenuEndLen, m_nTitleStart));
                        chromeFirstHalf.append(rendition.getTitle());
                        chromeFirstHalf.append(m_chromeTemplate.substring(m_nTitleEnd, m_nContentStart));
                    } else {
                        chromeFirstHalf.append(m_chromeTemplate.substring(0, m_nTitleStart));
                        chromeFirstHalf.append(rendition.getTitle());
                        if(m_nMenuStart >= 0) {
                            chromeFirstHalf.append(m_chromeTemplate.substring(m_nTitleEnd, m_nMenuStart));
                            chromeFirstHalf.append(portletMenu);
                            chromeFirstHalf.append(m_chromeTemplate.substring(m_nMenuEnd + m_nMenuEndLen, m_nContentStart));
                        } else {
                            chromeFirstHalf.append(m_chromeTemplate.substring(m_nTitleEnd, m_nContentStart));
                        }
                    }
                } else {
                    if(m_nMenuStart >= 0) {
                        chromeFirstHalf.append(m_chromeTemplate.substring(0, m_nMenuStart));
                        chromeFirstHalf.append(portletMenu);
                        chromeFirstHalf.append(m_chromeTemplate.substring(m_nMenuEnd + m_nMenuEndLen, m_nContentStart));
                    } else {
                        chromeFirstHalf.append(m_chromeTemplate.substring(0, m_nContentStart));
                    }
                }

                if(publicParams != null) {

                    // Script is added only when there are public params and the public-param
                    // template was both read and parsed. The raise-event script also needs
                    // modified params.
                    if(publicParams.size() > 0 && m_bPublicParamRead && m_bPublicParamParsed) {
                        String publicParamJS = PublicParamMapper.getInstance().
                                renderPortletPublicParamJS(m_publicParamTemplate,
                                        m_nPublicParamListStart, m_nPublicParamListEnd, publicParams, request);

                        if(publicParamJS != null)
                            chromeFirstHalf.append(publicParamJS);

                        if(modifiedPublicParams != null && modifiedPublicParams.size() > 0) {
                            String raiseEventJS = PublicParamMapper.getInstance().
                                    renderRaiseEventJS(publicParams, modifiedPublicParams, request);
                            if(raiseEventJS != null)
                                chromeFirstHalf.append(raiseEventJS);
                        }

                    }


                }

                String chromeSecondHalf = m_chromeTemplate.substring(m_nContentEnd);

                // now, inject the content of the portlet

                HTMLFragmenterService fragSvc = new HTMLFragmenterService();
                fragSvc.init(portletContent);

                // For a full HTML page, the chrome halves go at the start and end of its body
                // rather than around the whole markup. Fragment content is simply placed between
                // them.
                if(fragSvc.isFullPage()) {
                    fragSvc.prependBodyContents(chromeFirstHalf.toString());
                    fragSvc.appendBodyContents(chromeSecondHalf);

                    return fragSvc.getMarkup().toString();
                }

                chromeFirstHalf.append(portletContent);
                chromeFirstHalf.append(chromeSecondHalf);

                return chromeFirstHalf.toString();
            }
        }
        return portletContent;
    }
}
