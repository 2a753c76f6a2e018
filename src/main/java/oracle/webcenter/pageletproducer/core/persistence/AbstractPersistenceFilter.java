/*
 * Base servlet filter that sets up a persistence store once at startup and then refreshes it at
 * most every five seconds on request threads. Subclasses supply initPersistence and
 * refreshPersistence: init runs the first inside an ADF context bound to the servlet context, and
 * doFilter runs the second before passing each request on.
 */
package oracle.webcenter.pageletproducer.core.persistence;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import oracle.adf.share.ADFContext;

public abstract class AbstractPersistenceFilter
        implements Filter{

    protected static final long REFRESH_INTERVAL = 5000;

    private long m_nextRefresh = 0;

    protected FilterConfig config;

    public abstract void initPersistence();

    public abstract void refreshPersistence();

    public void init(FilterConfig filterConfig) {
        config = filterConfig;

        long now = System.currentTimeMillis();
        m_nextRefresh = now + REFRESH_INTERVAL;

        // The previous context is restored in finally, so a failing initPersistence does not leave
        // this one installed.
        ADFContext oldAdfContext = ADFContext.initADFContext(this.config.getServletContext(), null, null, null);
        try {
            initPersistence();
        } finally {
            ADFContext.resetADFContext(oldAdfContext);
        }
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        //check to see if we need to update
        long now = System.currentTimeMillis();
        // The lock lets only one thread refresh per interval while others wait. E.g. init at 0 ms:
        // a request at 4999 skips, one at 6000 refreshes and moves the next refresh to 11000.
        synchronized (this) {
            if(now >= m_nextRefresh){
                m_nextRefresh = now + REFRESH_INTERVAL;
                refreshPersistence();
            }
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    public void destroy() {
    }
}
