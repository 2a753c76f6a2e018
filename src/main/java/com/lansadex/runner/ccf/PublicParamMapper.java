package com.lansadex.runner.ccf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.PublicParameter;
import oracle.portlet.client.container.RunnablePortlet;

/**
 * Public pagelet parameter-related functionality
 */
public class PublicParamMapper
{
  public static final String PARAM_PORTLET_NAV_VALUES="wsrp-navigationalValues";
  private static final String NAV_VALUES_SESSION_ATTR_PREFIX="PortletPubNavValues";
  
  // Singleton
  private static PublicParamMapper INSTANCE=new PublicParamMapper();
  protected PublicParamMapper()
  {   
  }
  public static PublicParamMapper getInstance()
  {
    return INSTANCE;
  }
  
  
  protected String paramNamesToJSONList(List pubParams)
  {
    return paramNamesToJSONList(pubParams,false,null);
  }
  /**
   * Convert a list of public parameters into a JSON-compatible list
   */
  protected String paramNamesToJSONList(List pubParams, boolean prependSourceID, String sourceID)
  {
    if(pubParams!=null) 
    { 
      StringBuilder sb=new StringBuilder();
      sb.append("[");
      
      if(prependSourceID)
      {
        if(sourceID==null)
          sourceID = "$$TOKEN$$";
        sb.append(sourceID);
        sb.append(", ");
      }
      
      int i=0;
      Iterator itr=pubParams.iterator();
      if(itr!=null)
      {   
        while(itr.hasNext())
        {
          PublicParameter param=(PublicParameter)itr.next();
          if (i>0) sb.append(", ");
          sb.append("'");
          sb.append(escapeJsString(String.valueOf(param.getName())));
          sb.append("'");
          i++;
        }

      }
      sb.append("]");
      System.out.println("Public param list: "+sb.toString());
      return sb.toString();     
    }
    return null;
  }
  
