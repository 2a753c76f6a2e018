/*
 * Splits a URI string into scheme, authority, path, query and fragment in one left-to-right scan
 * driven by a small state machine. Each part is recorded as start and end offsets into the stored
 * string, not as substrings. parse() must run after construction or setURI before any getter means
 * anything; until then every offset is -1. getPath, getScheme and getAuthority cut substrings from
 * those offsets and cache them, and setURI clears offsets and caches through reset. The port is
 * worked out while the authority is scanned.
 */
package oracle.webcenter.pageletproducer.core.httputil;

public class URIParser { 
   /**
    * Every offset below indexes into this string. A null value makes parse() throw at its first
    * length() call.
    */
   private String m_strURI = null;
   
   /**
    * Starts are inclusive and ends exclusive, ready for substring, and -1 means the part was not
    * found. Query and fragment starts point one past their "?" or "#".
    */
   private int m_intSchemeStart = -1;
   private int m_intSchemeEnd = -1;
   private int m_intAuthStart = -1;
   private int m_intAuthEnd = -1;
   private int m_intPathStart = -1;
   private int m_intPathEnd = -1;
   private int m_intQueryStart = -1;
   private int m_intQueryEnd = -1;
   private int m_intFragStart = -1;
   private int m_intFragEnd = -1;
   
   
   /**
    * Stays -1 until a colon appears in the authority, each colon restarts it at 0 and an "@" sets
    * it back to -1. Only the digits after the last colon count, so "user:pw@host:8080" ends at 8080
    * and "user:pw@host" at -1.
    */
   private int port = -1;

   /**
    * Lazily filled results of the getters below; null means not computed yet.
    */
   private String authority;
   private String scheme;
   private String path;

   // Finite automata states.
   private static final int FAUEState_Begin = 1;
   private static final int FAUEState_Scheme = 2;
   /**
    * Reached after the scheme's colon. It decides whether a "//" authority, a rooted path or a
    * rootless path follows.
    */
   private static final int FAUEState_HierPartBegin = 3;
   private static final int FAUEState_Authority = 4;
   private static final int FAUEState_Path = 5;
   private static final int FAUEState_Query = 6;
   private static final int FAUEState_Fragment = 7;
   
   public URIParser( String uri )
   {
      m_strURI = uri;
   }
   
   public void setURI( String uri )
   {
	   // Clears the offsets, port and cached strings so nothing from the earlier URI carries into
	   // the next parse.
	   reset();
       m_strURI = uri;
   }
   
   public String getURI( )
   {
       return m_strURI;
   }

   private void reset()
   {
	   
	   m_intSchemeStart= -1;
	   m_intSchemeEnd =-1;
	   m_intAuthStart =-1;
	   m_intAuthEnd=-1;
	   m_intPathStart=-1;
	   m_intPathEnd = -1;
	   m_intQueryStart = -1;
	   m_intQueryEnd = -1;
	   m_intFragStart = -1;
	   m_intFragEnd = -1;
	   authority = null;
       scheme = null;
       path = null;
       port = -1;
   }
   
