/*
 * Reads every configured date range from the ASSYS_DATE_RANGES table and maps each row to a
 * DateRange with its audit fields, key name and integer value.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DateRangeDAO;
import com.lansadex.analytics.core.persist.DateRange;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class JdbcDateRangeDAO  extends JdbcDAOBase implements DateRangeDAO {

    private static final Log log = LogFactory.getLog(JdbcDateRangeDAO.class);
    private static final String tableName = "ASSYS_DATE_RANGES";

    @Override
    public List<DateRange> getAll() {

        // Filled row by row; on failure it is discarded and null is returned instead.
        List<DateRange> ret = new ArrayList<DateRange>();
        String query = "SELECT * FROM "+tableName;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs=null;
        try
        {
            conn = getConnection();
            stmt = conn.prepareStatement(query);
            rs = stmt.executeQuery();

            while (rs.next())
            {
                DateRange option = buildDateRangeFromResultSet(rs);
                ret.add(option);
            }

        }
        catch(Exception e){
            // Any exception, not only SQLException, is logged and turned into null, so callers
            // must tell null (failure) apart from an empty list (no rows).
            log.severe("Error retrieving date ranges from the database", e);
            return null;
        }finally {
            close(rs,stmt,conn);
        }
        return ret;
    }

    private DateRange buildDateRangeFromResultSet(ResultSet rs)
            throws SQLException {


        DateRange option = new DateRange();
        setCommonFieldsFromResultSet(option, rs);
        option.setKeyName(rs.getString("KEYNAME"));
        // getInt reads SQL NULL as 0.
        option.setValue(rs.getInt("VALUE"));

        return option;

    }


}
