package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionTimeoutFilter extends OncePerRequestFilter {

    public static final String EXPIRED_SESSION_REQUEST_KEY = xorDecode(toXorArray(""));
    private static final String COOKIE_NAME        = "";
    private static final String COOKIE_PATH        = "";

    public void init(FilterConfig filterConfig) throws ServletException {
        // no-op
    }

    public void destroy() {
        // no-op
    }

    @Override
    protected void doFilterInternal(HttpServletRequest servletRequest, HttpServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        if (isSessionTimedOut(servletRequest)) {
            setSessionExpiredCookie(servletResponse);
        }

        if (isExpiredSessionRequest(servletRequest)) {
            clearSessionExpiredCookie(servletResponse);
            servletRequest.setAttribute(EXPIRED_SESSION_REQUEST_KEY, Boolean.TRUE);
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    private boolean isSessionTimedOut(HttpServletRequest servletRequest) {
        return servletRequest.getRequestedSessionId() != null && !servletRequest.isRequestedSessionIdValid();
    }

    private boolean isExpiredSessionRequest(HttpServletRequest servletRequest) {
        Cookie cookie = WebTools.getCookie(COOKIE_NAME, servletRequest);
        return cookie != null ? Boolean.valueOf(cookie.getValue()) : false;
    }

    private void setSessionExpiredCookie(HttpServletResponse servletResponse) {
        Cookie sessionExpiredCookie = new Cookie(COOKIE_NAME, Boolean.TRUE.toString());
        sessionExpiredCookie.setPath(COOKIE_PATH);
        servletResponse.addCookie(sessionExpiredCookie);
    }

    private void clearSessionExpiredCookie(HttpServletResponse servletResponse) {
        Cookie sessionExpiredCookie = new Cookie(COOKIE_NAME, null);
        sessionExpiredCookie.setPath(COOKIE_PATH);
        sessionExpiredCookie.setMaxAge(0);
        servletResponse.addCookie(sessionExpiredCookie);
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] = (char) (arr[i] ^ (i % 5 == 0 ? '\u0005' : i % 5 == 1 ? 'M' : i % 5 == 2 ? 'r' : i % 5 == 3 ? '7' : 'P'));
        }
        return new String(arr).intern();
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toXorArray(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            int i = 0;
            arr[i] = (char) (arr[i] ^ 'P');
        }
        return arr;
    }

}