   public void parse()
   {
	  // Start parsing the URI.
      int fsState = FAUEState_Begin;
      // The cursor advances only where a state consumes a character. Branches ending in continue
      // re-examine the cursor in the new state, which lets one state hand a character to the next
      // unread.
      int nCursorPosition =0;

      while ( nCursorPosition < m_strURI.length() )
      {
         // Based on the current state of the finite state machine,
         // determine which actions need to be taken based on the current character
         // from the URI.
         switch ( fsState )
         {
         case FAUEState_Begin:
            // A leading "//" is a reference with no scheme, so "//host/p" goes straight to the
            // authority with m_intAuthStart at 2.
            if ( m_strURI.startsWith("//",nCursorPosition) )
            {
               // This means we have found authority information.
               nCursorPosition+=2;

               m_intAuthStart = nCursorPosition;
               // Process the authority portion of the URI.
               fsState = FAUEState_Authority;
               continue;
            }
            else if ( '/' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the beginning of a path portion.
               // Set the state to the path state.
               m_intPathStart = nCursorPosition;
               ++nCursorPosition;
               fsState = FAUEState_Path;
               continue;
            }
            else if ( '#' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the beginning of a fragment.
               // We are at the beginning of the URI so turn the status to FAUEState_Fragment.
               m_intFragStart = nCursorPosition + 1;
               ++nCursorPosition;
               fsState = FAUEState_Fragment;
               continue;
            }
            else
            {
               // At the moment we have some relative or non-relative
               // URI but we do not know yet which it is.
               // Go on for now, this will be determined later.
               fsState = FAUEState_Scheme;
            }
            // The first character was not consumed, so the Scheme state reads it again at the same
            // position.
            break;

         case FAUEState_Scheme:
            if ( ':' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the scheme.  Mark its location in the string.
               m_intSchemeStart = 0;
               m_intSchemeEnd = nCursorPosition;
               fsState = FAUEState_HierPartBegin;
            }
            else if ( '/' == m_strURI.charAt(nCursorPosition)
                      || '#' == m_strURI.charAt(nCursorPosition)
                      || '?' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the characters not allowed in the scheme
               // so this is not a non-relative URI.
               m_intPathStart = 0;
               fsState = FAUEState_Path;
               continue;
            }

            ++nCursorPosition;
            break;

         case FAUEState_HierPartBegin:
            if ( m_strURI.startsWith("//", nCursorPosition) )
            {
               // This means we have found authority information.
               nCursorPosition+=2;

               m_intAuthStart = nCursorPosition;
               fsState = FAUEState_Authority;
               continue;
            }
            else if ( '/' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the beginning of a path portion.
               m_intPathStart = nCursorPosition;
               ++nCursorPosition;
               fsState = FAUEState_Path;
               continue;
            }
            else 
            {
               // Found the path.
               m_intPathStart = nCursorPosition;
               fsState = FAUEState_Path;
               continue;
            }
         case FAUEState_Authority:
            // The authority ends at the first "/", "?" or "#". The "/" is kept as the first path
            // character, while query and fragment starts skip their delimiter.
            if ( '/' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the end of the authority.
               m_intAuthEnd = nCursorPosition;
               m_intPathStart = nCursorPosition;
               fsState = FAUEState_Path;
            }
            else if ( '?' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the end of the authority and the start of a query.
               m_intAuthEnd = nCursorPosition;
               m_intQueryStart = nCursorPosition + 1;
               fsState = FAUEState_Query;
            }
            else if ( '#' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the end of the authority and the start of a fragment.
               m_intAuthEnd = nCursorPosition;
               m_intFragStart = nCursorPosition + 1;
               fsState = FAUEState_Fragment;
            }
            else if (':' == m_strURI.charAt(nCursorPosition))
            {
            	port = 0; // we encountered a colon. restart the port calculation
            }else if ('@' == m_strURI.charAt(nCursorPosition)) {
            	port = -1; // end of user info, a colon before it was not a port
            }else if (port != -1) {
            	// only characters after the colon make up the port
            	port = port*10   + m_strURI.charAt(nCursorPosition) - '0';
            }
            ++nCursorPosition;
            break;

         case FAUEState_Path:
            // Only "?" and "#" end a path; a ":" or "//" inside it is ordinary path text.
            if ( '?' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the end of the path and the start of the query.
               m_intPathEnd = nCursorPosition;
               m_intQueryStart = nCursorPosition + 1;
               fsState = FAUEState_Query;
            }
            else if ( '#' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the end of the path and the start of the fragment.
               m_intPathEnd = nCursorPosition;
               m_intFragStart = nCursorPosition + 1;
               fsState = FAUEState_Fragment;
            }

            ++nCursorPosition;
            break;

         case FAUEState_Query:
            // Only "#" ends the query, so a further "?" belongs to the query text.
            if ( '#' == m_strURI.charAt(nCursorPosition) )
            {
               // Found the ened of the query and the start of the fragment.
               m_intQueryEnd = nCursorPosition;
               m_intFragStart = nCursorPosition + 1;
               fsState = FAUEState_Fragment;
            }

            ++nCursorPosition;
            break;

         // The fragment runs to the end of the string, so the rest is only skipped.
         case FAUEState_Fragment:
            // At the end of the URI.
            ++nCursorPosition;
            break;
         }
      }

      // Update the components of the URI if we need to.
      switch ( fsState )
      {
      // The loop stops with the cursor at the string length, which closes whichever part was still
      // open. "page" ends in Scheme and becomes the path 0..4, and an empty string gets an empty
      // path. HierPartBegin has no case, so for "http:" the path offsets stay -1.
      case FAUEState_Scheme:
      case FAUEState_Begin:
         // This case occurs on a relative URI only.
         m_intPathStart = 0;
         m_intPathEnd = nCursorPosition;
         break;
      case FAUEState_Authority:
         // The configured URI did not have a path following the authority.
         // Assume the path is empty.
         m_intAuthEnd = nCursorPosition;
         m_intPathStart = nCursorPosition;
         m_intPathEnd = nCursorPosition;
         break;
      case FAUEState_Path:
         m_intPathEnd = nCursorPosition;
         break;
      case FAUEState_Query:
         m_intQueryEnd = nCursorPosition;
         break;
      case FAUEState_Fragment:
         m_intFragEnd = nCursorPosition;
         break;
      }
   }

