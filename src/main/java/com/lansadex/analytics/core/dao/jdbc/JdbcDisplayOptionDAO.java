/*
 * Loads the display options stored for one report name from ASSYS_DISPLAY_OPTIONS and maps each
 * row to a DisplayOption with its audit fields, report name, key name and integer value.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DisplayOptionDAO;
import com.lansadex.analytics.core.persist.DisplayOption;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class JdbcDisplayOptionDAO extends JdbcDAOBase implements DisplayOptionDAO {

    private static final Log log = LogFactory.getLog(JdbcDisplayOptionDAO.class);
    private static final String tableName = "ASSYS_DISPLAY_OPTIONS";

    @Override
    public List<DisplayOption> findByReportName(String reportName) {

        List<DisplayOption> ret = new ArrayList<DisplayOption>();
        // The report name is bound as a parameter, so it is never spliced into the SQL text.
        String query = "SELECT * FROM "+tableName+" WHERE REPORTNAME = ?";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs=null;
        try
        {
            conn = getConnection();
            stmt = conn.prepareStatement(query);
            // A null name binds SQL NULL, and "REPORTNAME = NULL" matches no rows, so the result
            // is an empty list.
            stmt.setString(1, reportName);
            rs = stmt.executeQuery();


            while (rs.next())
            {
                DisplayOption option = buildDisplayOptionFromResultSet(rs);
                ret.add(option);
            }

        }
        catch(Exception e){
            // Any exception is logged and turned into null; an empty list means the report simply
            // has no options.
            log.severe("Error retrieving display options from the database", e);
            return null;
        }finally {
            close(rs,stmt,conn);
        }
        return ret;
    }

    private DisplayOption buildDisplayOptionFromResultSet(ResultSet rs)
            throws SQLException {


        DisplayOption option = new DisplayOption();
        setCommonFieldsFromResultSet(option, rs);
        option.setReportName(rs.getString("REPORTNAME"));
        option.setKeyName(rs.getString("KEYNAME"));
        // getInt reads SQL NULL as 0, so a missing value cannot be told apart from zero.
        option.setValue(rs.getInt("VALUE"));

        return option;

    }


}
