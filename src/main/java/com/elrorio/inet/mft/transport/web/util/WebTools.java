/*
 * Helpers for servlet code that keep per-user state in HttpSession attributes, per-request state
 * in request attributes and application-wide state in ServletContext attributes, each under a key
 * held in a static field built once at class load. The session helpers read and write the
 * connection context and upload session, and accept a null session. The localization helpers
 * install a JSTL LocalizationContext, or merge a resource bundle into given properties as their
 * defaults. When no context is set on the request, the bundle named by a context init parameter is
 * loaded, and it is re-read from the classpath when its last-modified time changes.
 */
package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

public class WebTools {

    public static final String INCLUDE_REQUEST_URI_ATTRIBUTE   = decodeString(toKeyedChars(""));
    public static final String INCLUDE_CONTEXT_PATH_ATTRIBUTE  = decodeString(toKeyedChars(""));
    public static final String INCLUDE_SERVLET_PATH_ATTRIBUTE  = decodeString(toKeyedChars(""));
    public static final String INCLUDE_PATH_INFO_ATTRIBUTE     = decodeString(toKeyedChars(""));
    public static final String INCLUDE_QUERY_STRING_ATTRIBUTE = decodeString(toKeyedChars(""));
    public static final String FORWARD_REQUEST_URI_ATTRIBUTE   = decodeString(toKeyedChars(""));
    public static final String FORWARD_CONTEXT_PATH_ATTRIBUTE  = decodeString(toKeyedChars(""));
    public static final String FORWARD_SERVLET_PATH_ATTRIBUTE  = decodeString(toKeyedChars(""));
    public static final String FORWARD_PATH_INFO_ATTRIBUTE     = decodeString(toKeyedChars(""));
    public static final String FORWARD_QUERY_STRING_ATTRIBUTE = decodeString(toKeyedChars(""));
    public static final String TEMPDIR_CONTEXT_ATTRIBUTE = decodeString(toKeyedChars(""));
    public static final String AUTHENTICATION_SESSION_ATTRIBUTE = decodeString(toKeyedChars(""));
    public static final String WEB_SESSION_ATTRIBUTE = decodeString(toKeyedChars(""));
    public static final String UPLOAD_SESSION_ATTRIBUTE = decodeString(toKeyedChars(""));
    private static final String RESPONSE_RESULT_ATTRIBUTE = decodeString(toKeyedChars(""));
    private static final String DEFAULT_RESOURCE_LAST_MODIFIED = decodeString(toKeyedChars(""));

    /**
     * Global switch read at call time by setForwardRequestAttributes, setResponseResult and
     * getCookie; being static, it is shared by every request in the JVM.
     */
    public static boolean strictMode;
    /**
     * Index 0 is the key for both JSTL Config lookups and the init parameter naming the bundle
     * base, index 1 is appended to the bundle path to form its file name, and index 2 is the key
     * under which deferResponseResult adds a result to a View.
     */
    private static final String [] encodedStrings = new String [] {decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};
    
    public static boolean isAuthenticated(HttpServletRequest request) {
        boolean result = false;
        // getSession(false) avoids creating a session just for this check; with no session the
        // user counts as not authenticated, and only the attribute's presence matters, not its
        // value.
        HttpSession session = request.getSession(false);
        if (session != null) {
            result = session.getAttribute(AUTHENTICATION_SESSION_ATTRIBUTE) != null;
        }

        return result;
    }

    public static ConnectionContext getWebSession(HttpSession session) {
        // A null session yields null instead of throwing; an attribute of another type under this
        // key would fail the cast with ClassCastException.
        return session == null ? null : (ConnectionContext) session.getAttribute(WEB_SESSION_ATTRIBUTE);
    }

    public static void setWebSession(ConnectionContext connectionContext, HttpSession session) {
        // With no session the value is dropped silently; a null connectionContext removes the
        // attribute, as the Servlet API treats setAttribute with null as a removal.
        if (session != null) {
            session.setAttribute(WEB_SESSION_ATTRIBUTE, connectionContext);
        }
    }

