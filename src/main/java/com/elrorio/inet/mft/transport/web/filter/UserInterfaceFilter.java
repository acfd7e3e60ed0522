/*
 * Decides which user interface, HTML or APPLET, a request gets, and records it as a request
 * attribute under UI_KEY. The choice comes from a request parameter, or from a request attribute
 * on forwards, whose name is set by an init parameter. Unknown or missing values fall back to the
 * first interface the web configuration allows. The web configuration is fetched through the
 * application event context on every request, and the attribute is removed when the chosen
 * interface is not allowed. The chain always continues, unless the configuration request fails.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class UserInterfaceFilter implements Filter {

    public static final String UI_KEY = fromXorChars(toXorChars(""));

    /**
     * This instance field reads the static messages array, which is already set by the time any
     * instance is built.
     */
    private final Logger logger = Logger.getLogger(UserInterfaceFilter.messages[2]);
    private EventContext appContext;
    /**
     * The name used both for the request parameter and for the forwarded-request attribute; init
     * checks it with Assert.isValidString.
     */
    private String parameterName;
    private static final String[] messages = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    public void init(FilterConfig config) throws ServletException {
        WebApplicationContext context = WebTools.getWebAppContext(config.getServletContext());
        if (context == null) {
            throw new ServletException(messages[0]);
        }
        appContext = context.getApplicationContext();

        parameterName = config.getInitParameter(messages[1]);
        Assert.isValidString(parameterName);
    }

    public void destroy() {
        appContext = null;
        parameterName = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        resolveUserInterface(req);
        filterChain.doFilter(request, response);
    }

    /**
     * Explicit choices are not replaced by the default when refused. If only APPLET is allowed and
     * the request asks for HTML, HTML fails the allowed check and the attribute is removed
     * instead. A RequestException from the configuration lookup is wrapped in a ServletException.
     */
    private void resolveUserInterface(HttpServletRequest request) throws ServletException {
        try {
            WebConfiguration config = getWebConfiguration();
            UserInterface defaultInterface = getDefaultUserInterface(config);
            UserInterface userInterface = getUserInterface(request, defaultInterface);

            if (allowedUserInterface(userInterface, config)) {
                request.setAttribute(UI_KEY, userInterface);
            } else {
                request.removeAttribute(UI_KEY);
            }
        } catch (Request.RequestException e) {
            throw new ServletException(e);
        }
    }

    private UserInterface getUserInterface(HttpServletRequest request, UserInterface defaultUi) {
        final String ui;
        if (WebTools.isForwardRequest(request)) { // forwarded requests carry the value as an attribute
            ui = (String) request.getAttribute(parameterName);
        } else {
            ui = request.getParameter(parameterName);
        }
        // Any value that fromString rejects with IllegalArgumentException, such as a missing or
        // unknown one, yields the default. Only a non-null unknown value is logged.
        try {
            return UserInterface.fromString(ui);
        } catch (IllegalArgumentException ignore) {
            if (ui != null) {
                logger.warning(messages[3] + ui + "");
            }
            return defaultUi;
        }
    }

    /**
     * Flag 1 gates HTML and flag 2 gates APPLET; a null interface, such as a null default, is
     * never allowed.
     */
    private boolean allowedUserInterface(UserInterface userInterface, WebConfiguration config) throws ServletException {
        return UserInterface.HTML == userInterface && config.isUserInterfaceAllowed(1) ||
                UserInterface.APPLET == userInterface && config.isUserInterfaceAllowed(2);
    }

    /**
     * HTML is preferred when both are allowed; null when neither is.
     */
    private UserInterface getDefaultUserInterface(WebConfiguration config) {
        if (config.isUserInterfaceAllowed(1)) {
            return UserInterface.HTML;
        } else if (config.isUserInterfaceAllowed(2)) {
            return UserInterface.APPLET;
        }
        return null;
    }

    private WebConfiguration getWebConfiguration() throws Request.RequestException {
        return appContext.post(new WebConfigurationRequest()).getWebConfiguration();
    }

    private static char[] toXorChars(String input) {
        char[] cArray = input.toCharArray();
        if (cArray.length < 2)
            cArray[0] ^= 78;
        return cArray;
    }

    private static String fromXorChars(char cArray[]) {
        for (int i = 0, len = cArray.length; i < len; i++) {
            cArray[i] ^= (i % 5 == 0 ? 116 :
                    (i % 5 == 1 ? 115 :
                            (i % 5 == 2 ? 108 :
                                    (i % 5 == 3 ? 16 : 78))));
        }
        return new String(cArray).intern();
    }
}