   public int getAuthEnd()
   {
      return m_intAuthEnd;
   }

   public int getAuthStart()
   {
      return m_intAuthStart;
   }

   public int getFragEnd()
   {
      return m_intFragEnd;
   }

   public int getFragStart()
   {
      return m_intFragStart;
   }

   public int getPathEnd()
   {
      return m_intPathEnd;
   }

   public int getPathStart()
   {
      return m_intPathStart;
   }

   public int getQueryEnd()
   {
      return m_intQueryEnd;
   }

   public int getQueryStart()
   {
      return m_intQueryStart;
   }

   public int getSchemeEnd()
   {
      return m_intSchemeEnd;
   }

   public int getSchemeStart()
   {
      return m_intSchemeStart;
   }
   
   public int getPort(){
	   return port;
   }
   
   public boolean isDefaultPortExplicit(){
	   
	  return ((port == HttpConstants.HTTP_PORT_INT && getScheme().equalsIgnoreCase("http")) ||(port == HttpConstants.HTTPS_PORT_INT && getScheme().equalsIgnoreCase("https")));
   }
   
   public String getPath(){
	   if(path == null){
		   // A missing path (start -1) and an empty range both give "". The result stays cached
		   // until setURI.
		   if(getPathStart() == -1 || getPathStart() == getPathEnd() )
		   {
			   path = "";
		   }
		   else{
			   path = m_strURI.substring(getPathStart(), getPathEnd());
		   }
	   	 
	   }
	   return path;
   }
   
   public String getScheme(){
	   if(scheme == null){
		   // The scheme is the text before the first ":", kept in its original case.
		   if(getSchemeStart() == -1 || getSchemeEnd() == -1){
			   scheme = "";
		   }
		   else{
			   scheme = m_strURI.substring(getSchemeStart(),getSchemeEnd());
		   }
	   }
	   return scheme;
   }
   
   public String getAuthority(){
	   if(authority == null){
		   if(getAuthStart()  < 0 || getAuthEnd() < 0 || (getAuthEnd() -1 < getAuthStart())){
			   authority = "";
		   }
		   else{
			   authority = m_strURI.substring(getAuthStart(),getAuthEnd());
		   }
	   }
	   
	   return authority;
   }

   public String getEverythingAfterPath()
   {
	   // Normally returns everything from the path's end, including the "?" or "#" that ended it,
	   // so "/a?x#f" gives "?x#f". If the path end is -1, it backs up one from the query or
	   // fragment start to keep the delimiter: "//h?x" gives "?x". With neither present it returns
	   // "".
	   int iStart = getPathEnd();
	   if(iStart == -1)
	   {
		   iStart = getQueryStart();
		   if(iStart == -1)
			   iStart = getFragStart();
		   
		   if(iStart == -1)
			   return "";
		   else
			   iStart--;
	   }
	   
	   return m_strURI.substring(iStart);
   }
}
