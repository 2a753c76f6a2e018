/*
 * Checks request text against allowed-character patterns. Both public methods share one private
 * check: URI and query string must fully match QUERY_PATTERN with no fallback, while single values
 * use the strict pattern and, if that fails, are still accepted unless they contain the start of
 * an HTML element. Null or blank input passes, and text that matches is URL-decoded as UTF-8 and
 * checked again, so characters hidden in percent escapes are tested too.
 */
package oracle.webcenter.pageletproducer.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import oracle.adf.share.logging.ADFLogger;

public final class PageletRequestValidator {
    // Characters allowed in request URIs and query strings.
    private static final String QUERY_PATTERN_STRING = "[[\\w_\\?\\\\\\/\\.\\&\\,\\- =\\%+\\*!:]]+";

    private static final Pattern QUERY_PATTERN = Pattern.compile(QUERY_PATTERN_STRING, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);

    // Matches the start of any element, such as <script src=...>, </iframe> or <img onerror=...>.
    private static final String REQPARAM_LENIENT_PATTERN_STRING = "(<|%3c|\\&lt;)(/|%2f)?[a-z]";

    /**
     * Used with find, not matches, so a hit anywhere rejects the value: "<b", "</i", "%3Cb" and
     * "&lt;p" are found, while "a<1" is not.
     */
    private static final Pattern REQPARAM_LENIENT_PATTERN = Pattern.compile(REQPARAM_LENIENT_PATTERN_STRING, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);

    // Matches only strings that do not contain special characters.
    private static final String REQPARAM_STRICT_PATTERN_STRING = "[[\\w_\\\\/\\.\\&\\-=:\\#{ }!+\\*]]+";

    // REQPARAM Pattern for request parameter values.
    private static final Pattern REQPARAM_STRICT_PATTERN = Pattern.compile(REQPARAM_STRICT_PATTERN_STRING, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);

    /**
     * Validates request URI and query string in request against precompiled pattern.
     *
     * @param hreq
     */
    public boolean validate(HttpServletRequest hreq) {
        // A bad URI returns false before the query string is read; both calls pass no fallback, so
        // any character outside the set fails.
        boolean isRequestURIValid =
            validate(hreq.getLocale(), hreq.getRequestURI(), QUERY_PATTERN, null);
        if (!isRequestURIValid)
            return false;

        String queryString = hreq.getQueryString();
        return validate(hreq.getLocale(), queryString, QUERY_PATTERN, null);
    }


    /**
     * Validates a String value from the HttpRequest
     * @param locale
     * @param hreqParam
     * @return
     */
    public boolean validate(Locale locale, String hreqParam) {
        return validate(locale, hreqParam, REQPARAM_STRICT_PATTERN, REQPARAM_LENIENT_PATTERN);
    }


    private boolean validate(Locale locale, String queryString,
                                     Pattern matcherPattern, Pattern pardonPattern) {
        final String METHOD_NAME = "privateValidateMethod";

        // Null and whitespace-only input pass without matching; other input is trimmed, so leading
        // or trailing spaces never cause a failure.
        if ( queryString == null)
            return true;
        String trimmedQString = queryString.trim();
        if (trimmedQString.length() == 0)
            return true;
        if (_LOG.isFiner())
            _LOG.finer(CLASS_NAME, METHOD_NAME, "matcherString: " + (matcherPattern == null ? 
                    "No String" : "matcher_pattern_passed") + ":" + "pardonFailure:" +
                    (pardonPattern == null ?  "No String" : "pardon_pattern_passed" ));

        Matcher matcher = matcherPattern.matcher(trimmedQString);
        // Security check on input parameter to compare the characters with the pattern defined above.
        boolean matchCheck = matcher.matches();
        // After a strict miss with a fallback, only the element-start search decides: "x<y" is
        // rejected, "a<1" accepted. Text on this branch is not decoded.
        if (!matchCheck && pardonPattern != null) {
            matcher = matcher.usePattern(pardonPattern);
            boolean pardonFind = matcher.find();
            _LOG.finer(CLASS_NAME, METHOD_NAME, "Match check fails. pardonFind = " + pardonFind);
            if (pardonFind)
                return false;
            else
                return true;
        } else if (matchCheck) {
            try {
                // Decoding turns "a%3Cb" into "a<b", which then fails QUERY_PATTERN since < is
                // outside its set; "+" decodes to a space, which the set allows.
                String query = URLDecoder.decode(trimmedQString, "UTF-8").trim();
                // Text that decodes to only whitespace keeps the earlier true result.
                if (!query.isEmpty()) {
                    matcher = matcherPattern.matcher(query);
                    matchCheck = matcher.matches();
                    if (_LOG.isFiner())
                        _LOG.finer(CLASS_NAME, METHOD_NAME, "Validate Match result after decoding string: " + matchCheck);
                }
            } catch (UnsupportedEncodingException e) {
                // Here matchCheck keeps its pre-decoding value of true.
                _LOG.warning(CLASS_NAME, METHOD_NAME,
                             "Couldn't validate request as encoding is not UTF-8." + e);
            } catch (IllegalArgumentException e) {
                // Malformed escapes such as a trailing "%" or "%zz" make decode throw, which
                // rejects the value.
                matchCheck = false;
            }
        }
        return matchCheck;
    }

    private static final ADFLogger _LOG =
        ADFLogger.createADFLogger(PageletRequestValidator.class);
    private static final String CLASS_NAME = PageletRequestValidator.class.getName();

}
