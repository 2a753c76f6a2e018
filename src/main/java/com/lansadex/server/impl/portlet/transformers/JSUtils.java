/*
 * Static helpers for reading JavaScript source backwards: findLastJSExpr extracts the trailing
 * expression of a code fragment, and the trim helpers tidy such text. Every method that takes a
 * string returns null for null input.
 */
package com.lansadex.server.impl.portlet.transformers;

public class JSUtils
{
  /**
   * Scans from the end, prepending identifier, whitespace and operator characters to expr, and
   * stops where the expression seems to begin. ops is a stack of unmatched closing brackets and
   * quotes, with its top at index 0. For "a; obj.f(x)", the ) is pushed, the ( pops it, and the ;
   * with an empty stack stops the scan, giving " obj.f(x)" with its leading space.
   */
  public static String findLastJSExpr(String fragment)
  {
    if (fragment == null) {
      return null;
    }
    StringBuffer expr = new StringBuffer();
    StringBuffer ops = new StringBuffer();
    boolean inWhiteSpace = false;
    char prvNonWSChar = '\000';
    
    int i = fragment.length() - 1;
    for (; i >= 0; i--)
    {
      char curChar = fragment.charAt(i);
      if (isJSIdentifier(curChar))
      {
        // Two identifiers separated only by whitespace, outside any bracket, mark a boundary:
        // "return x" gives " x".
        if ((inWhiteSpace) && (isJSIdentifier(prvNonWSChar)) && 
          (ops.length() == 0)) {
          break;
        }
        expr.insert(0, curChar);
        inWhiteSpace = false;
        prvNonWSChar = curChar;
      }
      else if (Character.isWhitespace(curChar))
      {
        expr.insert(0, curChar);
        inWhiteSpace = true;
      }
      else if (isJSOperator(curChar))
      {
        // With nothing open, these characters end the expression. A ) ends it only when text
        // already follows and that text does not start with . or [, so f(a).b continues while f(a)
        // b stops at " b".
        if ((ops.length() == 0) && (
          (curChar == ')') && (expr.length() > 0) && (prvNonWSChar != '.') && (prvNonWSChar != '[') || 
          (curChar == ';') || (curChar == '}') || (curChar == '{') || 
          (curChar == ',') || (curChar == '/') || (curChar == '\'') || 
          (curChar == '"') || (curChar == '('))) {
          break;
        }
        if ((curChar == ')') || (curChar == '}') || (curChar == ']')) {
          ops.insert(0, curChar);
        }
        if (curChar == '(') {
          if ((ops.length() > 0) && (ops.charAt(0) == ')')) {
            ops.deleteCharAt(0);
          } else {
            ops.insert(0, curChar);
          }
        }
        if (curChar == '{') {
          if ((ops.length() > 0) && (ops.charAt(0) == '}')) {
            ops.deleteCharAt(0);
          } else {
            ops.insert(0, curChar);
          }
        }
        if (curChar == '[') {
          if ((ops.length() > 0) && (ops.charAt(0) == ']')) {
            ops.deleteCharAt(0);
          } else {
            ops.insert(0, curChar);
          }
        }
        // Quotes pair up only inside brackets, because an unopened quote has already stopped the
        // scan above.
        if ((curChar == '\'') || (curChar == '"')) {
          if ((ops.length() > 0) && (ops.charAt(0) == curChar)) {
            ops.deleteCharAt(0);
          } else {
            ops.insert(0, curChar);
          }
        }
        expr.insert(0, curChar);
        inWhiteSpace = false;
        prvNonWSChar = curChar;
      }
      else
      {
        // Other characters, such as # or non-ASCII letters, are left out of the result but do not
        // stop the scan.
        inWhiteSpace = false;
        prvNonWSChar = curChar;
      }
    }
    return expr.toString();
  }
  
  /**
   * Strips trailing dots and whitespace: "a.b. " gives "a.b", and a fragment made only of dots
   * gives "".
   */
  public static String trimTrailingDotSeparator(String fragment)
  {
    if (fragment == null) {
      return null;
    }
    int i = fragment.length() - 1;
    for (; i >= 0; i--)
    {
      char curChar = fragment.charAt(i);
      if ((curChar != '.') && (!Character.isWhitespace(curChar))) {
        break;
      }
    }
    return fragment.substring(0, i + 1);
  }
  
  public static String trimLeadingWhitespace(String fragment)
  {
    if (fragment == null) {
      return null;
    }
    int i = 0;
    for (; i < fragment.length(); i++)
    {
      char curChar = fragment.charAt(i);
      if (!Character.isWhitespace(curChar)) {
        break;
      }
    }
    return fragment.substring(i);
  }
  
  public static boolean isJSOperator(char c)
  {
    return (c == '{') || (c == '}') || (c == '.') || (c == '(') || 
      (c == ')') || (c == '[') || (c == ']') || (c == ',') || (c == ';') || 
      (c == '+') || (c == '-') || (c == '*') || (c == '/') || (c == '%') || 
      (c == '\'') || (c == '"') || (c == '&') || (c == '|') || (c == '!') || 
      (c == '?') || (c == '=') || (c == '^') || (c == '<') || (c == '>') || 
      (c == '~') || (c == ':');
  }
  
  public static boolean isJSIdentifier(char c)
  {
    // ASCII only: letters, digits, $ and _.
    return ((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || (c == '$') || (c == '_');
  }
}
