/*
 * Checks URL text character by character, using letter and digit tests plus a 128-entry table that
 * classifies ASCII punctuation. validatePathSection accepts letters, digits, "%" and class-1
 * marks. validateUrl also accepts class-2 reserved marks and "#". getInstance builds one shared
 * instance lazily and reuses it.
 */
package oracle.webcenter.pageletproducer.core.httputil.impl;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class PTEnsUrlValidator
{
   static final int size = 128;
   /**
    * Indexed by character code: 0 is rejected, 1 is allowed in a path section, and 2 is allowed
    * only in a whole URL.
    */
   int arrChars[] = new int[size];
   private static PTEnsUrlValidator instance = null;
   
   public static PTEnsUrlValidator getInstance()
   {
      if(instance == null)
         instance = new PTEnsUrlValidator();
      
      return instance;
   }

   protected PTEnsUrlValidator()
   {
      buildArray();
   }
   
   private void buildArray()
   {
      for(int c=0; c<size; c++)
         arrChars[c] = 0;
      
      // Punctuation allowed in a path section (1).
      arrChars['-'] = 1;
      arrChars['_'] = 1;
      arrChars['.'] = 1;
      arrChars['!'] = 1;
      arrChars['~'] = 1;
      arrChars['*'] = 1;
      arrChars['\''] = 1;
      arrChars['('] = 1;
      arrChars[')'] = 1;      
      
      // RFC 3986 reserved characters allowed in a URL but not in a path section (2).
      arrChars[';'] = 2;
      arrChars['/'] = 2; 
      arrChars['?'] = 2;
      arrChars[':'] = 2; 
      arrChars['@'] = 2;
      arrChars['&'] = 2;
      arrChars['='] = 2;
      arrChars['+'] = 2;
      arrChars['$'] = 2;
      arrChars[','] = 2;
   }
   
   private boolean validatePathSectionChar( char c )
   {
      // Letters and digits of any script pass here, before the ASCII range check below.
      if ( Character.isLetter( c ) )
         return true;

      if( Character.isDigit( c ) )
         return true;
      
      // Other characters at 128 or above fall outside the table and are rejected, which also keeps
      // the array index in range.
      if(c >= size)
         return false;
      
      return ((arrChars[c] == 1) || (c=='%'));
   }
   
   private boolean validateUrlChar( char c )
   {
      if ( Character.isLetter( c ) )
         return true;

      if( Character.isDigit( c ) )
         return true;

      if(c >= size)
         return false;
      
      int i = arrChars[c];
      // '%' and '#' are accepted by code rather than by table, and '%' passes without checking for
      // two hex digits after it.
      return (i == 1 || i == 2 || c=='%' || c=='#');
   } 
   
   public boolean validatePathSection( String s )
   {
      // An empty string has no characters to check and passes.
      for (CharacterIterator it = new StringCharacterIterator(s); it.current() != CharacterIterator.DONE;   it.next())
      {
         if(!validatePathSectionChar(it.current()))
         {
            return false;
         }
      }
    
      return true;
   }
   
   public boolean validateUrl( String s )
   {
      for (CharacterIterator it = new StringCharacterIterator(s); it.current() != CharacterIterator.DONE;   it.next())
      {
         if(!validateUrlChar(it.current()))
         {
            return false;
         }
      }

      return true;
   }
}
