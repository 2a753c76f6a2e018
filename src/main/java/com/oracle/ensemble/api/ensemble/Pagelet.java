/*
 * Holds one pagelet's identity, description, timestamps and ordered parameter list as parsed by
 * EnsembleRestClient. Instances print and sort as library:name, and Arrays.sort in the client
 * relies on that ordering. Timestamps can be set either as Date objects or as server text
 * converted by parseDate. getAbstract renders the description and the parameters into a single
 * summary line.
 */
package com.oracle.ensemble.api.ensemble;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Raw Comparable: compareTo takes any object and compares string forms.
 */
public class Pagelet implements Comparable 
{
  private URL m_ensembleUrl;
  private String m_id;
  private String m_library;
  private String m_name;
  private String m_description;
  private Date m_created;
  private Date m_lastModified;
  
  /**
   * Created in the constructor, so it is never null, even for a pagelet with no parameters.
   */
  private ArrayList<PageletParameter> m_params;
  private String m_externalUrl;
  
  private boolean m_hasAdminPrefEditor;
  private boolean m_hasCommunityPrefEditor;
  private boolean m_hasPageletPrefEditor;
  
  
  public Pagelet(URL ensembleUrl, String library, String name)
  {
    m_ensembleUrl = ensembleUrl;
    m_library = library;
    m_name = name;
    
    m_params = new ArrayList<PageletParameter>();
  }

  
  public Pagelet(String library, String name)
  {
    this(null, library, name);
  }
  
  public void setId(String id)
  {
    m_id = id;
  }
  
  public String getId()
  {
    return m_id;
  }

  
  public String getLibrary()
  {
    return m_library;
  }
  
  
  public String getName()
  {
    return m_name;
  }
  
  
  public void setDescription(String description)
  {
    m_description = description;
  }
  
  
  public String getDescription()
  {
    return m_description;
  }
  
  
  public String toString()
  {
    // A null library or name prints as "null", giving for example "null:name".
    return (m_library + ":" + m_name);
  }
  
  
  public int compareTo(Object o)
  {
    // Orders case-sensitively by "library:name": "LibA:zeta" sorts before "LibB:alpha", and "Z"
    // sorts before "a".
    return toString().compareTo(o.toString());
  }
  
  
  public URL getEnsembleUrl()
  {
    return m_ensembleUrl;
  }
  
  
  public void addParam(PageletParameter param)
  {
    m_params.add(param);
  }
  
  
  public boolean supportsParams()
  {
    return (m_params.size() > 0);
  }

  
  @SuppressWarnings("unchecked")
  public List<PageletParameter> getParams()
  {
    // ArrayList.clone is shallow: callers can add or remove entries without changing this pagelet,
    // but the parameter objects are shared.
    return (List<PageletParameter>) m_params.clone();
  }
  
  public void setCreated(Date created)
  {
      m_created = created;
  }
  
  public Date getCreated()
  {
      return m_created;
  }

  public void setLastModified(Date lastModified)
  {
      m_lastModified = lastModified;
  }

  public Date getLastModified()
  {
      return m_lastModified;
  }
  
  public void setExternalUrl(String externalUrl)
  {
    m_externalUrl = externalUrl;
  }
  
  
  public String getExternalUrl()
  {
    return m_externalUrl;
  }
  
  
  public void setCreated(String created)
  {
    m_created = parseDate(created);
  }
  
  
  public void setLastModified(String lastModified)
  {
    m_lastModified = parseDate(lastModified);
  }
  
  
  /**
   * Example: description "D" with parameters a:int ("x", mandatory) and b:String ("y", optional)
   * gives "D Pagelet parameters: [a:int - x - required, b:String - y - optional]". With no
   * parameters it gives "D Pagelet parameters: none", and a null description is treated as empty.
   */
  public String getAbstract()
  {
    StringBuffer buf = new StringBuffer(m_description == null ? "" : m_description);
    buf.append(" Pagelet parameters: ");
    if (!supportsParams())
      buf.append("none");
    
    for (PageletParameter paramInfo : m_params)
    {
      // indexOf finds the first and last positions, so "[" opens before the first entry and "]"
      // closes after the last; a single parameter gets both, as in "[a:int - x - required]".
      if (m_params.indexOf(paramInfo)==0)
        buf.append("[");
      else
       buf.append(", ");
      
      
      buf.append(paramInfo.getName() + ":" + paramInfo.getType());
      buf.append(" - " + paramInfo.getDescription());
      buf.append(" - " + ((paramInfo.isMandatory()) ? "required" : "optional"));
      
      if (m_params.indexOf(paramInfo)==m_params.size()-1)
        buf.append("]");
    }
    
    return buf.toString();
  }

  
  /**
   * Accepts text with milliseconds, a literal T and a numeric offset. Any failure, including null
   * input, is printed and yields null instead of being thrown.
   */
  private Date parseDate(String date)
  {
    Date converted = null;
    try
    {
      // strip the colon from the timezone offset, e.g. "-05:00" -> "-0500"
      if ((date.lastIndexOf(":") == (date.length() - 3)))
      {
        // Keeps everything up to the colon at length minus 3, then the last two characters, so
        // only that colon is removed.
        date = date.substring(0, date.length() - 3) + date.substring(date.length() - 2);
      }
  
      // A new formatter is made on each call because SimpleDateFormat instances are not
      // thread-safe to share.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
      converted = dateFormat.parse(date);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return converted;
  }


  /**
   * Despite the name, this and the next two has methods are setters; the matching is...Set methods
   * read the flags.
   */
  public void hasAdminPrefEditor( boolean hasAdminPrefEditor )
  {
    this.m_hasAdminPrefEditor = hasAdminPrefEditor;
  }

  public boolean isAdminPrefEditorSet()
  {
    return m_hasAdminPrefEditor;
  }

  public void hasCommunityPrefEditor( boolean hasCommunityPrefEditor )
  {
    this.m_hasCommunityPrefEditor = hasCommunityPrefEditor;
  }

  public boolean isCommunityPrefEditorSet()
  {
    return m_hasCommunityPrefEditor;
  }

  public void hasPageletPrefEditor( boolean hasPageletPrefEditor )
  {
    this.m_hasPageletPrefEditor = hasPageletPrefEditor;
  }

  public boolean isPageletPrefEditorSet()
  {
    return m_hasPageletPrefEditor;
  }

}
