/*
 * Reads a portlet's public parameter definitions once, in the constructor, wraps each in a
 * DynamicPageletParameterType in iteration order, and serves that list afterward. No payload
 * schema is offered, and the setter ignores its input.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.PageletParameterType;
import com.oracle.technology.products.webcenter.ensemble.PageletParametrizationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.container.PublicParameterDef;

public class DynamicPageletParametrizationType implements
    PageletParametrizationType, DynamicObject
{
      private Portlet m_portlet;
      private List<PageletParameterType> m_paramList;

      DynamicPageletParametrizationType(Portlet portlet)
      {
        m_portlet = portlet;
        m_paramList = new ArrayList<PageletParameterType>();
    
        // Only getPublicParameterDefs can throw the checked PortletException here, so on failure
        // the list stays empty rather than partly filled, and the constructor still completes.
        try
        {
          Iterator iter = portlet.getPublicParameterDefs();
          while (iter.hasNext())
          {
            PublicParameterDef paramDef = (PublicParameterDef)iter.next();
            DynamicPageletParameterType param = new DynamicPageletParameterType(paramDef);
            m_paramList.add(param);
          }
        }
        catch (PortletException pe)
        {
          Logger.getLogger(DynamicPageletParametrizationType.class.getName()).log(
              Level.WARNING, "Could not read the portlet's public parameter definitions", pe);
        }
      }

      /**
       * Returns the internal list itself, not a copy, so changes made by a caller show up in later
       * calls.
       */
      public List getParameter()
      {
        return m_paramList;
      }

      public void setPayloadschema(String value)
      {
      }

      public String getPayloadschema()
      {
        return null;
      }
}
