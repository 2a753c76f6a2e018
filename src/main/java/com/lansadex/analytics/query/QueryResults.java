/*
 * Holds a query's column names and rows, filled by setResults or addResults, and renders them
 * either as an XML document of row and data elements or as a plain text dump. Each value is read
 * through QueryRow.getData by column name.
 */
package com.lansadex.analytics.query;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

/**
 * Hold query results in memory as a list of QueryRows.
 */
public class QueryResults
{
   List<QueryRow> results;
   List<String> columns;

   public List<QueryRow> asRowList()
   {
      return this.results;
   }

   public List<String> getColumns()
   {
      return columns;
   }

   String asXML()
   {
      // With no rows set this returns null, not an empty document; each row becomes a row element
      // with one data element per column, in column order.
      if (this.results != null)
      {
         Document resultSetXML = DocumentFactory.getInstance().createDocument();
         Element resultsElement = resultSetXML.addElement("results");
         for (QueryRow row : this.results)
         {
            Element rowElement = resultsElement.addElement("row");

            for (String column : this.columns)
            {
               Element dataElement = rowElement.addElement("data");
               dataElement.addAttribute("property", column);
               dataElement.addAttribute("value", row.getData(column) == null ? "" : row.getData(column).toString());
            }

         }
         return resultSetXML.asXML();
      }
      return null;
   }

   public int size()
   {
	   // Also zero when nothing has been set, so callers need no null check.
	   if (results != null)
		   return results.size();
	   else
		   return 0;
   }

   protected void setResults(List<String> columns, List<QueryRow> results )
   {
      this.results = results;
      this.columns = columns;
   }

   public void addResults( List<String> column, List<QueryRow> result )
   {
	   // The lists are created on first use and the arguments appended, so several calls pile up
	   // columns and rows in call order.
	   if (columns == null)
		   columns = new ArrayList<String>();
	   if (results == null)
		   results = new ArrayList<QueryRow>();
	   
	   columns.addAll(column);
	   results.addAll(result);
   }

   public String toString()
   {
      StringBuffer buff = new StringBuffer();
      // Empty when no results have been set; a fresh instance has both lists null.
      for (QueryRow row : this.results != null ? this.results : new ArrayList<QueryRow>())
      {
         buff.append("\nrow: ");
         for (String column : this.columns)
         {
            buff.append(row.getData(column)).append(" ");
         }
      }
      return buff.toString();
   }
}
