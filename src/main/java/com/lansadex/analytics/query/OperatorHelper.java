/*
 * Static lookup of which comparison codes apply to number, date, string and boolean values, and of
 * each code's constant name. Both tables are built once in the static initializer and only read
 * afterwards.
 */
package com.lansadex.analytics.query;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OperatorHelper {

   /**
    * Maps each code from 1 to 12 to the name of its constant. NO_OPERATOR has no entry.
    */
   private static Map<Integer, String> number2text = new HashMap<Integer, String>();

   /**
    * Numbers and dates accept the same six comparisons. Strings get equality plus the like-based
    * operators, and booleans get only equality. IN and NOT_IN are in no list, so every
    * is...Operator check returns false for them.
    */
   private static List<Integer> numberOperators = null;
   private static List<Integer> dateOperators = null;
   private static List<Integer> stringOperators = null;
   private static List<Integer> booleanOperators = null;
   static {
      numberOperators = Arrays.asList(IQueryParameters.EQUALS, IQueryParameters.NOT_EQUALS, IQueryParameters.LESS, IQueryParameters.LESS_OR_EQUAL, IQueryParameters.GREATER,
               IQueryParameters.GREATER_OR_EQUAL);
      dateOperators = Arrays.asList(IQueryParameters.EQUALS, IQueryParameters.NOT_EQUALS, IQueryParameters.LESS, IQueryParameters.LESS_OR_EQUAL, IQueryParameters.GREATER,
               IQueryParameters.GREATER_OR_EQUAL);
      stringOperators = Arrays.asList(IQueryParameters.EQUALS, IQueryParameters.NOT_EQUALS, IQueryParameters.CONTAINS, IQueryParameters.NOT_CONTAINS, IQueryParameters.STARTS_WITH,
               IQueryParameters.ENDS_WITH);
      booleanOperators = Arrays.asList(IQueryParameters.EQUALS, IQueryParameters.NOT_EQUALS);

      number2text.put(IQueryParameters.EQUALS, "EQUALS");
      number2text.put(IQueryParameters.NOT_EQUALS, "NOT_EQUALS");
      number2text.put(IQueryParameters.GREATER, "GREATER");
      number2text.put(IQueryParameters.GREATER_OR_EQUAL, "GREATER_OR_EQUAL");
      number2text.put(IQueryParameters.LESS, "LESS");
      number2text.put(IQueryParameters.LESS_OR_EQUAL, "LESS_OR_EQUAL");
      number2text.put(IQueryParameters.CONTAINS, "CONTAINS");
      number2text.put(IQueryParameters.NOT_CONTAINS, "NOT_CONTAINS");
      number2text.put(IQueryParameters.IN, "IN");
      number2text.put(IQueryParameters.NOT_IN, "NOT_IN");
      number2text.put(IQueryParameters.STARTS_WITH, "STARTS_WITH");
      number2text.put(IQueryParameters.ENDS_WITH, "ENDS_WITH");
   }


   public static boolean isNumberOperator(int op) {
      // op is autoboxed to Integer, so List.contains compares it by value.
      return numberOperators.contains(op);
   }


   public static boolean isDateOperator(int op) {
      return dateOperators.contains(op);
   }


   public static boolean isStringOperator(int op) {
      return stringOperators.contains(op);
   }


   public static boolean isBooleanOperator(int op) {
      return booleanOperators.contains(op);
   }


   public static String getOperatorName(int op) {
      // Returns null for codes without an entry, such as 0 or anything above 12.
      return number2text.get(op);
   }
}
