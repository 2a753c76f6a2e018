/*
 * Holds a URL path in one of two forms, a slash-led string or a list of segments, and converts
 * lazily between them. toList splits the string when no list exists, and toString joins the list
 * when no string exists. The search methods compare segment lists. The remove methods edit the
 * list and drop the string so it is rebuilt on the next read, while the addToTail methods update
 * whichever forms are present. Instances are mutable, edit methods return this, and segment checks
 * go to PTEnsUrlValidator.
 */
package oracle.webcenter.pageletproducer.core.httputil.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.webcenter.pageletproducer.core.httputil.IUrlPath;

/**
 * PTEnsUrlPath is an implementation of the IUrlPath interface.
 * 
 */
public class PTEnsUrlPath implements IUrlPath
{
   // Implementation Notes.
   //
   // It uses PTEnsUrlValidator.
   //
   // Only the parsedPath or path member variables are active depending upon ho the
   // user creates an instance of the class
    
   protected String path;
   /**
    * A null field means that form is not built yet. When both fields are set they must describe
    * the same segments, so any edit must update or clear the other one.
    */
   protected List<String> parsedPath;
    
   /**
    * Creates an empty path value
    */
   public PTEnsUrlPath()
   {
      path = null;
      parsedPath = null;
   }
   
   public PTEnsUrlPath( String path )
   {
      this.path = path;
      if(this.path == null)
         this.path = "";
      
      // A leading slash is added, so "a/b" is stored as "/a/b". An empty string stays empty, and
      // null becomes "".
      if(!this.path.isEmpty() && !this.path.startsWith("/"))
         this.path = '/' + this.path;
      
      parsedPath = null;
   }
   
   public PTEnsUrlPath( IUrlPath path )
   {
      // Another PTEnsUrlPath, subclasses included, is copied field by field so a parsed list is
      // reused. Any other implementation is read through its toString().
      if(PTEnsUrlPath.class.isAssignableFrom(path.getClass()))
      {
         createFrom((PTEnsUrlPath)path);
      }
      else
      {
         this.path = path.toString();
         parsedPath = null;
      }
   }
   
   public PTEnsUrlPath( PTEnsUrlPath path )
   {
      createFrom(path);
   }
    
   private void createFrom(PTEnsUrlPath path)
   {
      this.path = path.path;
      // The list is copied, so edits on the new instance leave the source's segments unchanged.
      if(path.parsedPath == null)
         parsedPath = null;
      else
         parsedPath = new ArrayList<String>(path.parsedPath);
   }
   
   public PTEnsUrlPath( List<String> path )
   {
      this.path = null;
      // The caller's list is copied, and the string is built from it on the first toString().
      parsedPath = new ArrayList<String>(path);
   }
   
   protected void combine()
   {
      // Each segment gets a leading "/", so ["a","b"] gives "/a/b" and a null or empty list gives
      // "".
      path = "";
      
      if(parsedPath != null)
      {
         Iterator itr = parsedPath.iterator();
         while(itr.hasNext())
         {
            path += '/' + (String)itr.next();
         }
      }
   }
   
   /**
    * Returns the string for this URL path.
    * @param bForwardSlash set to true to add the initial forward slash character to the URL string.
    * @return the URL string
    */
   public String toString( boolean bForwardSlash )
   {
      String str = toString();
      // Dropping the first character removes the leading slash, turning "/a/b" into "a/b". This
      // relies on the string starting with "/".
      if(!bForwardSlash && !str.isEmpty())
         return str.substring(1);
      
      return str;
   }
   
   /**
    * Returns the string for this URL path.
    * @return the URL string
    */
   public String toString()
   {
      if(path == null)
         combine();
      
      return path;
   }
   
