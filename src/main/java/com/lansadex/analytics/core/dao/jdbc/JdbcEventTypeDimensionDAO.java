/*
 * Reads and writes event dimensions in ASSYS_EVENTDIMENSIONS together with their properties,
 * handing property rows to the dimension property DAO. Each finder maps a row through
 * buildDimensionFromResultSet, then loads that dimension's properties through
 * getDimensionProperties, which back-links each property to its parent object. Saving inserts the
 * dimension and stores the generated ID on it. It then saves every property, and each property's
 * own save reads that ID as its DIMENSIONID.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.AnalyticsUtil;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.dao.EventTypeDimensionDAO;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.persist.EventDimensionProperty;
import com.lansadex.analytics.core.persist.EventTypeDimension;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class JdbcEventTypeDimensionDAO extends JdbcDAOBase implements
		EventTypeDimensionDAO
{
	private static final String tableName = "ASSYS_EVENTDIMENSIONS";

	public List<EventTypeDimension> findAll() throws DAOException
	{
		String query = "SELECT * FROM " + tableName;
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			con = getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(query);
			List<EventTypeDimension> dims = new ArrayList<EventTypeDimension>();
			while (rs.next())
			{
				EventTypeDimension dim = buildDimensionFromResultSet(rs);
				// Properties are loaded row by row while this result set stays open, so N
				// dimensions cost N further queries through a separate DAO.
				dim.setProperties(this.getDimensionProperties(dim));
				dims.add(dim);
			}
			return dims;
		}
		catch (SQLException ex)
		{
			throw new DAOException(ex);
		}
		finally
		{
			close(rs, stmt, con);
		}
	}

	@Override
	public EventTypeDimension findById(Long id) throws DAOException
	{
		// The ID is appended to the SQL as text. When no row matches, the method returns null.
		String query = "SELECT * FROM " + tableName + " WHERE ID=" + id;
	    Connection con = null;
	    Statement stmt = null;
	    ResultSet rs = null;

	    try 
	    {
	      con = getConnection();
	      stmt = con.createStatement();
	      rs = stmt.executeQuery(query);
	      if (rs.next()) 
	      {
	        EventTypeDimension dim = buildDimensionFromResultSet(rs);
	        dim.setProperties(this.getDimensionProperties(dim));
	        return dim;
	      } else 
	      {
	        return null;
	      }
	    } 
	    catch (SQLException ex) 
	    {
	      throw new DAOException(ex);
	    } 
	    finally 
	    {
	      close(rs, stmt, con);
	    }
	}

	public EventTypeDimension findByName(String name) throws DAOException
	{
		String query = "SELECT * FROM " + tableName + " WHERE DISPLAYNAME = ?";

		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(query);
			// Matching relies on the same case-insensitive conversion that save applies to
			// DISPLAYNAME. Only the first matching row is used.
			stmt.setString(1, AnalyticsUtil.getCaseInsensitiveString(name));

			rs = stmt.executeQuery();
			if (rs.next())
			{
				EventTypeDimension dim = buildDimensionFromResultSet(rs);
				dim.setProperties(this.getDimensionProperties(dim));
				return dim;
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

	public Long save(EventTypeDimension dimension) throws DAOException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// The provider is fetched once here for the two identity fragments. Those fragments
			// must stay in matching positions, one in front of the column list and one in front of
			// the placeholders.
			DBProvider dbProvider = DBProviderFactory.getDBProvider();
			con = getConnection();

			StringBuilder query = new StringBuilder();
			query.append("INSERT INTO ").append(tableName);
			query.append(" (");
			query.append(dbProvider.getSQLIdentityColumn());
			query.append("CREATED, LASTMODIFIED, DISPLAYNAME, TABLENAME, ISUNIQUE, IDENTIFYINGUSER) values");
			query.append(" (");
			query.append(dbProvider.getSQLIdentityColumnValue());
			query.append("?, ?, ?, ?, ?, ?)");

			stmt = DBProviderFactory.getDBProvider().getGeneratedKeyPS(con, query.toString(), "ID");
			// Six placeholders are bound in column order, from the created timestamp at 1 to the
			// identifying-user flag at 6.
			int i = 0;
			checkDates(dimension);
			stmt.setTimestamp(++i, this.dateToTimestamp(dimension.getCreated()));
			stmt.setTimestamp(++i, this.dateToTimestamp(dimension.getLastUpdated()));
			stmt.setString(++i, AnalyticsUtil.getCaseInsensitiveString(dimension.getName()));
			stmt.setString(++i, dimension.getTableName());
			stmt.setBoolean(++i, dimension.isUnique());
			stmt.setBoolean(++i, dimension.isIdentifyingUser());

			stmt.executeUpdate();

			rs = stmt.getGeneratedKeys();
			rs.next();

			long id = rs.getLong(1);
			// The ID must be set before the loop, because each property's save binds
			// getEventTypeDimension().getId() as its DIMENSIONID.
			dimension.setId(id);

			for (EventDimensionProperty property : dimension.getProperties())
			{
				// Linking the property to this object gives it both its parent reference and the
				// ID just assigned.
				property.setEventTypeDimension(dimension);
				DAOFactory.getDAOFactory().getEventDimensionPropertyDAO().save(property);
			}

			return id;
		}
		catch (SQLException sqle)
		{
			throw new DAOException(sqle);
		}
		finally
		{
			// this may be null if an exception was thrown in the try block
			close(rs, stmt, con);
		}
	}

	/**
	 * Uses a new property DAO instance to fetch rows by the dimension's ID. It then points each
	 * property back at the given dimension object, so callers can navigate from either side.
	 */
	protected Set<EventDimensionProperty> getDimensionProperties(
			EventTypeDimension dim) throws DAOException
	{
		Set<EventDimensionProperty> props = new JdbcEventDimensionPropertyDAO().findByDimensionId(dim.getId());
		for (EventDimensionProperty prop : props)
			prop.setEventTypeDimension(dim);
		return props;
	}

	/**
	 * Fills only the dimension's own columns and the shared fields. Callers attach the properties
	 * afterward.
	 */
	private EventTypeDimension buildDimensionFromResultSet(ResultSet rs) throws SQLException
	{
		EventTypeDimension dim = new EventTypeDimension();
		setCommonFieldsFromResultSet(dim, rs);
		dim.setName(rs.getString("DISPLAYNAME"));
		dim.setTableName(rs.getString("TABLENAME"));
		dim.setUnique(rs.getBoolean("ISUNIQUE"));
		dim.setIdentifyingUser(rs.getBoolean("IDENTIFYINGUSER"));
		return dim;
	}

}
