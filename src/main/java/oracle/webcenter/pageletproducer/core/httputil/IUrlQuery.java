/*
 * Read access to a URL query string: its raw text, whether it is empty, and its parameters.
 * Parameters can be read by name as a single value or as an array, as one map, or as an
 * enumeration of names. The per-name lookups and the name enumeration are all answers drawn from
 * the same parameter map, which an implementation may build once and keep.
 */
package oracle.webcenter.pageletproducer.core.httputil;

import java.util.Enumeration;
import java.util.Map;

public interface IUrlQuery
{
    /**
     * This gets the query string
     * @return the query string
     */  
    public String toString();
    
    /**
     * This determines if the query is empty or not
     * @return true if the query is empty.
     */
    boolean isEmpty();
    
    /**
     * This finds the value of a parsed request parameter
     * @param param the name of a request parameter
     * @return the value of the query parameter 
     */
    public String getParamValue(String param);

    /**
     * This allows for the caching of query parameters since it could be called multiple times, this occurs after parsing
     * the query parameters.
     * @return a map of the query parameters
     */
    public Map<String, String[]> getParametersMap();
    
    /**
     * This gets the array of query parameters corresponding to the parameter name.
     * @param param - parameter name
     * @return - an array of query parameters
     */
    public String[] getParameterValues(String param);
    
    /**
     * This returns an enumeration of all the parameter names contained in the query.
     * @return an enumeration of all the parameter names contained in the query
     */
    public Enumeration getParameterNames();
}
