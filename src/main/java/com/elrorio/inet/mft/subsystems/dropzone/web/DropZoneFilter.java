/*
 * Servlet filter that resolves a drop zone for each incoming request. It then lets the request
 * through, forwards logo requests to the zone's branding logo, or answers 404 when no zone is
 * found. It reaches the rest of the application through the EventContext taken from the web
 * application context in init. It posts a FindDropZoneRequest and binds the resulting zone data to
 * the request through DropZonePaths, so later code such as DropZoneView can read it back.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.FindDropZoneRequest;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.inet.mft.subsystems.dropzone.DropZonePaths;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressObfuscation
public class DropZoneFilter extends OncePerRequestFilter {

    private static final String DROPZONE_REQUEST_PARAM = xorDecode(toXorArray(""));
    private static final String LOGO_URL_SUFFIX = xorDecode(toXorArray(""));

    /**
     * Set in init and cleared in destroy, and resolveDropZone posts through it.
     */
    private EventContext appContext;

    @Override
    public void init(FilterConfig config) throws ServletException {
        // Without a web application context the filter has no EventContext to post to, so init
        // fails at once.
        WebApplicationContext appCtx = WebTools.getWebAppContext(config.getServletContext());
        if (appCtx == null) {
            throw new ServletException(errorMessage);
        }
        appContext = appCtx.getApplicationContext();
    }

    @Override
    public void destroy() {
        appContext = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        // A request that DropZonePaths.findZone already maps to a zone is not filtered again, so
        // its bound zone is not resolved a second time.
        return DropZonePaths.findZone(request) != null || super.isSkipFiltering(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        // resolveDropZone must run first, because the zoneInfo read on the next line exists only
        // after it has bound the zone to the request.
        if (resolveDropZone(request)) {
            DropZoneInfo zone = DropZonePaths.zoneInfo(request);
            String brandingName = zone.getBrandingName();
            // Only zones with a branding name divert logo requests. Without one, a logo URL goes
            // down the chain like any other request.
            if (brandingName != null && isLogoRequest(request)) {
                request.getRequestDispatcher(BrandingUrls.buildLogoUrl(zone.getAccountName(), brandingName)).forward(request, response);
            } else {
                chain.doFilter(request, response);
            }
        }
        else {
            // Any RequestException from the lookup, including an unknown zone, ends in this 404.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    private boolean isLogoRequest(HttpServletRequest request) {
        UrlPathHelper urlPathHelper = new UrlPathHelper(request);
        // Only the end of the request URI is compared with the suffix.
        return urlPathHelper.getRequestUri().endsWith(LOGO_URL_SUFFIX);
    }

    private boolean resolveDropZone(HttpServletRequest request) {
        try {
            String zoneId = getDropZoneId(request);
            // The posted request comes back filled by the find handler. Its remote path, remote
            // name and description become DropZoneInfo's account name, directory and branding
            // name, in that order. Exceptions other than RequestException are not caught here and
            // propagate out of the filter.
            FindDropZoneRequest result = appContext.post(new FindDropZoneRequest(zoneId));
            DropZone dropZone = result.getDropZone();
            DropZoneInfo info = new DropZoneInfo(zoneId, result.getRemotePath(), result.getRemoteName(), result.getDescription());
            DropZonePaths.bind(info, dropZone, request);
            return true;
        }
        catch (Request.RequestException e) {
            return false;
        }
    }

    // The zone id comes from the request parameter or, failing that, from the path within the servlet mapping.
    private String getDropZoneId(HttpServletRequest request) {
        String value = request.getParameter(DROPZONE_REQUEST_PARAM);
        if (StringTools.isValidString(value)) {
            return value;
        }
        UrlPathHelper urlPathHelper = new UrlPathHelper(request);
        String requestPath = urlPathHelper.getPathWithinServletMapping();
        if (requestPath.startsWith("")) {
            requestPath = requestPath.substring(1);
        }
        int ind;
        while ((ind = requestPath.lastIndexOf("")) != -1) {
            requestPath = requestPath.substring(0, ind);
        }
        return requestPath;
    }

    // Helpers that decode the XOR-obfuscated string constants.
    private static char[] toXorArray(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 18;
        }
        return chars;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, data_length = data.length; i < data_length; i++) {
            char data_char = data[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = '!';
                    break;
                case 1:
                    key = '7';
                    break;
                case 2:
                    key = '@';
                    break;
                case 3:
                    key = '9';
                    break;
                default:
                    key = 18;
                    break;
            }
            data[i] = (char) (data_char ^ key);
        }
        return new String(data).intern();
    }

    private static final String errorMessage = xorDecode(toXorArray(""));

}
