package oracle.webcenter.pageletproducer.core.httputil;

import java.util.List;

/**
 * The IUrlPath interface is used to manage URL paths in the page extraction process.
 * 
 */
public interface IUrlPath
{
    /**
     * Returns the string for this URL path.
     * @param bForwardSlash set to true to add the initial forward slash character to the URL string.
     * @return the URL string
     */
    public String toString(boolean bForwardSlash);

    /**
    * Returns the string for this URL path.
    * @return the URL string
    */
  public String toString();

    /**
     * Returns a List of String instances containing the individual section values
     * of the URL path values without forward slash separators.
     * @return the URL path as a List
     */
    public List<String> toList();
    
    /**
     * Returns the URL path segment count.
     * @return the URL path segment count
     */
    public int size();
    
    /**
     * Returns true if the passed in IUrlPath instance is equivalent to some portion
     * of this instance's path.
     * 
     * @param subPath the sub-path value to test
     * @param index the index within this instances path to look for the sub-path
     * 
     * @return true if the sub-path matches some sub-portion of this instance's path
     */
    public boolean contains(IUrlPath subPath, int index);
    
    /**
     * Returns the index of the passed in IUrlPath instance is found within this instance's path.
     * 
     * @param subPath the sub-path value to search for
     * 
     * @return the index within the path starting at zero to the size()-1 or -1 if the sub-path is
     * not found in this instance's path.
     */
    public int findSubPath(IUrlPath subPath);
    
    /**
     * Returns true if this instance starts with the subPath value.
     * @param subPath the sub-path value to test
     * @return true if this instance starts with the subPath value.
     */
    public boolean startsWith(IUrlPath subPath);
    
    /**
     * Returns true if this instance and the passed in instance have equivalent segment paths.
     * @param path the URL path to test
     * @return true if the URL paths' match
     */
    public boolean equals(IUrlPath path);
    
    /**
     * This removes the last number of parts of a url path.
     * @param number the number of parts to remove.
     * @return the update url path.
     */
    IUrlPath removeFromTail(int number);
    
    /**
     * This removes the un-needed number of parts from the head of the urlPath.
     * @param number the number of parts to remove
     * @return the updated urlPath
     */ 
    IUrlPath removeFromHead(int number);
    
    /**
     * This adds the passed in argument to the tail of the urlPath.
     * @param toAppend the string to append to the urlPath
     * @return the urlPath instance
     */
    IUrlPath addToTail(String toAppend );
    
    /**
     * This adds a urlPath to the end of an existing urlPath string.
     * @param toAppend the urlPath to add
     * @return the updated urlPath
     */
    IUrlPath addToTail(IUrlPath toAppend);
    
    /**
     * This gets the last value of the urlPath.
     * @return the last value of the urlPath
     */
    public String getTail();
    
    
    /**
     * This checks the urlPath and returns true if it is valid according to the specified RFC's
     * @return  true if it follows the specs
     */
    boolean validate();

    /**
     * This checks if the path is empty.
     * @return true if there is nothing to add to the url.
     */
    boolean isEmpty();

}
