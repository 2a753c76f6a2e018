/*
 * Reads one configuration value from the PTSERVERCONFIG table through the JNDI data source "wcidb"
 * and falls back to a default the caller supplies. getSettingValue looks a numeric setting up by
 * SETTINGID and any other setting by NAME. On any failure it logs through a lazily created logger
 * and returns the default.
 */
package com.lansadex.runner.config;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class WCIDBConfigService
{
	protected IAppLogger m_logger=null;
	/**
	 * A failed JNDI lookup is rethrown as a plain Exception that names the data source, so
	 * getSettingValue handles it like any other error.
	 */
	private DataSource getDataSource(String dsjndiname) throws Exception 
	{
	    try 
	    {
			Context ctx = new InitialContext();
			return (DataSource) ctx.lookup(dsjndiname);
	     } 
	     catch (NamingException e) 
	     {
	           throw new Exception("Unable to find datasource with name: " + dsjndiname+", Exception is: "+e.toString());
          }
    }

	public String getSettingValue(String setting, String settingDefault)
	{
		String val = null;
		String dsNameJNDI = "wcidb";
		Connection c = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		try
		{
			DataSource ds = getDataSource(dsNameJNDI);
			c = ds.getConnection();
			stmt = c.createStatement();
			int i;
			int sid;
			String nam;
			try
			{
				// If the setting parses as an int, for example "42", the query uses SETTINGID=42;
				// otherwise the NumberFormatException switches to the NAME lookup below.
				i = Integer.parseInt(setting);
				ResultSet rs = stmt.executeQuery("SELECT * FROM PTSERVERCONFIG WHERE SETTINGID="+i);
				while(rs.next())
				{
					sid = rs.getInt("SETTINGID");
			        val = rs.getString("VALUE");
			        // Returns the value of the first matching row; if no row matches, control
			        // falls through to return settingDefault.
			        if(i==sid)
		        		return val;			        
				}
			}
			catch (NumberFormatException e)
			{
				// Setting is looked up by name
				pstmt = c.prepareStatement("SELECT * FROM PTSERVERCONFIG WHERE NAME=?");
				pstmt.setString(1, setting);
				ResultSet rs = pstmt.executeQuery();
				while(rs.next())
				{
					nam = rs.getString("NAME");
		        	val = rs.getString("VALUE");
		        	if((nam!=null) && nam.equals(setting))
		        		return val;
			    }
				
			}
		}
		catch(Exception e)
		{
			// Any exception, including a missing data source, is logged at Info and Debug, and
			// then settingDefault is returned.
			getLogger().Info("Cannot retrieve setting '"+setting+"' from WCI JNDI datasource due to: "+e.getMessage()+"This setting is required to send CSP login tokens to backend applications. If this functionality is desired, you must configure '"+dsNameJNDI+"' data source in your deployment and point it at the WCI DB.");
			getLogger().Debug(e, "Cannot retrieve setting '"+setting+"' from WCI JNDI datasource");
		}
		finally
		{
			// Each close is guarded separately, so a failure closing one statement still lets the
			// connection close.
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			try { if (c != null) c.close(); } catch (Exception e) {}
		}
        return settingDefault;
	}
	
	// Logger
	protected IAppLogger getLogger()
	{
		// Created on first use and cached in m_logger.
		if(m_logger==null)
			m_logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_AUTHENTICATION, this);
		return m_logger;
	}

}