    public static UploadSession getUploadSession(HttpSession session) {
        return session == null ? null : (UploadSession) session.getAttribute(UPLOAD_SESSION_ATTRIBUTE);
    }

    public static void setUploadSession(UploadSession uploadSession, HttpSession httpSession) {
        if (httpSession != null) {
            httpSession.setAttribute(UPLOAD_SESSION_ATTRIBUTE, uploadSession);
        }
    }

    /**
     * Mutates and returns the passed defaultProperties; Config.get on a request looks only in
     * request scope, so a context-scope LocalizationContext is not seen here and the
     * init-parameter bundle is loaded instead.
     */
    public static TaggedProperties getJstlAwareProperties(HttpServletRequest request, TaggedProperties defaultProperties) {
        Object obj = Config.get(request, encodedStrings[0]);
        ResourceBundle resourceBundle = obj instanceof LocalizationContext ? ((LocalizationContext) obj).getResourceBundle() : loadDefaultResourceBundle(request);
        // When no bundle is found, the properties are returned unchanged.
        if (resourceBundle != null) {
            defaultProperties.setDefaults(new TaggedProperties(resourceBundle));
        }

        return defaultProperties;
    }

    public static void setLocalizationContext(ServletContext context, TaggedProperties properties) {
        // The context-wide variant sets no locale, while the request variant pins the request's
        // preferred locale.
        LocalizationContext localizationContext = new LocalizationContext(properties.asResourceBundle());
        Config.set(context, encodedStrings[0], localizationContext);
    }

    public static void setLocalizationContext(HttpServletRequest request, TaggedProperties properties) {
        LocalizationContext localizationContext = new LocalizationContext(properties.asResourceBundle(), request.getLocale());
        Config.set(request, encodedStrings[0], localizationContext);
    }

