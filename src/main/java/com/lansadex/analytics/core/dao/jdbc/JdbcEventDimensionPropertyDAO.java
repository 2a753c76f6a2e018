/*
 * Reads and writes dimension property rows in ASSYS_DIMENSIONPROPS over JDBC, using the
 * connection, close and rollback helpers inherited from JdbcDAOBase. Lookups by dimension ID map
 * each row through one private builder. Saving inserts a row, reads back its generated ID and then
 * sets the ISKEY flag with a second statement in the same transaction. The property's parent
 * dimension must already have an ID, because that ID becomes the row's DIMENSIONID.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.AnalyticsUtil;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.EventDimensionPropertyDAO;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.persist.EventDimensionProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

class JdbcEventDimensionPropertyDAO extends JdbcDAOBase implements EventDimensionPropertyDAO
{
   
   private static final String TABLE_NAME = "ASSYS_DIMENSIONPROPS";
   
   /**
    * Builds the SQL by appending dimId as text and collects every matching row into a new set, so
    * no rows give an empty set. A SQLException is wrapped in DAOException, and the finally block
    * closes the result set, statement and connection on both paths.
    */
   public Set<EventDimensionProperty> findByDimensionId(Long dimId) throws DAOException   
   {
      String query = "SELECT * FROM " + JdbcEventDimensionPropertyDAO.TABLE_NAME
            + " WHERE DIMENSIONID = " + dimId;
      
      Connection con = null;
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
         con = getConnection();
         stmt = con.createStatement();
         rs = stmt.executeQuery(query);
         
         Set<EventDimensionProperty> props = new HashSet<EventDimensionProperty>();
         while(rs.next())
         {
            EventDimensionProperty prop = buildDimensionPropertyFromResultSet(rs);
            props.add(prop);
         }
         
         return props;
      }
      catch(SQLException sqle)
      {
         throw new DAOException(sqle);
      }
      finally
      {
         close(rs,stmt,con);
      }
   }

   public Long save(EventDimensionProperty dimensionProperty) throws DAOException
   {
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      PreparedStatement additionalValuesStmt = null;
      try
      {
         con = getConnection();
         // Auto-commit is turned off so the insert and the ISKEY update below either commit
         // together or are rolled back together in the catch block.
         con.setAutoCommit(false);
         
         StringBuilder query = new StringBuilder();
         query.append("INSERT INTO ").append(TABLE_NAME);
         query.append(" (");
         // The provider's identity-column fragment goes in front of the column list and its value
         // fragment in front of the placeholders, so the two must stay in matching positions.
         query.append(DBProviderFactory.getDBProvider().getSQLIdentityColumn());
         query.append("CREATED, LASTMODIFIED, DIMENSIONID, DISPLAYNAME, COLUMNNAME, COLUMNTYPE, COLUMNLENGTH) values");
         query.append(" (");
         query.append(DBProviderFactory.getDBProvider().getSQLIdentityColumnValue());
         query.append("?, ?, ?, ?, ?, ?, ?)");
         stmt = DBProviderFactory.getDBProvider().getGeneratedKeyPS(con,query.toString(),"ID");
         
         // Placeholders are numbered by pre-incrementing i, so the created timestamp binds to 1
         // and the column length to 7, matching the seven question marks.
         int i=0;
         checkDates(dimensionProperty);
         stmt.setTimestamp(++i, this.dateToTimestamp(dimensionProperty.getCreated()));
         stmt.setTimestamp(++i, this.dateToTimestamp(dimensionProperty.getLastUpdated()));
         // The parent dimension must already be saved, since its ID is unboxed here into
         // DIMENSIONID. JdbcEventTypeDimensionDAO.save sets that ID before it calls this method.
         stmt.setLong(++i, dimensionProperty.getEventTypeDimension().getId());
         // Names are stored through getCaseInsensitiveString, so any lookup on them has to apply
         // the same conversion to match.
         stmt.setString(++i, AnalyticsUtil.getCaseInsensitiveString(dimensionProperty.getName()));
         stmt.setString(++i, AnalyticsUtil.getCaseInsensitiveString(dimensionProperty.getColumnName()));
         stmt.setInt(++i, dimensionProperty.getColumnType());
         stmt.setInt(++i, dimensionProperty.getColumnLength());
         
         stmt.executeUpdate();
         
         rs = stmt.getGeneratedKeys();
         
         rs.next();
         long rowId = rs.getLong(1);
         
         // The generated row ID selects the row that receives the ISKEY flag, which the insert
         // leaves out.
         additionalValuesStmt = con.prepareStatement("UPDATE " + TABLE_NAME + " SET ISKEY = ? WHERE ID = " + rowId);
         additionalValuesStmt.setBoolean(1, dimensionProperty.isKey());
         additionalValuesStmt.executeUpdate();
         
         con.commit();
         return rowId;
      }
      catch(SQLException sqle)
      {
         rollback(con);
         throw new DAOException(sqle);
      }
      finally
      {
         close(additionalValuesStmt);
         //this may be null if an exception was thrown in the try block
         close(rs,stmt,con);
      }
   }
   
   /**
    * Maps the current row into a new property. The parent dimension is not set here;
    * getDimensionProperties in JdbcEventTypeDimensionDAO attaches it afterward.
    */
   private EventDimensionProperty buildDimensionPropertyFromResultSet(ResultSet rs) throws SQLException
   {
      EventDimensionProperty prop = new EventDimensionProperty();
      setCommonFieldsFromResultSet(prop,rs);
      prop.setName(rs.getString("DISPLAYNAME"));
      prop.setColumnName(rs.getString("COLUMNNAME"));
      prop.setColumnType(rs.getInt("COLUMNTYPE"));
      prop.setColumnLength(rs.getInt("COLUMNLENGTH"));
      prop.setKey(rs.getBoolean("ISKEY"));
      return prop;
   }

}
