/*
 * Implements ConfigValueDAO over JDBC against the ASSYS_CONFIG table. Each call takes a fresh
 * connection from the inherited getConnection and releases the result set, statement and
 * connection through the inherited close in its finally block, so no state is shared between
 * calls. Rows become objects through buildConfigValueFromResultSet. findByName and findAll log an
 * SQLException and carry on, returning null where a value is expected, update logs it and rethrows
 * it unchecked, while save wraps it in DAOException.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.ConfigValueDAO;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.persist.ConfigValue;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class JdbcConfigValueDAO extends JdbcDAOBase implements ConfigValueDAO {

    private static final Log log = LogFactory.getLog(JdbcConfigValueDAO.class);
    private static final String TABLE_NAME = "ASSYS_CONFIG";


    /**
     * Returns null both when no row has this NAME and when the query fails. If several rows share
     * a name, only the first one returned is mapped.
     */
    @Override
    public ConfigValue findByName(String name) {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            StringBuilder q = new StringBuilder();
            q.append("select * from ").append(TABLE_NAME).append(" ");
            q.append("where NAME=?");
            stmt = conn.prepareStatement(q.toString());
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            // The row is mapped before the finally block closes the result set, because the return
            // value is computed first.
            return buildConfigValueFromResultSet(rs);
        } catch (SQLException e) {
            log.severe("Error obtaining config value with name=" + name, e);
            return null;
        } finally {
            close(rs, stmt, conn);
        }
    }

    /**
     * An empty table yields an empty list but a failed query yields null, so callers must handle
     * both.
     */
    @Override
    public List<ConfigValue> findAll() {
        List<ConfigValue> values = new ArrayList<ConfigValue>();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery("select * from " + TABLE_NAME);
            while (rs.next()) {
                values.add(buildConfigValueFromResultSet(rs));
            }
            return values;
        } catch (SQLException e) {
            log.severe("Error obtaining all config values", e);
            return null;
        } finally {
            close(rs, stmt, conn);
        }
    }

    /**
     * Only LASTMODIFIED, INTVAL and STRVAL change, and the row is matched by ID. LASTMODIFIED is
     * stamped with the current time rather than taken from value.
     */
    @Override
    public void update(ConfigValue value) {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getConnection();
            // TODO use a constant here
            stmt = conn.prepareStatement("UPDATE ASSYS_CONFIG SET LASTMODIFIED = ?, INTVAL = ?, STRVAL = ? WHERE ID = ?");

            // i is pre-incremented before each bind, so parameters land on placeholders 1 to 4 in
            // the order they appear in the SQL.
            int i = 0;
            stmt.setTimestamp(++i, new Timestamp(System.currentTimeMillis()));
            setIntOrNull(stmt, ++i, value.getIntegerValue());
            stmt.setString(++i, value.getStringValue());
            stmt.setLong(++i, value.getId());

            stmt.execute();

        } catch (SQLException e) {
            log.severe("Error obtaining all config values", e);
            throw new RuntimeException(e);
        } finally {
            close(null, stmt, conn);
        }
    }

    /**
     * The column list and the values list each start with a DBProvider fragment placed directly
     * before CREATED and the first ?, so any text those fragments supply must carry its own
     * trailing separator. The generated ID is both returned and written back into configValue
     * through setId.
     */
    @Override
    public long save(ConfigValue configValue) throws DAOException {

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            DBProvider dbProvider = DBProviderFactory.getDBProvider();
            StringBuilder query = new StringBuilder();
            query.append("INSERT INTO ").append(TABLE_NAME).append(" (");
            query.append(dbProvider.getSQLIdentityColumn());

            // non-identity columns
            query.append("CREATED, LASTMODIFIED, NAME, CONFIGTYPEID, INTVAL, STRVAL)").append(" values").append(" (");
            query.append(dbProvider.getSQLIdentityColumnValue());
            query.append("?, ?, ?, ?, ?, ?").append(")");

            int i = 0;
            // Naming ID as the generated-key column here is what lets getGeneratedKeys return the
            // new ID below.
            stmt = dbProvider.getGeneratedKeyPS(conn, query.toString(), "ID");

            // checkDates runs before CREATED and LASTMODIFIED are read from configValue, so any
            // change it makes to the dates is what gets stored.
            checkDates(configValue);

            stmt.setTimestamp(++i, dateToTimestamp(configValue.getCreated()));
            stmt.setTimestamp(++i, dateToTimestamp(configValue.getLastUpdated()));

            // non-identity
            stmt.setString(++i, configValue.getName());
            stmt.setInt(++i, configValue.getType());
            setIntOrNull(stmt, ++i, configValue.getIntegerValue());
            stmt.setString(++i, configValue.getStringValue());

            stmt.executeUpdate();

            // One row was inserted, so the new ID is read from the first column of the first
            // generated-keys row.
            rs = stmt.getGeneratedKeys();
            rs.next();

            long id = rs.getLong(1);
            configValue.setId(id);

            return id;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            close(rs, stmt, conn);
        }
    }

    /**
     * Maps the row at which rs is already positioned. INTVAL is tested with getObject first
     * because getInt returns 0 for SQL NULL; a NULL column therefore leaves the integer value
     * unset instead of storing 0.
     */
    private static ConfigValue buildConfigValueFromResultSet(ResultSet rs)
            throws SQLException {
        ConfigValue value = new ConfigValue();
        setCommonFieldsFromResultSet(value, rs);

        value.setName(rs.getString("NAME"));
        value.setType(rs.getInt("CONFIGTYPEID"));
        if (rs.getObject("INTVAL")!=null){
            value.setIntegerValue(rs.getInt("INTVAL"));
        }
        value.setStringValue(rs.getString("STRVAL"));

        return value;
    }
    
    /**
     * Binds an SQL NULL typed as BIGINT when value is null, and the int otherwise, avoiding the
     * NullPointerException that unboxing a null Integer would throw.
     */
    protected void setIntOrNull(PreparedStatement stmt, int parameterIndex, Integer value) throws SQLException {

        if (value == null) {
            stmt.setNull(parameterIndex, Types.BIGINT);
        } else {
            stmt.setInt(parameterIndex, value);
        }
    }
}