    /**
     * Each forward attribute is filled from the request's current path parts only where it is
     * still unset, so values recorded by an earlier forward survive a later call.
     */
    public static void setForwardRequestAttributes(HttpServletRequest request) {
        boolean x_break = strictMode;
        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, FORWARD_CONTEXT_PATH_ATTRIBUTE, request.getContextPath());
        setRequestAttributeIfEmpty(request, FORWARD_SERVLET_PATH_ATTRIBUTE, request.getServletPath());
        setRequestAttributeIfEmpty(request, FORWARD_PATH_INFO_ATTRIBUTE, request.getPathInfo());
        setRequestAttributeIfEmpty(request, FORWARD_QUERY_STRING_ATTRIBUTE, request.getQueryString());
        if (x_break) {
            AbstractEvent.breakRequested++;
        }
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String name, Object value) {
        // Only a null attribute counts as empty; a value that was set is never overwritten.
        if (request.getAttribute(name) == null) {
            request.setAttribute(name, value);
        }
        }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(INCLUDE_REQUEST_URI_ATTRIBUTE) != null;
        }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext servletContext) {
        return (WebApplicationContext) servletContext.getAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        // getSession() creates a session if none exists, as a side effect of this lookup.
        return getWebAppContext(request.getSession().getServletContext());
    }

    public static ResponseResult getResponseResult(HttpServletRequest request) {
        // Returns null when no result was stored for this request.
        return (ResponseResult) request.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    public static void setResponseResult(ResponseResult responseResult, HttpServletRequest request) {
        // A null result removes any result stored earlier, so callers can clear it by passing
        // null.
        if (responseResult != null) {
            request.setAttribute(RESPONSE_RESULT_ATTRIBUTE, responseResult);
            if (!strictMode) {
                return;
            }
        }
        request.removeAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    public static View deferResponseResult(View view, ResponseResult responseResult) {
        // The same view is changed in place and returned, so the call can be chained.
        view.addObject(encodedStrings[2], responseResult);
        return view;
    }

    public static File getTempDirectory(ServletContext servletContext) {
        // Null if nothing registered a temp directory on the context.
        return (File) servletContext.getAttribute(TEMPDIR_CONTEXT_ATTRIBUTE);
    }

    public static Cookie getCookie(String name, HttpServletRequest request) {
        boolean x_break = strictMode;
        Cookie result = null;
        // getCookies returns null when the request carries no cookies, hence the guard below.
        Cookie [] cookies = request.getCookies();
        if (cookies != null) {
            Cookie[] cookieArray = cookies;
            int length = cookies.length;

            for(int i = 0; i < length; ++i) {
                Cookie cookie = cookieArray[i];
                // The first cookie whose name matches wins; a null name never matches because
                // equals is called on the cookie's name.
                if (cookie.getName().equals(name)) {
                    result = cookie;
        break;
      }
                if (x_break) {
                    break;
                }
    }
        }
        
        return result;
    }

    public static String getCookieValue(String name, HttpServletRequest request, String defaultValue) {
        Cookie cookie = getCookie(name, request);
        // A cookie that exists but has an empty value returns that value, not the default.
        return cookie != null ? cookie.getValue() : defaultValue;
    }
    
    private static ResourceBundle loadDefaultResourceBundle(HttpServletRequest request) {
        // Uses getSession(), which creates a session if the request has none.
        return loadDefaultResourceBundle(request.getSession().getServletContext(), request.getLocale());
    }
    
    private static ResourceBundle loadDefaultResourceBundle(ServletContext context, Locale locale) {
        // Without the init parameter no bundle is configured, and null tells the caller to leave
        // its properties alone.
        String resourceBundleBaseName = context.getInitParameter(encodedStrings[0]);
        if (resourceBundleBaseName == null) {
            return null;
        }

        ResourceBundle resourceBundle = null;
        InputStream inputStream = null;
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // getBundle applies the normal locale fallback, so the bundle found may be for a
            // broader locale than requested.
            resourceBundle = ResourceBundle.getBundle(resourceBundleBaseName, locale, classLoader);
            String baseName = resourceBundleBaseName.replace('.', '/');
            // The locale of the bundle actually resolved is used; a base bundle with no locale
            // gives an empty string here.
            String language = resourceBundle.getLocale().toString();
            String bundleName = baseName + ("".equals(language) ? "" : "" + language) + encodedStrings[1];
            URL url = classLoader.getResource(bundleName);
            URLConnection connection = url.openConnection();
            // Caching is turned off so getLastModified reflects the file on disk rather than a
            // cached connection.
            connection.setUseCaches(false);
            // One timestamp is kept per context, shared by all locales.
            Long lastModified = (Long) context.getAttribute(DEFAULT_RESOURCE_LAST_MODIFIED);
            long resourceLastModified = connection.getLastModified();
            // Trace: the first call finds no stored time, reads the file and stores its time T;
            // later calls that see the same T return the bundle from getBundle without re-reading.
            if (lastModified == null || lastModified.longValue() != resourceLastModified) {
                inputStream = connection.getInputStream();
                resourceBundle = new PropertyResourceBundle(inputStream);
                context.setAttribute(DEFAULT_RESOURCE_LAST_MODIFIED, resourceLastModified);
            }
        } catch (MissingResourceException | IOException mre) {
            //Ignore
        } finally {
            // Closed on every path, including when no stream was opened.
            IOTools.close(inputStream);
        }
        
        return resourceBundle;
    }

    // First step of decoding the string constants: a single-char string gets an extra XOR
    private static char[] toKeyedChars(String str) {
        // toCharArray gives a fresh array, so decodeString can overwrite it in place.
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char key;
            // The key cycles with the index modulo 5; for example index 7 gives 7 % 5 = 2, so that
            // char is XORed with 104.
            switch (i % 5) {
                case 0: key = 106; break;
                case 1: key = 61;  break;
                case 2: key = 104; break;
                case 3: key = 57;  break;
                default:key = 76;
            }
            
            chars[i] ^= key;
        }

        // Interning makes every equal decoded key share one String instance.
        return new String(chars).intern();
    }

}
