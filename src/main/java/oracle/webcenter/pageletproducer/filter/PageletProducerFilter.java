/*
 * Servlet filter that rejects requests whose URI or query string fail PageletRequestValidator's
 * checks and passes the rest down the chain. Each request is wrapped so that header values read
 * later are checked one at a time on each read; a failing header reads as null instead of ending
 * the request. Validation runs before the chain, and a failure throws ServletException, so later
 * filters and the target never see the request.
 */
package oracle.webcenter.pageletproducer.filter;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.share.logging.ADFLogger;
import oracle.webcenter.pageletproducer.utils.PageletRequestValidator;

public class PageletProducerFilter implements Filter {

    public PageletProducerFilter() {
        super();
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException,
                                                                                                                        ServletException {
        final String METHOD_NAME = "doFilter";
        _LOG.entering(CLASS_NAME , METHOD_NAME );
        HttpServletRequest hreq = (HttpServletRequest)servletRequest;
        HttpServletResponse response = (HttpServletResponse)servletResponse;
        // The anonymous wrapper overrides only getHeader; other accessors such as getHeaders
        // delegate unchanged.
        HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(hreq) {

            @Override
            public String getHeader(String name) {
                // A new validator on each read applies the strict value rules; the null locale is
                // not used by that method. E.g. "text/html" passes, a value containing "<b" reads
                // as null, and "a<1" passes because no letter follows the <.
                PageletRequestValidator reqValidator = new PageletRequestValidator();
                String value = super.getHeader(name);
                // A missing header gives a null value, which the validator accepts, so null is
                // returned either way.
                if (!reqValidator.validate(null, value)) {
                   return null;
                }
                return value;
            }
        };

        // URI and query string are read through the wrapper unchanged, so they are checked against
        // the query pattern, not the header rules.
        validateCurrentRequest(wrapper);
        processFilters(filterChain, wrapper, response);
    }

    @Override
    public void destroy() {
    }

    /**
     * Logs attribute names at finer level, then throws if the URI or query string fails; the
     * warning logs the raw query string.
     */
    private void validateCurrentRequest(HttpServletRequest hreq) throws ServletException {
        final String METHOD_NAME = "validateCurrentRequest";
        if (_LOG.isFiner())
            _LOG.finer(CLASS_NAME, METHOD_NAME, "Attributes: " + Collections.list(hreq.getAttributeNames()));

        PageletRequestValidator reqValidator = new PageletRequestValidator();
        boolean validResult = reqValidator.validate(hreq);

        if (_LOG.isFiner())
            _LOG.finer(CLASS_NAME, METHOD_NAME, "Validation result on Request=" + validResult);
        if (!validResult) {
            _LOG.warning(CLASS_NAME, METHOD_NAME, "Invalid Query String : {0}" ,hreq.getQueryString());
            throw new ServletException("Request Query String contains invalid values");
        }
    }

    private void processFilters(FilterChain filterChain, ServletRequest request, ServletResponse response) throws IOException,
                                                                                                                  ServletException {
        // With a null chain the request just ends here and this filter writes nothing.
        if (filterChain != null) {
            filterChain.doFilter(request, response);
        }
    }
    private static final ADFLogger _LOG = ADFLogger.createADFLogger(PageletProducerFilter.class.getPackage());
    private static final String CLASS_NAME = PageletProducerFilter.class.getName();
  }
