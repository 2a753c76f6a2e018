/*
 * Hands every request, whatever its HTTP method, to the application dispatcher, starting at the
 * RESOURCE_MAPPING stage. A dispatch failure is logged as fatal when a logger is available and
 * rethrown wrapped in RuntimeException. GetLogger is static and also used by
 * RunnerHTTPSessionWrapper. It returns null instead of throwing when logging is unavailable.
 */
package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.PTRequestCtx;
import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingService;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RunnerServlet extends HttpServlet {

	/**
	 * The platform file separator: "/" on Unix-like systems and "\" on Windows.
	 */
	public static final String PATH_SEPARATOR = System.getProperty("file.separator");
	public static final String CONFIG_SUBDIRECTORY_ENSEMBLE_I18N = "i18n";

	/**
	 * Overriding service bypasses the per-method doGet and doPost split, so all HTTP methods take
	 * the same dispatch path.
	 */
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		IRunnerApplication app = ApplicationService.getInstance();

		PTRequestCtx.setRequest(request);
		try {
			// Reads the body before any module asks the container for a parameter, which would use up a form body.
			new PTWrappedRequest(app, request).init(request);
			app.getDispatcher().DispatchRequest(request, response,
					PTRunnerProcessingStageID.RESOURCE_MAPPING);
		} catch (Exception ex) {
			IAppLogger logger = GetLogger();
			if (logger != null) {
				logger.Fatal(ex, "Dispatching request failed.");
			}
			// Checked ServletException and IOException from dispatch are wrapped here too, rather
			// than rethrown as they are.
			throw new RuntimeException(ex);
		} finally {
			PTRequestCtx.clear();
		}
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public String getServletInfo() {
		return "Runner Servlet";
	}

	public static IAppLogger GetLogger() {
		// Any failure during the lookup yields null, so callers must null-check the result, as
		// service does.
		try {
			IAppLoggingService logService = ApplicationService.getInstance()
					.getLoggingService();
			if (logService == null)
				return null;
			return logService.GetLogger(AppLoggingComponent.LOGGER_APPLICATION,
					RunnerServlet.class);
		} catch (Exception e) {
			// no logger available if the application isn't running
			return null;
		}
	}
}
