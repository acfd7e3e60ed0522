/*
 * Builds and parses the branding paths /brand/<owner>/<theme>/ and /brand/<owner>/<theme>/logo.
 * Parsing first removes the servlet context path from the request URI, then splits what follows
 * the prefix on slashes. Several public methods are aliases that return the same value.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.WebTheme;

import javax.servlet.http.HttpServletRequest;

/**
 * The web addresses of URL branding: a theme of an owner (a domain or an account) is reached under
 * {@code /brand/<owner>/<theme>/}, its logo at {@code /brand/<owner>/<theme>/logo}.
 */
public class BrandingUrls {

    private static final String PREFIX = "/brand/";
    private static final String LOGO = "logo";

    /**
     * For example, owner "d1" and theme "dark" give "/brand/d1/dark/". Neither part is escaped, so
     * a slash inside either one adds a segment.
     */
    public static String getThemeUrl(String owner, String themeName) {
        return PREFIX + owner + '/' + themeName + '/';
    }

    public static String getUrl(String owner, String themeName) {
        return getThemeUrl(owner, themeName);
    }

    public static String buildUrl(String owner, String themeName) {
        return getThemeUrl(owner, themeName);
    }

    public static String buildLogoUrl(String owner, String themeName) {
        return getThemeUrl(owner, themeName) + LOGO;
    }

    public String getThemePath(String owner, WebTheme theme) {
        // Falls back to the root path "/" when the owner or the theme is missing.
        return owner != null && theme != null ? getThemeUrl(owner, theme.getName()) : "/";
    }

    public String getLogoutUrl(String owner, WebTheme theme) {
        return getThemePath(owner, theme);
    }

    public String resolveHost(HttpServletRequest request) {
        return segment(request, 0);
    }

    public String getDomain(HttpServletRequest request) {
        return segment(request, 0);
    }

    public String resolveThemeName(HttpServletRequest request) {
        return segment(request, 1);
    }

    public boolean isLogoUrl(WebTheme theme, HttpServletRequest request) {
        String owner = resolveHost(request);
        // Compares the context-relative path exactly, so "/brand/d1/dark/logo" matches the theme
        // "dark" but a trailing slash or query-free variant with extra segments does not.
        return theme != null && owner != null && path(request).equals(buildLogoUrl(owner, theme.getName()));
    }

    private static String path(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String contextPath = request.getContextPath();
        // Only a URI that really begins with the context path is shortened; otherwise it is
        // compared as it stands.
        return contextPath != null && uri.startsWith(contextPath) ? uri.substring(contextPath.length()) : uri;
    }

    private static String segment(HttpServletRequest request, int index) {
        String path = path(request);
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        // For example, "/brand/d1/dark/logo" leaves "d1/dark/logo", which splits into ["d1",
        // "dark", "logo"]; index 0 gives the owner and index 1 the theme. String.split drops
        // trailing empty strings, and an empty middle segment such as in "/brand//dark" gives
        // null, the same result as a path outside the prefix.
        String[] segments = path.substring(PREFIX.length()).split("/");
        return index < segments.length && segments[index].length() > 0 ? segments[index] : null;
    }
}
