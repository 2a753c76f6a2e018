/*
 * Stores a raw query string and answers parameter lookups from a map built on first demand. The
 * map is kept until setQueryString replaces the text. Parsing splits on "&" and "=", decodes
 * values as UTF-8 and keeps one value per name. Every lookup goes through getParametersMap, so the
 * map is built at most once per query string.
 */
package oracle.webcenter.pageletproducer.core.httputil.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.webcenter.pageletproducer.core.httputil.IUrlQuery;

import org.apache.commons.collections4.iterators.IteratorEnumeration;

/**
 * PTEnsUrlQuery is an implementation of the IUrlQuery interface.
 *
 * 
 */
public class PTEnsUrlQuery implements IUrlQuery {
	private String queryString;
    /**
     * Null means not parsed yet; setQueryString resets it so the next lookup parses again.
     */
    private Map<String, String[]> params = null;
    
    public PTEnsUrlQuery()
    {
        queryString = "";
    }
    
    public void setQueryString(String queryString) {
        this.queryString = queryString;
        params = null;
    }

        
    /**
     * This gets the query string
     * @return the query string
     */
    public String toString()
    {
        return queryString;
    }
    
    public boolean isEmpty()
    {
        return queryString.isEmpty();
    }
    
    public Map<String, String[]> getParametersMap() {
        if(params==null)
            params = createParametersMap();
        
        return params;
    }
    
    public Enumeration getParameterNames() {
        getParametersMap();
        
        // The enumeration walks the key set of the cached map, in HashMap order.
        return new IteratorEnumeration(params.keySet().iterator());
    }
    
    public String[] getParameterValues(String param) {
        getParametersMap();
        
        return params.get(param);
    }

    public String getParamValue(String param)
    {
        String[] rdecvalues = getParameterValues(param);
        
        // Each name maps to a one-element array, so the first value is the only one. An unknown
        // name gives null.
        if (rdecvalues == null || rdecvalues.length < 1)
            return null;

        return rdecvalues[0];
    }
        
    /**
     * This creates a map of the query parameters contained in the query string of the url
     * @return a map of the query parameters contained in the query string of the url
     */
    private HashMap<String, String[]> createParametersMap()
    {
        HashMap<String, String[]> params = new HashMap<String, String[]>();

        if (queryString==null || queryString.equalsIgnoreCase(""))
            return params;

        String qs = queryString;

        // Everything up to and including the first "?" is dropped, so "a=1" and "/p?a=1" parse
        // alike.
        int qsStart = qs.indexOf('?');
        if (qsStart >=  0)
            qs = qs.substring(qsStart+1);

        StringTokenizer tok1 = new StringTokenizer(qs,  "&");

        while (tok1.hasMoreTokens())
        {
            String parval = tok1.nextToken();
            // StringTokenizer drops empty tokens, and only the first two are read. "a=" and "a"
            // give an empty value, "=1" gives name "1" with an empty value, and "a=b=c" keeps "b".
            // Names are not decoded.
            StringTokenizer tok2 = new StringTokenizer(parval, "=");

            String rparam = tok2.hasMoreTokens() ? tok2.nextToken() : null;
            String rvalue = tok2.hasMoreTokens() ? tok2.nextToken() : null;

            if (rparam == null)
                continue;

            try
            {
                String rdecvalue = rvalue;
                if (rvalue!=null)
                    rdecvalue = URLDecoder.decode(rvalue, "UTF-8");
                else
                    rdecvalue="";

                String values[] = new String[1];
                values[0] = rdecvalue;

                // A repeated name replaces the earlier entry, so "a=1&a=2" maps a to ["2"].
                params.put(rparam, values);
            }
            catch (UnsupportedEncodingException e)
            {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException("Unsupported URL encoding, ", e);  // an assert of sorts
            }
            catch (Throwable t)
            {
                // Any other failure drops only that pair, such as an invalid "%" escape that makes
                // URLDecoder throw IllegalArgumentException.
                continue;
            }
        }

      return params;
    }        
}
