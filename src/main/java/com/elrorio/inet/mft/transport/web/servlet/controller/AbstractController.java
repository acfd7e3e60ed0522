/*
 * Base for controllers run as servlets. doService applies the configured cache headers, asks the
 * subclass's handleRequest for a View and renders it. init fetches the application's EventContext
 * from the servlet context and fails startup if it is null; destroy clears it. cacheSeconds picks
 * the header policy: a positive value allows caching for that many seconds, zero forbids caching,
 * and a negative value leaves the headers alone.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.servlet.AbstractServlet;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractController extends AbstractServlet implements Controller {
    private static final String HEADER_CACHE_CONTROL = decode(prepare(""));
    private static final String HEADER_PRAGMA = decode(prepare(""));
    private static final String METHOD_POST = decode(prepare(""));
    private static final String METHOD_GET = decode(prepare(""));
    private static final String HEADER_EXPIRES = decode(prepare(""));
    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public static int controlFlag;

    private EventContext applicationContext;
    private boolean useExpiresHeader;
    private boolean useCacheControlHeader;
    private int cacheSeconds;

    protected AbstractController() {
        this(Logger.getLogger(AbstractController.class.getName()));
    }

    protected AbstractController(final Logger logger) {
        super(logger);
        // With these defaults both Expires and Cache-Control are enabled, but cacheSeconds -1
        // means applyCacheSeconds writes no cache headers until a subclass sets a value.
        setUseExpiresHeader(true);
        setUseCacheControlHeader(true);
        setCacheSeconds(-1);
    }

    public boolean isUseExpiresHeader() {
        return useExpiresHeader;
    }

    public void setUseExpiresHeader(boolean useExpiresHeader) {
        this.useExpiresHeader = useExpiresHeader;
    }

    public boolean isUseCacheControlHeader() {
        return useCacheControlHeader;
    }

    public void setUseCacheControlHeader(boolean useCacheControlHeader) {
        this.useCacheControlHeader = useCacheControlHeader;
    }

    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    protected EventContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        // This runs after super.init, so the servlet context is available; only the returned
        // EventContext is null-checked.
        this.applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();

        if (applicationContext == null) {
            throw new ServletException(strings[0]);
        }
    }

    @Override
    public void destroy() {
        this.applicationContext = null;
        super.destroy();
    }

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Headers are set before handleRequest runs so they are in place before the view writes
        // the body; handleRequest must not return null, because render is called on its result.
        applyCacheSeconds(response, this.cacheSeconds);
        handleRequest(request, response).render(request, response);
    }

    protected final void applyCacheSeconds(HttpServletResponse response, int seconds) {
        // Example: 60 sets Expires to now plus 60000 ms and a Cache-Control value ending in 60; 0
        // takes the no-cache path; -1 fails both tests and changes nothing.
        if (seconds > 0) {
            cacheForSeconds(response, seconds);
            return;
        }

        if (seconds == 0) {
            preventCaching(response);
        }
    }

    protected boolean isGetMethod(HttpServletRequest request) {
        return METHOD_GET.equals(request.getMethod());
    }

    protected boolean isPostMethod(HttpServletRequest request) {
        return METHOD_POST.equals(request.getMethod());
    }

    private void cacheForSeconds(HttpServletResponse response, int seconds) {
        if (isUseExpiresHeader()) {
            // seconds * 1000L is computed in long arithmetic, so large int values do not overflow
            // the millisecond offset.
            response.setDateHeader(HEADER_EXPIRES, System.currentTimeMillis() + seconds * 1000L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, strings[4] + seconds);
        }
    }

    private void preventCaching(HttpServletResponse response) {
        response.setHeader(HEADER_PRAGMA, strings[3]);
        // An Expires time of 1 ms after the epoch is long past, so the response counts as already
        // expired.
        if (isUseExpiresHeader()) {
            // HTTP 1.0 header
            response.setDateHeader(HEADER_EXPIRES, 1L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, strings[2]);
            // addHeader keeps the value set just before it, so two Cache-Control headers go out
            // instead of the second replacing the first.
            response.addHeader(HEADER_CACHE_CONTROL, strings[1]);
        }
    }

    // Prepares an encoded string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
