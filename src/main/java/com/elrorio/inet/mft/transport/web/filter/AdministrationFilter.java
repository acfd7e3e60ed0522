/*
 * Admits a request only when its HTTP session belongs to an account whose administration property
 * is set, or when its lookup path fully matches one of the configured regular expressions. Any
 * other request gets a 404 and never reaches the rest of the filter chain. The patterns are
 * compiled once in init from a whitespace-separated filter init parameter. They are then shared
 * read-only by every request until destroy clears them.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.OperationContext;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdministrationFilter implements Filter {

    /**
     * Name of the filter init parameter that holds the exclusion patterns. It is decoded once when
     * the class loads.
     */
    private static final String excludesParam = xorDecode(toXorArray(""));

    /**
     * Compiled exclusion regexes. This is null before init and after destroy.
     */
    private Set<Pattern> excludes;

    public void init(FilterConfig filterConfig) throws ServletException {
        this.excludes = new HashSet<>();
        String excludesInitValue = filterConfig.getInitParameter(excludesParam);
        if (excludesInitValue != null) {
            // The tokenizer's default delimiters are space, tab, newline, carriage return and form
            // feed. For example, "/login.* /css/.*" yields two patterns.
            StringTokenizer tokenizer = new StringTokenizer(excludesInitValue);
            while (tokenizer.hasMoreTokens()) {
                // An invalid regex makes Pattern.compile throw PatternSyntaxException, so init
                // fails and the filter is not put into service.
                excludes.add(Pattern.compile(tokenizer.nextToken()));
            }
        }
    }

    public void destroy() {
        excludes.clear();
        excludes = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest httpRequest  = (HttpServletRequest)  request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        // The administrator check runs first. The exclusion patterns are only scanned for requests
        // that fail it.
        if (isAuthorized(httpRequest) || isExclude(httpRequest)) {
            filterChain.doFilter(httpRequest, httpResponse);
        } else {
            // The chain is not invoked, so later filters and the target resource never see a
            // rejected request.
            httpResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    private boolean isExclude(HttpServletRequest request) {
        String pathInfo = new UrlPathHelper(request).lookupPathForRequest();
        for (Pattern exclude: excludes) {
            // matches() needs the whole path to match. For example, "/public/.*" accepts
            // "/public/a.css" but not "/x/public/a.css".
            if (exclude.matcher(pathInfo).matches()) {
                return true;
            }
        }
        return false;
    }

    private boolean isAuthorized(HttpServletRequest request) {
        boolean granted = false;
        // getSession(false) never creates a session. A request without one gives WebTools its null
        // session rather than a new empty session.
        ConnectionContext ctx = WebTools.getWebSession(request.getSession(false));
        if (ctx != null) {
            OperationContext operationCtx = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(ctx);
            Account accountBean = operationCtx.account;
            // Both the account and its administration value must be non-null. A logged-in account
            // with no administration value is still refused.
            granted = accountBean != null && accountBean.getAdministration() != null;
        }
        return granted;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] = (char) (arr[i] ^ (i % 5 == 0 ? 'f' : i % 5 == 1 ? '\u0018' : i % 5 == 2 ? '|' : i % 5 == 3 ? '$' : 'I'));
        }
        return new String(arr).intern();
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toXorArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 'I');
        }
        return chars;
    }
}
