/*
 * Stand-in for the portal's user lookup, for runs under mvn jetty:run (only src/main/jetty/override-web.xml
 * maps it, at /portal/server.pt). It answers the one call the login-token code makes,
 * GET ...?space=ldaplookup&control=getid&name=<login name>, with <userid>N</userid>, N being the id the
 * name has in the list file its init parameter "users" names (lines name=id, read on each call). A name
 * not in the list gets an answer without a userid; other calls get 404. It makes no tokens.
 */
package portal;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserLookupServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		if (!"ldaplookup".equals(request.getParameter("space")) || !"getid".equals(request.getParameter("control")))
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(getInitParameter("users")))
		{
			users.load(in);
		}
		String id = users.getProperty(String.valueOf(request.getParameter("name")), "").trim();
		response.setContentType("text/xml");
		response.getWriter().write(id.isEmpty() ? "<result/>" : "<result><userid>" + id + "</userid></result>");
	}
}
