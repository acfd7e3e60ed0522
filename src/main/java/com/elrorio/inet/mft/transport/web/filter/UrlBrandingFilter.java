/*
 * Picks the web theme for each request from the host and theme name that BrandingUrls reads from
 * the request, and answers 404 when no theme matches. A theme already stored on the request or the
 * existing session is reused when its name still matches; otherwise it is looked up through the
 * application event context. The theme and its logo URL are put on the request before the chain
 * runs, and are also put on the session after the chain for authenticated, non-forwarded requests.
 * getTheme is the static read side that other web code can use to fetch the stored theme.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UrlBrandingFilter extends OncePerRequestFilter {

    private static final String WEB_THEME_ATTRIBUTE = xorDecode(toXorArray(""));
    private static final String LOGO_URL_ATTRIBUTE = xorDecode(toXorArray(""));

    /**
     * Set in init and nulled in destroy, so it must be present before any lookup in
     * findThemeNamed.
     */
    private EventContext appContext;

    private static final String contextErrorMessage = xorDecode(toXorArray(""));

    /**
     * Request attributes take precedence over the session; getSession(false) keeps a session from
     * being created just to read the theme.
     */
    public static WebTheme getTheme(HttpServletRequest request) {
        WebTheme theme = (WebTheme) request.getAttribute(WEB_THEME_ATTRIBUTE);
        if (theme == null) {
            HttpSession s = request.getSession(false);
            if (s != null) {
                theme = (WebTheme) s.getAttribute(WEB_THEME_ATTRIBUTE);
            }
        }
        return theme;
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext context = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (context == null) {
            throw new ServletException(contextErrorMessage);
        }
        appContext = context.getApplicationContext();
    }

    public void destroy() {
        appContext = null;
    }

    /**
     * Forwarded requests are always filtered, even when the superclass would skip them.
     */
    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return !WebTools.isForwardRequest(request) && super.isSkipFiltering(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        WebTheme theme = resolveTheme(request);
        if (theme != null) {
            // Stored on the request before the chain runs, so anything downstream can read the
            // theme through getTheme.
            storeBranding(theme, request, false);
            filterChain.doFilter(request, response);

            // for authenticated, non-forwarded requests, store theme in session as well
            if (isStoreBrandingInSession(request)) {
                storeBranding(theme, request, true);
            }
        } else {
            // A failed lookup also removes any stale theme and logo from the request and session
            // before the 404.
            clearUrlBranding(request);
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    private boolean isStoreBrandingInSession(HttpServletRequest request) {
        return WebTools.isAuthenticated(request) && !WebTools.isForwardRequest(request);
    }

    /**
     * Returns the stored theme unchanged when its name equals the resolved name. Otherwise it
     * looks the theme up by host and name and clears all stored branding, even when the lookup
     * returns null; the caller then stores the new theme.
     */
    private WebTheme resolveTheme(HttpServletRequest request) {
        WebTheme theme = getTheme(request);

        BrandingUrls brandingUrls = new BrandingUrls();
        String themeName = brandingUrls.resolveThemeName(request);
        if (isSameTheme(theme, themeName)) {
            return theme;
        }

        theme = findThemeNamed(brandingUrls.resolveHost(request), themeName);
        clearUrlBranding(request);
        return theme;
    }

    private boolean isSameTheme(WebTheme theme, String themeName) {
        // A null theme never matches, so a request with nothing stored always goes through the
        // lookup.
        return theme != null && theme.getName().equals(themeName);
    }


    /**
     * With storeInSession true, it writes only to an existing session and returns without touching
     * the request. A null theme gives a null logo URL, and under the Servlet API setting null
     * removes the attribute, which is how clearUrlBranding works.
     */
    private void storeBranding(WebTheme theme, HttpServletRequest request, boolean storeInSession) {
        String logoUrl = getLogoUrl(theme, request);
        if (storeInSession) {
            HttpSession s = request.getSession(false);
            if (s != null) {
                s.setAttribute(WEB_THEME_ATTRIBUTE, theme);
                s.setAttribute(LOGO_URL_ATTRIBUTE, logoUrl);
            }
            return;
        }
        request.setAttribute(WEB_THEME_ATTRIBUTE, theme);
        request.setAttribute(LOGO_URL_ATTRIBUTE, logoUrl);
    }

    private void clearUrlBranding(HttpServletRequest request) {
        storeBranding(null, request, false);
        storeBranding(null, request, true);
    }

    /**
     * The logo URL is built from the current request's host and the theme's own name.
     */
    private String getLogoUrl(WebTheme theme, HttpServletRequest request) {
        if (theme != null) {
            String host = new BrandingUrls().resolveHost(request);
            String themeName = theme.getName();
            return BrandingUrls.buildLogoUrl(host, themeName);
        }
        return null;
    }

    /**
     * Two chained posts: the host resolves to a domain, then the domain resolves the theme by
     * name. A RequestException at either step becomes null, which leads to the 404.
     */
    private WebTheme findThemeNamed(String host, String themeName) {
        if (host == null || themeName == null) {
            return null;
        }
        try {
            return appContext.post(new DomainLookupRequest(host)).getDomain().post(new ServiceEvent(themeName)).getTheme();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private static char[] toXorArray(String input) {
        char[] cArray = input.toCharArray();
        if (cArray.length < 2)
            cArray[0] ^= 108;
        return cArray;
    }

    /**
     * Changes the array in place, XORs each character with a key that repeats every five
     * positions, and interns the result.
     */
    private static String xorDecode(char cArray[]) {
        for (int i = 0, len = cArray.length; i < len; i++) {
            cArray[i] ^= (i % 5 == 0 ? 61 :
                    (i % 5 == 1 ? 99 :
                            (i % 5 == 2 ? 49 :
                                    (i % 5 == 3 ? 111 : 108))));
        }
        return new String(cArray).intern();
    }
}
