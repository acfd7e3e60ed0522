/*
 * Redirects plain HTTP requests to an HTTPS URL, but only when the current web configuration has
 * HTTPS enabled and HTTP redirection turned on. The inner Http2Https handler fetches that
 * configuration from the application's event context during init. It then listens for
 * configuration-changed events, so later requests use the newest settings without a restart.
 * Requests that need no redirect continue down the chain, and destroy detaches the handler from
 * the event context.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectionFilter extends OncePerRequestFilter {

    /**
     * Holds the configuration and decides on redirects. It is null before init and after destroy.
     */
    private Http2Https redirection;

    /**
     * Message used when the servlet context has no web application context.
     */
    private static final String missingContextMessage = xorDecode(toXorArray(""));

    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext webAppCtx = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (webAppCtx == null) {
            // Without an application context there is no event context to read configuration from,
            // so init fails instead of leaving the filter half-built.
            throw new ServletException(missingContextMessage);
        }
        try {
            redirection = new Http2Https(webAppCtx.getApplicationContext());
        } catch (Exception e) {
            // Failures while fetching the configuration or attaching the handler are wrapped, so
            // the container sees them as a failed filter init.
            throw new ServletException(e);
        }
    }

    public void destroy() {
        // Detaching stops configuration events from reaching a handler that is no longer in use.
        redirection.destroy();
        redirection = null;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest servletRequest, HttpServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        if (redirection.shouldRedirect(servletRequest)) {
            // encodeRedirectURL may add the session identifier when cookies are not in use, before
            // the redirect URL is sent.
            servletResponse.sendRedirect(servletResponse.encodeRedirectURL(redirection.getRedirectionUrl(servletRequest)));
        } else {
            filterChain.doFilter(servletRequest, servletResponse);
        }
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] = (char) (arr[i] ^ (i % 5 == 0 ? 'v' : i % 5 == 1 ? '\'' : i % 5 == 2 ? '6' : i % 5 == 3 ? ' ' : '}'));
        }
        return new String(arr).intern();
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toXorArray(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            int i = 0;
            arr[i] = (char) (arr[i] ^ '}');
        }
        return arr;
    }

    /**
     * Keeps a copy of the web configuration that is replaced whenever a configuration-changed
     * event arrives. It builds redirect URLs from that copy.
     */
    private class Http2Https implements WebServiceConfigurationChangedEvent.Handler {

        private static final String scheme = xorDecode(toXorArray(""));

        private EventContext      ctx;
        private WebConfiguration  configuration;

        private Http2Https(EventContext eventCtx) throws Exception {
            // The current configuration is fetched before the handler attaches. If the request
            // throws, nothing has been attached and the exception reaches init.
            configuration = eventCtx.post(new WebConfigurationRequest()).getWebConfiguration();
            // ctx is assigned before attach so that destroy can later detach from the same event
            // context.
            ctx           = eventCtx;
            ctx.attach(this, WebServiceConfigurationChangedEvent.class);
        }

        public void handle(WebServiceConfigurationChangedEvent configurationChangedEvent, EventContext eventContext) {
            // The stored configuration is replaced as a whole. Requests after this call use the
            // new settings.
            configuration = configurationChangedEvent.getConfiguration();
        }

        public void destroy() {
            if (ctx != null) {
                ctx.detach(this, WebServiceConfigurationChangedEvent.class);
            }
        }

        public boolean shouldRedirect(HttpServletRequest servletRequest) {
            // All four conditions must hold. For example, an insecure request is not redirected
            // while getHttpsEnabled is false, even if getRedirectHttp is true.
            return !servletRequest.isSecure() && configuration != null && configuration.getHttpsEnabled() && configuration.getRedirectHttp();
        }

        public String getRedirectionUrl(HttpServletRequest servletRequest) throws ServletException {
            try {
                // The seven-argument URI constructor leaves out user info and fragment. A port of
                // -1 leaves the port out. For example, host "files.local", request URI "/docs/x"
                // and query "y=1" with port 8443 included give the scheme constant followed by
                // "://files.local:8443/docs/x?y=1". Without the port the ":8443" is missing.
                URI httpsUri = new URI(scheme, null,
                        servletRequest.getServerName(),
                        configuration.isIncludeServerPort() ? configuration.getHttpsPort()  : -1,
                        servletRequest.getRequestURI(), servletRequest.getQueryString(), null);
                return httpsUri.toASCIIString();
            } catch (URISyntaxException e) {
                throw new ServletException(e);
            }
        }

        private static String xorDecode(char[] arr) {
            for (int i = 0, n = arr.length; i < n; i++) {
                arr[i] = (char) (arr[i] ^ (i % 5 == 0 ? '_' : i % 5 == 1 ? '\u0014' : i % 5 == 2 ? '\u0013' : i % 5 == 3 ? 'x' : '\u0012'));
            }
            return new String(arr).intern();
        }

        // Strings shorter than two characters get an extra XOR on their first character.
        private static char[] toXorArray(String s) {
            char[] arr = s.toCharArray();
            if (arr.length < 2) {
                int i = 0;
                arr[i] = (char) (arr[i] ^ '\u0012');
            }
            return arr;
        }
    }
}
