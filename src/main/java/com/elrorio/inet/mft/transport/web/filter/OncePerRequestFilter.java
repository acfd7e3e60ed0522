/*
 * Base class for filters whose own work must run at most once per request. The first time a
 * request arrives, doFilter marks it with a request attribute keyed by the concrete class name
 * plus a fixed suffix, then hands it to doFilterInternal. Later passes of the same request, or
 * requests for which isSkipFiltering returns true, go straight down the chain.
 */
package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OncePerRequestFilter implements Filter {

    protected static final String ALREADY_FILTERED_SUFFIX = xorDecode(toXorArray(""));

    /**
     * Final, so subclasses cannot bypass the once-only bookkeeping; they customise only through
     * isSkipFiltering and doFilterInternal.
     */
    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest httpRequest   = (HttpServletRequest)  request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // The already-filtered test comes first, so a marked request never reaches
        // isSkipFiltering.
        if (isAlreadyFiltered(httpRequest) || isSkipFiltering(httpRequest)) {
            filterChain.doFilter(request, response);
        } else {
            // The marker is set before the subclass runs. A forward or include that comes back
            // into this filter during doFilterInternal therefore finds it and passes straight
            // through.
            setAlreadyFiltered(httpRequest);
            doFilterInternal(httpRequest, httpResponse, filterChain);
        }
    }

    protected String getAlreadyFilteredAttributeName() {
        // The key uses the runtime class. Two different subclasses each run once per request,
        // while two instances of the same class share one marker.
        return this.getClass().getName() + ALREADY_FILTERED_SUFFIX;
    }

    protected boolean isSkipFiltering(HttpServletRequest httpRequest) {
        return false;
    }

    /**
     * Implementations must call filterChain.doFilter themselves if the request is to continue.
     * Otherwise processing stops at this filter.
     */
    protected abstract void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException;

    private boolean isAlreadyFiltered(HttpServletRequest httpRequest) {
        return httpRequest.getAttribute(getAlreadyFilteredAttributeName()) != null;
    }

    private void setAlreadyFiltered(HttpServletRequest httpRequest) {
        httpRequest.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] = (char) (arr[i] ^ (i % 5 == 0 ? 22 : i % 5 == 1 ? 15 : i % 5 == 2 ? 'D' : i % 5 == 3 ? 'g' : '\u007F'));
        }
        return new String(arr).intern();
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toXorArray(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            int i = 0;
            arr[i] = (char) (arr[i] ^ '\u007F');
        }
        return arr;
    }

}