   protected void parse()
   {
        parsedPath = new ArrayList<String>();
        if(path != null)
        {
            // StringTokenizer merges repeated slashes, so "//a///b/" parses to ["a","b"].
            StringTokenizer st = new StringTokenizer(path, "/");
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                if(!token.isEmpty())
                {
                    parsedPath.add(token);
                }
            }        
        }
   }

    
   /**
    * Returns a List of String instances containing the individual section values
    * of the URL path values without forward slash separators.
    * @return the URL path as a List
    */
   public List<String> toList()
   {
      // The live list is returned rather than a copy, and later calls reuse it.
      if(parsedPath == null)
         parse();
      
      return parsedPath;
   }
    
   /**
    * Returns the URL path segment count.
    * @return the URL path segment count
    */
   public int size()
   {
      List<String> list = toList();
      return list.size();
   }
    
   /**
    * Returns true if the passed in IUrlPath instance is equivalent to some portion
    * of this instance's path.
    * 
    * @param subPath the sub-path value to test
    * @param index the index within this instances path to look for the sub-path
    * 
    * @return true if the sub-path matches some sub-portion of this instance's path
    */
   public boolean contains(IUrlPath subPath, int index)
   {
      // Fails at once when fewer than subPath.size() segments remain after index; size 3, index 2
      // and a two-segment subPath give 1 < 2, so false. Segments are compared with equals, which
      // is case-sensitive. An empty subPath matches at any index that fits.
      if((size() - index) < subPath.size())
         return false;
      
      List<String> haystack = toList();
      List<String> needle = subPath.toList();
      Iterator itrH = haystack.listIterator(index);
      Iterator itrN = needle.iterator();
      
      while(itrH.hasNext() && itrN.hasNext())
      {
         if(!(itrH.next()).equals(itrN.next()))
            return false;
      }
      
      return true;
   }
   
   /**
    * Returns the index of the passed in IUrlPath instance is found within this instance's path.
    * 
    * @param subPath the sub-path value to search for
    * 
    * @return the index within the path starting at zero to the size()-1 or -1 if the sub-path is
    * not found in this instance's path.
    */  
   public int findSubPath(IUrlPath subPath)
   {
      // Only starts 0..size()-subPath.size() can fit. For sizes 4 and 2 the starts 0, 1 and 2 are
      // tried, and the first match wins.
      int iCount = size() - subPath.size();
      if(iCount<0)
         return -1;
      
      for(int i=0; i<=iCount; i++)
      {
         if(contains(subPath, i))
            return i;
      }
    
      return -1;
   }
    
   /**
    * Returns true if this instance starts with the subPath value.
    * @param subPath the sub-path value to test
    * @return true if this instance starts with the subPath value.
    */
   public boolean startsWith(IUrlPath subPath)
   {
      return contains(subPath, 0);
   }
   
   /**
    * Returns true if this instance and the passed in instance have equivalent segment paths.
    * @param path the URL path to test
    * @return true if the URL paths' match
    */
   public boolean equals(IUrlPath path)
   {
       // When this instance holds a string, the comparison is on the text, so "/a/b" and "/a/b/"
       // differ. Otherwise an equal segment count plus a prefix match means identical segment
       // lists.
       if (this.path != null)
       {
           return this.toString().equals( path.toString() );
       }

       if(path.size() != size())
           return false;
       
      return startsWith(path);
   }
    
   public PTEnsUrlPath removeFromTail(int count)
   {
      // toList ensures parsedPath exists before editing. The loop stops on an empty list, so
      // removing 5 from two segments leaves none, and a negative count removes every segment.
      toList();
      while(parsedPath.size() != 0 && count != 0)
      {
         parsedPath.remove(parsedPath.size()-1);
         count--;
      }
    
      // Clearing the string forces toString to rebuild it from the remaining segments.
      path = null;
    
      return this;
   }
    
   public IUrlPath removeFromHead(int count)
   {
      // Same as removeFromTail but from the front, so removing 1 from "/a/b/c" leaves "/b/c".
      toList();
      while(parsedPath.size() != 0 && count != 0)
      {
         parsedPath.remove(0);
         count--;
      }
        
      path = null;
      
      return this;
   }
    
   public IUrlPath addToTail(String name)
   {
      // Each form present is updated so both stay in step. When neither exists yet, the string
      // "/name" is created.
      if(path != null)
         path += '/' + name;
        
      if(parsedPath != null)
         parsedPath.add(name);
        
      if(path == null && parsedPath == null)
         path = '/' + name;
        
      return this;
   }
    
   public IUrlPath addToTail(IUrlPath path)
   {
      if(parsedPath != null)
         parsedPath.addAll(path.toList());
        
      // The other path's text is appended as is, relying on it starting with "/", so "/a" plus
      // "/b" gives "/a/b".
      if(this.path != null)
         this.path += path.toString();
        
      if(this.path == null && parsedPath == null)
         this.path = path.toString();
        
      return this;
   }
    
   public String getTail()
   {
      toList();
      // An empty path gives "" instead of failing on get(-1).
      if(parsedPath.isEmpty())
         return "";
      
      return parsedPath.get(parsedPath.size()-1);
   }

   public boolean validate()
   {
      // Each segment is checked on its own, so the "/" separators are never tested and an empty
      // path is valid.
      toList();
      PTEnsUrlValidator validator = PTEnsUrlValidator.getInstance();
      Iterator itr = parsedPath.iterator();
    
      while(itr.hasNext())
      {
         String comp = (String)itr.next();
         if(!validator.validatePathSection(comp))
            return false;
      }

      return true;
   }
   
   /**
    * This checks if the path is empty.
    * @return true if there is nothing to add to the url.
    */
   public boolean isEmpty()
   {
       // The list decides when it exists. Otherwise a null or "" string counts as empty, so the
       // no-argument constructor gives an empty path.
       if(parsedPath!=null)
        return parsedPath.isEmpty();
       
       return ((path == null) ? true : path.isEmpty());
   }
}
