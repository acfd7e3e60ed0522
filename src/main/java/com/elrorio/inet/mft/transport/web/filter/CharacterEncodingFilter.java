/*
 * Applies a configured character encoding to the request and the response. This happens only when
 * an encoding init parameter is present and the force flag is set to true; otherwise each request
 * passes through unchanged. Because it extends OncePerRequestFilter, the encoding is applied at
 * most once per request, even if the filter is reached again.
 */
package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

    /**
     * Filter init parameter names for the encoding and the force flag. Both are decoded when the
     * class loads.
     */
    private static final String ENCODING_PARAM       = xorDecode(toXorArray(""));
    private static final String FORCE_ENCODING_PARAM = xorDecode(toXorArray(""));

    private String  encoding;
    private boolean forceEncoding;

    public void init(FilterConfig filterConfig) throws ServletException {
        encoding      = filterConfig.getInitParameter(ENCODING_PARAM);
        // Boolean.valueOf(String) is true only for "true" in any letter case. A missing parameter
        // or any other text leaves forcing off.
        forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(FORCE_ENCODING_PARAM));
    }

    public void destroy() {
        encoding      = null;
        forceEncoding = false;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        // For example, encoding "UTF-8" with the force parameter absent returns true here, so the
        // base class passes the request on without calling doFilterInternal.
        return encoding == null || !forceEncoding;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        // A charset the client declared is kept. Setting it only has an effect if no parameters or
        // body have been read yet.
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding(encoding);
        }
        // Unlike the request, the response encoding is always overwritten with the configured one.
        response.setCharacterEncoding(encoding);
        filterChain.doFilter(request, response);
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] = (char) (arr[i] ^ (i % 5 == 0 ? '`' : i % 5 == 1 ? '9' : i % 5 == 2 ? '\u0012' : i % 5 == 3 ? 'n' : 'h'));
        }
        return new String(arr).intern();
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toXorArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 'h');
        }
        return chars;
    }
}
