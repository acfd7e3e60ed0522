/*
 * Lets a request through when its path falls under an excluded prefix or WebTools reports it
 * authenticated. Every other request is redirected to a login URI taken from a servlet-context
 * init parameter, with the original query string appended. The excluded prefixes are the login URI
 * itself plus a whitespace-separated filter init parameter. Both are gathered into one set in init
 * and cleared in destroy.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityFilter implements Filter {

    /**
     * The login URI comes from a context-wide parameter, but the extra exclusions come from this
     * filter's own init parameter.
     */
    private static final String LOGIN_URI_CONTEXT_PARAM = xorDecode(toXorArray(""));
    private static final String EXCLUDES_PARAM          = xorDecode(toXorArray(""));

    private String       loginUri;
    private Set<String>  excludes;

    public void init(FilterConfig filterConfig) throws ServletException {
        loginUri = filterConfig.getServletContext().getInitParameter(LOGIN_URI_CONTEXT_PARAM);
        Assert.isValidString(loginUri);
        // A synchronized set guards adds and clears. The per-request loop in isExcluded iterates
        // it without holding its lock.
        excludes = Collections.synchronizedSet(new HashSet<String>());
        // The login URI is always excluded, so the redirect target is itself reachable without
        // authentication and does not redirect again.
        excludes.add(loginUri);

        String excludesInitValue = filterConfig.getInitParameter(EXCLUDES_PARAM);
        if (excludesInitValue != null) {
            StringTokenizer tokenizer = new StringTokenizer(excludesInitValue);
            while (tokenizer.hasMoreTokens()) {
                excludes.add(tokenizer.nextToken());
            }
        }
    }

    public void destroy() {
        excludes.clear();
        excludes = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        HttpServletRequest httpRequest  = (HttpServletRequest)  request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // Exclusions are tested before authentication, so excluded paths skip the WebTools call
        // entirely.
        if (isExcluded(httpRequest) || isAuthenticated(httpRequest)) {
            filterChain.doFilter(request, response);
        } else {
            // The chain is not invoked for the redirected request.
            httpResponse.sendRedirect(httpResponse.encodeRedirectURL(getLoginServiceUrl(httpRequest)));
        }
    }

    private String getLoginServiceUrl(HttpServletRequest request) {
        // The redirect starts from the context path, so it stays inside this web application.
        String contextPath = new UrlPathHelper(request).getContextPath();
        StringBuffer redirectUrl = new StringBuffer(contextPath);
        if (!loginUri.startsWith("")) {
            redirectUrl.append("");
        }
        redirectUrl.append(loginUri);
        // The original query string is carried over to the login request. Requests without one add
        // nothing.
        if (request.getQueryString() != null) {
            redirectUrl.append("").append(request.getQueryString());
        }
        return redirectUrl.toString();
    }

    private boolean isAuthenticated(HttpServletRequest httpRequest) {
        return WebTools.isAuthenticated(httpRequest);
    }

    private boolean isExcluded(HttpServletRequest request) {
        String pathInfo = getPathWithinApplication(request);
        for (String exclude: excludes) {
            // Entries are normalised to a leading slash, so "login" and "/login" behave the same.
            String prefix = exclude.startsWith("/") ? exclude : "/" + exclude;
            // Matching is per path segment. The exclusion "login" accepts "/login" and "/login/x"
            // but not "/loginx". An entry ending in "/", such as "css/", accepts only paths below
            // it.
            if (pathInfo.equals(prefix) || pathInfo.startsWith(prefix.endsWith("/") ? prefix : prefix + "/")) {
                return true;
            }
        }
        return false;
    }

    private static String getPathWithinApplication(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        String extraPath = request.getPathInfo();
        // The context path is not included here. Null parts count as empty, so servlet path "/app"
        // and path info "/x" give "/app/x", and both null give "/".
        String path = (servletPath != null ? servletPath : "") + (extraPath != null ? extraPath : "");
        return path.startsWith("/") ? path : "/" + path;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] = (char) (arr[i] ^ (i % 5 == 0 ? ';' : i % 5 == 1 ? '*' : i % 5 == 2 ? 'x' : i % 5 == 3 ? '"' : 'J'));
        }
        return new String(arr).intern();
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toXorArray(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            int i = 0;
            arr[i] = (char) (arr[i] ^ 'J');
        }
        return arr;
    }

}