  /**
   * Escape text for use inside a quoted JavaScript string literal in an inline script
   */
  private static String escapeJsString(String s)
  {
    StringBuilder out = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      switch (ch)
      {
        case '\\': out.append("\\\\"); break;
        case '\'': out.append("\\'"); break;
        case '"': out.append("\\\""); break;
        case '/': out.append("\\/"); break;
        default:
          if (ch < 0x20 || ch == '<' || ch == '>' || ch == '&' || ch == 0x2028 || ch == 0x2029)
            out.append(String.format("\\u%04x", (int) ch));
          else
            out.append(ch);
      }
    }
    return out.toString();
  }

  /**
   * Convert a list of public parameters into a JSON-compatible map of {name:'value'} pairs
   */
  protected String paramPairsToJSONMap(List pubParams)
  {
    if(pubParams!=null) 
    {
      StringBuilder sb=new StringBuilder();
      sb.append("{");
      
      int i=0;
      Iterator itr=pubParams.iterator();
      if(itr!=null)
      {   
        while(itr.hasNext())
        {
          PublicParameter param=(PublicParameter)itr.next();
          if (i>0) sb.append(", ");
          sb.append("'");
          sb.append(escapeJsString(String.valueOf(param.getName())));
          sb.append("':'");
          if(firstValue(param)!=null)
            sb.append(escapeJsString(firstValue(param)));
          sb.append("'");
          i++;
        }
      }
      sb.append("}");
      System.out.println("Public param map: "+sb.toString());
      return sb.toString();      
    }
    return null;
  }
  
  /**
   * The value of a public parameter: the first of its values, or null if it has none
   */
  private static String firstValue(PublicParameter param)
  {
    String[] values = param.getValues();
    return values == null || values.length == 0 ? null : values[0];
  }
  
  /**
   * Save current public parameter values into session
   */
  @SuppressWarnings("unchecked")
  public void saveValuesToSession(List publicParams, int portletClientId, HttpServletRequest request)
  {
    if( (publicParams==null) || (publicParams.size()<=0) ) return;
    
    HttpSession session=request.getSession(true);
    String sessionKey=NAV_VALUES_SESSION_ATTR_PREFIX+"."+portletClientId;
    Map<String,String> paramMap = (Map<String,String>)session.getAttribute(sessionKey);
 
    if(paramMap==null)
    {
      synchronized (session)
      {
        paramMap = (Map<String,String>)session.getAttribute(sessionKey);
        if(paramMap==null)
        {
          paramMap = new HashMap<String,String>();
          session.setAttribute(sessionKey, paramMap);
        }
      }
    }
    Iterator itr = publicParams.iterator();
    if(itr!=null)
    {
      while(itr.hasNext())
      {
        PublicParameter param=(PublicParameter)itr.next();
        paramMap.put(param.getName(), firstValue(param));
        System.out.println("Saving param into session: "+param.getName()+":"+param.getValues());
      }
      session.setAttribute(sessionKey, paramMap);
    }
    
  }
  
  /**
   * For a list of new public parameters (potentially same as old ones), return the ones that changed their value
   */
  public List getModifiedParams(List publicParams, int portletClientId, HttpServletRequest request)
  {
    if( (publicParams==null) || (publicParams.size()<=0) ) return null;
    
    List modifiedParams = new ArrayList();
    
    HttpSession session=request.getSession(true);
    String sessionKey=NAV_VALUES_SESSION_ATTR_PREFIX+"."+portletClientId;
    Map paramMap = (Map)session.getAttribute(sessionKey);
    
    if(paramMap!=null)
    {
      Iterator itr = publicParams.iterator();
      if(itr!=null)
      {
        while(itr.hasNext())
        {
          PublicParameter newParam=(PublicParameter)itr.next();
          String newValue=firstValue(newParam);
          String oldValue=(String)paramMap.get(newParam.getName());
          boolean diff=true;
          if(oldValue==newValue)
            diff=false;
          else if((oldValue!=null) && (newValue!=null))
          {
            diff = !oldValue.equals(newValue);
          }
            
          if(diff)
          {
            modifiedParams.add(newParam);
            System.out.println("** New param value for "+newParam.getName()+":"+newParam.getValues());
            
          }
        }
      }
      
    }
    return modifiedParams;
  }
  
  /**
   * Render public param placeholder in the template with a JS placeholder from public parameters
   */
  public String renderPortletPublicParamJS(String template, int nStart, int nEnd, List publicParams, HttpServletRequest request)
  {
    // Replace the template section between nStart and nEnd with the list of parameter names,
    // then fill in the request URI placeholder
    String requestUri = request.getRequestURI();
    StringBuilder sb = new StringBuilder();
    sb.append(template.substring(0,nStart));
    sb.append(paramNamesToJSONList(publicParams));
    sb.append(template.substring(nEnd));
    String myTemplate = sb.toString();
    
     return myTemplate.replace("$$PORTLET REQUEST URI$$", requestUri);
  }
  
  /**
   * Render the event-raising JS call
   */
  public String renderRaiseEventJS(List publicParams, List modifiedPublicParams, HttpServletRequest request)
  {
    if( (modifiedPublicParams==null) || (modifiedPublicParams.size()<=0) ) return null;
    String paramMapJSON = paramPairsToJSONMap(modifiedPublicParams);
    String modifiedParamsList = paramNamesToJSONList(modifiedPublicParams,true, null);
    StringBuilder sb = new StringBuilder();
    sb.append("<script type=\"text/javascript\">");
    sb.append("if (!_myWsrpPortlet$$TOKEN$$) {\n");
    sb.append("  alert('Could not locate the corresponding PTPortlet object to raise events on the page.');\n");
    sb.append("} else {\n");
      sb.append("  _myWsrpPortlet$$TOKEN$$.raiseEvent('onNewPublicData', ");
      sb.append(paramMapJSON);
      sb.append(");\n");
      sb.append("  _myWsrpPortlet$$TOKEN$$.raiseEvent('onRefreshRequest', ");
      sb.append(modifiedParamsList);
      sb.append(");\n");
    sb.append("}");
    sb.append("</script>");
    return sb.toString();
  }
  
  /**
   * Render the event-raising JS call, for use by an IFrame pagelet
   */
  public String renderRaiseIFrameEventJS(List publicParams, List modifiedPublicParams, 
                                      int ensemblePageletInstanceId, HttpServletRequest request)
  {
    if( (modifiedPublicParams==null) || (modifiedPublicParams.size()<=0) ) return null;
    String paramMapJSON = paramPairsToJSONMap(modifiedPublicParams);
    String modifiedParamsList = paramNamesToJSONList(modifiedPublicParams,true, String.valueOf(ensemblePageletInstanceId));
    String myPortlet = "window.parent._myWsrpPortlet" + ensemblePageletInstanceId;
    StringBuilder sb = new StringBuilder();
    sb.append("<script type=\"text/javascript\">");
    sb.append("if (!").append(myPortlet).append(") {\n");
    sb.append("  alert('Could not locate the corresponding PTPortlet object to raise events on the page.');\n");
    sb.append("} else {\n");
    
      sb.append(myPortlet).append(".raiseEvent('onNewPublicData', ");
      sb.append(paramMapJSON);
      sb.append(");\n");
      sb.append(myPortlet).append(".raiseEvent('onRefreshRequest', ");
      sb.append(modifiedParamsList);
      sb.append(");\n");
      
    sb.append("}");
    sb.append("</script>");
    return sb.toString();
  }
  /**
   *<p>  Additional public params passed into the portlet can be passed as a single string.
   * The names of the parameters and their values are parsed using the following rules: 
     1. Parameter name and value are separated by an equals sign ( = )
     2. Each parameter name-value pair is separated by an ampersand ( & )
     3. An null value for a parameter is interpreted as an empty string

    For example -- state=SC&city=Greenville</p>

 */
  protected Map<String,String> parseValuesFromQS(String qs)
  {
    if((qs!=null) && (qs.length()>0))
    {
      String[] params = qs.split("&");
      Map<String,String> map = new HashMap<String,String>();
      for(String param : params)
      {
        String[] pair = param.split("=");
        String name = pair[0];
        String value=null;
        if (pair.length>1)
          value=pair[1];
        if(value==null)
          value="";
        map.put(name, value);
      }
      return map;
    }
    else
    {
      // No new params in this request
      return new HashMap<String,String>();
    }
  }
  
  /**
   * Apply public param values to the given portlet.
   */
  @SuppressWarnings("unchecked")
  public void applyPublicParamValues(HttpServletRequest request, RunnablePortlet rp) throws PortletException
  {
    String qs = request.getParameter(PARAM_PORTLET_NAV_VALUES);
    System.out.println("QS param value: "+qs);
    HttpSession session=request.getSession(true);
    String sessionKey=NAV_VALUES_SESSION_ATTR_PREFIX+"."+rp.getClientId();
    System.out.println("Session ID: "+session.getId());
    Map<String,String> paramMap = (Map<String,String>)session.getAttribute(sessionKey);
    if(paramMap==null)
      System.out.println("(No param map in session yet)");
    Map newParamValues= parseValuesFromQS(qs);
    
    // Apply values from the query string, the request or the session
    List pubParams = rp.getPublicParameters();
    if((pubParams!=null) && (pubParams.size()>0))
    {
      System.out.println("Setting public parameter values:");
      Iterator itr = pubParams.iterator();
      if(itr!=null)
      {
        while(itr.hasNext())
        {
          PublicParameter param = (PublicParameter)itr.next();
          System.out.println("Found param name: "+param.getName());
          String newVal = (String)newParamValues.get(param.getName());
          if(newVal==null)
          {
            // Try real request parameter
            newVal = request.getParameter(param.getName());
          }
          if(newVal!=null)
          {
            param.setValues(new String[] {newVal});
            System.out.println(param.getName()+": "+param.getValues());
          }
          // Get last remembered for this session
          else if(paramMap!=null)
          {
            param.setValues(new String[] { paramMap.get(param.getName()) });
            System.out.println("... using value from session: "+param.getValues());
          }
        }
      }
      
      // Remember latest values in session
      saveValuesToSession(pubParams, rp.getClientId(), request);
    }
    
    
  }

}
