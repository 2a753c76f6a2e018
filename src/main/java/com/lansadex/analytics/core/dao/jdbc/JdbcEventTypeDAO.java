/*
 * Loads and stores event type rows in ASSYS_EVENTS and links them with their facts, whose rows are
 * handled by a separate fact DAO. Every finder maps rows through one private builder, and only
 * findAllCustomPersistent also attaches facts, pairing each fact with the type whose ID it
 * carries. Saving inserts the main columns and sets the persistence and action flags with a second
 * statement in the same transaction. It then commits, and only after that saves each fact under
 * the new ID.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.AnalyticsUtil;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dao.EventTypeDAO;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.core.persist.EventTypeFact;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class JdbcEventTypeDAO extends JdbcDAOBase implements EventTypeDAO
{
   private static final String TABLE_NAME = "ASSYS_EVENTS";
	
   
   public List<EventType> findAllCustomPersistent() throws DAOException
   {
      List<EventType> ret = new ArrayList<EventType>();
      String query = "SELECT * FROM " + TABLE_NAME + " WHERE ISCUSTOM = 1 AND ISPERSISTENT = 1";
      
      Connection con = null;
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
         // All facts are fetched once, before this connection is opened. Every type row is then
         // matched against the same in-memory set instead of running one query per type.
         Set<EventTypeFact> allFacts = new JdbcEventTypeFactDAO().findAll();
         
         con = getConnection();
         stmt = con.createStatement();
         
         rs = stmt.executeQuery(query);
         while(rs.next())
         {
            EventType type = buildEventTypeFromResultSet(rs);
            // This is a linear scan per type, so T types and F facts cost T times F comparisons.
            // Each matched fact gets a back-reference to its type. Facts whose event type ID
            // matches none of the returned types are left out of the result.
            for(EventTypeFact fact : allFacts)
            {
               if(fact.getEventTypeId().equals(type.getId()))
               {
                  fact.setEventType(type);
                  type.addFact(fact);
               }
            }
            ret.add(type);
         }
         
         return ret;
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
   
	public EventType findByName(String eventName) throws DAOException
	{
		 EventType eventType = null;

		 String query = "SELECT * FROM " + TABLE_NAME + " WHERE DISPLAYNAME = ?";
		 Connection con = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    try
	    {
	       con = getConnection();
	       stmt = con.prepareStatement(query);
	       // The name goes through the same case-insensitive conversion that save applies, so the
	       // lookup matches the stored form. If several rows match, only the first is returned; if
	       // none match, null is returned.
	       stmt.setString(1, AnalyticsUtil.getCaseInsensitiveString(eventName));

	       rs = stmt.executeQuery();
	       if (rs.next())
	       {
	          eventType = buildEventTypeFromResultSet(rs);
	       }
	       return eventType;
	    }
	    catch (SQLException sqle)
	    {
	       throw new DAOException(sqle);
	    }
	    finally
	    {
	       close(rs, stmt,  con);
	    }
	}
	
	public EventType findById(Long id) throws DAOException
	{
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE ID = ?";
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try 
		{
			con = getConnection();
			stmt = con.prepareStatement(query);
			// setLong unboxes id, so a null id throws NullPointerException before the query runs.
			// That exception is not wrapped by the SQLException catch below.
			stmt.setLong(1, id);
			
			rs = stmt.executeQuery();
			if (rs.next()) 
			{
				return buildEventTypeFromResultSet(rs);
			}
			else 
				return null;
		}
		catch (SQLException sqle) 
		{
			throw new DAOException(sqle);
		} 
		finally 
		{
			close(rs, stmt, con);
		}
	}

	public Long save(EventType eventType) throws DAOException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		PreparedStatement additionalParametersStmt = null;
		
		try 
		{
			
			con = getConnection();
			
			// Auto-commit is off so the insert and the flag update commit as one unit. On
			// SQLException the catch block rolls both back.
			con.setAutoCommit(false);
			
			StringBuilder query = new StringBuilder();
			query.append("INSERT INTO ").append(TABLE_NAME);
			query.append(" (");
			query.append(DBProviderFactory.getDBProvider().getSQLIdentityColumn());
			query.append("CREATED, LASTMODIFIED, DISPLAYNAME, DESCRIPTION, TABLENAME, ISCUSTOM, ISACTIVE) values");
			query.append(" (");
			query.append(DBProviderFactory.getDBProvider().getSQLIdentityColumnValue());
			query.append("?, ?, ?, ?, ?, ?, ?)");
			
			int i = 0;
			// The statement comes from the provider so that getGeneratedKeys can return the new ID
			// column. Binding then fills placeholders 1 to 7 in column order.
			stmt = DBProviderFactory.getDBProvider().getGeneratedKeyPS(con, query.toString(), "ID");
            
			checkDates(eventType);
			stmt.setTimestamp(++i,dateToTimestamp(eventType.getCreated()));
            stmt.setTimestamp(++i,dateToTimestamp(eventType.getLastUpdated()));
            stmt.setString(++i, AnalyticsUtil.getCaseInsensitiveString(eventType.getName()));
            stmt.setString(++i, eventType.getDescription());
            stmt.setString(++i, eventType.getTableName());
            stmt.setBoolean(++i, eventType.isCustom());
            stmt.setBoolean(++i, eventType.isActive());
            stmt.executeUpdate();
            rs = stmt.getGeneratedKeys();
            // The first generated key column is the new row's ID. It is used both in the UPDATE
            // below and as the return value.
            rs.next();
            long id = rs.getLong(1);



            //set a second group of params that were omitted in the first insert
            additionalParametersStmt = con.prepareStatement("UPDATE " + TABLE_NAME + " SET " + 
            		"ISPERSISTENT = ?, ISACTION = ? WHERE ID = " + id);
            
            additionalParametersStmt.setBoolean(1, eventType.isPersistent());
            additionalParametersStmt.setBoolean(2, eventType.isAction());
            additionalParametersStmt.executeUpdate();

            // Commit happens before the facts are saved. A failure while saving a fact therefore
            // leaves the already committed event type row in place.
            con.commit();

            // The ID is copied onto the object only after commit. Each fact then receives it as
            // its event type ID before it is saved.
            eventType.setId(id);
            
            for(EventTypeFact fact : eventType.getFacts())
            {
               fact.setEventTypeId(eventType.getId());
               DAOFactory.getDAOFactory().getEventTypeFactDAO().save(fact);
            }
            return id;
		}
		catch (SQLException sqle) 
		{
			rollback(con);
			throw new DAOException(sqle);
		} 
		finally 
		{
			close(additionalParametersStmt);
			//this may be null if an exception was thrown in the try block
			close(rs, stmt, con);
		}
	}
	
	/**
	 * Maps the current row's columns onto a new EventType, with the shared fields filled by the
	 * base class. Facts are not loaded here.
	 */
	private EventType buildEventTypeFromResultSet(ResultSet rs) throws SQLException
	{
		EventType type = new EventType();
		setCommonFieldsFromResultSet(type, rs);
		type.setName(rs.getString("DISPLAYNAME"));
		type.setDescription(rs.getString("DESCRIPTION"));
		type.setTableName(rs.getString("TABLENAME"));
		type.setCustom(rs.getBoolean("ISCUSTOM"));
		type.setActive(rs.getBoolean("ISACTIVE"));
		type.setPersistent(rs.getBoolean("ISPERSISTENT"));
		type.setAction(rs.getBoolean("ISACTION"));
		
		return type;
		
	}
	
}
