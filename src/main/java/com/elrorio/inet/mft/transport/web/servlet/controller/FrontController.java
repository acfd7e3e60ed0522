/*
 * Handles every request routed to this servlet by wrapping it in a WebRequest and firing it
 * through the application's event context, falling back to the login page when the event is not
 * handled or fails. The fallback chooses an error key for the login page from session expiry, the
 * HTTP method and a domain lookup, then renders a LoginView. All logger names, request attribute
 * and parameter names and error keys come from the strings table, which the static initializer
 * fills once at class load using decodeString and Cipher.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FrontController extends AbstractController {

    /**
     * Request parameter holding the domain the login page submitted; decoded before the table so
     * it does not take up a slot.
     */
    private static final String PARAM_DOMAIN;
    /**
     * Lookup table read by position; each index is fixed by the order of the initializer's
     * assignments.
     */
    private static final String[] strings;
    static {
        int i = 0;
        String[] beer = new String[13];
        // The thirteen i++ assignments below fill slots 0 to 12 in order, so reordering them would
        // change what every strings[k] reference returns.
        PARAM_DOMAIN = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        beer[i++] = decodeString(decodeChars(""));
        strings = beer;
    }

    /**
     * The logger name is taken from slot 0, which the static initializer has set before any
     * instance exists.
     */
    public FrontController() {
        super(Logger.getLogger(strings[0]));
    }

    /**
     * Always throws; requests reach this controller only through doService.
     */
    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Runs before anything is written, so the zero-second cache setting is on the response
        // whatever path follows.
        applyCacheSeconds(response, 0);

        logHttpRequest(request);

        EventContext context = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        WebRequest webRequest = new WebRequest(context, request, response);

        // A HandleException is logged at FINE and any other Throwable at INFO with its stack
        // trace, but both end on the login page, so the client never sees a raw error.
        try {
            webRequest.fire();
        } catch (HandleException e) {
            logRequestNotHandled();
            renderLoginView(webRequest);
        } catch (Throwable e) {
            logError(e);
            renderLoginView(webRequest);
        }
    }

    /**
     * The expired-session key is set first and the POST checks may set another afterwards.
     * Example: a POST whose domain resolves gets strings[4] with the service name, while a GET
     * only gets a key if the session expired.
     */
    private void renderLoginView(WebRequest request) throws IOException, ServletException {
        ResponseContext responseContext = request.getResponseContext();
        ResponseResult result = responseContext.getResult();

        String domain = request.getRequest().getParameter(PARAM_DOMAIN);
        if(isExpiredSessionRequest(request)) {
            result.setErrorKey(strings[5]);
        }

        if(isPostMethod(request.getRequest())) {
            if(isBadDomain(domain)) {
                // strings[6] when StringTools.isValidString accepts the submitted domain,
                // strings[7] otherwise.
                result.setErrorKey(StringTools.isValidString(domain) ? strings[6] : strings[7]);
                if( AbstractController.controlFlag != 0 ) {
                    result.setErrorKey(strings[4], getServiceName(request));
                }
            } else {
                result.setErrorKey(strings[4], getServiceName(request));
            }
        }

        LoginView view = new LoginView();
        view.initView(request.getRequestContext(), responseContext);
        view.render(request.getRequest(), request.getResponse());
    }

    /**
     * Only an attribute holding Boolean.TRUE counts, so a missing attribute or any other value
     * reads as not expired.
     */
    private boolean isExpiredSessionRequest(WebRequest request) {
        return Boolean.TRUE.equals(request.getRequest().getAttribute(strings[3]));
    }

    /**
     * A null domain is bad without a lookup. Otherwise the result of getDomain is discarded and
     * only whether posting the DomainLookupRequest or reading its domain throws decides the
     * answer.
     */
    private boolean isBadDomain(String domain) {
        if(null == domain) {
            return true;
        }

        try {
            getApplicationContext().post(new DomainLookupRequest(domain)).getDomain();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Picks one of four names from the user interface and scheme: applet over HTTP gives slot 12,
     * applet otherwise slot 11, any other interface over HTTP slot 9, otherwise slot 10.
     */
    private String getServiceName(WebRequest request) {
        if (UserInterface.APPLET == request.getRequestContext().getUserInterface()) {
            if(request.isHttpScheme()) {
                return strings[12];
            } else {
                return strings[11];
            }
        } else {
            if (request.isHttpScheme()) {
                return strings[9];
            } else {
                return strings[10];
            }
        }
    }

    private void logRequestNotHandled() {
        logger.log(Level.FINE, strings[8]);
    }

    private void logError(Throwable e) {
        logger.log(Level.INFO, strings[2], e);
    }

    /**
     * Builds a FINER entry with the request followed by one line per parameter value. The flag is
     * read before the level check; when it is non-zero the loop stops after the first value
     * appended.
     */
    private void logHttpRequest(HttpServletRequest request) {
        int flag = AbstractController.controlFlag;
        if(!logger.isLoggable(Level.FINER)) return;
        // The separator between entries comes from a system property whose key is slot 1.
        final String lineTerminator = System.getProperty(strings[1]);
        StringBuilder builder = new StringBuilder(request.toString());
        Set<Map.Entry<String, String[]>> parameters = request.getParameterMap().entrySet();
        loop:for(Map.Entry<String, String[]> parameter: parameters) {
            String name = parameter.getKey();
            String[] values = parameter.getValue();
            for(String value: values) {
                builder.append(name).append("").append(value).append(lineTerminator);
                if( flag != 0 ) break loop;
            }
            if( flag != 0 ) break loop;
        }

        logger.log(Level.FINER, builder.toString());
    }

    /**
     * Returns the string's characters, first XORing character 0 with 18 when the string is shorter
     * than two characters; decodeString then applies the cycling key.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 18;
        }
        return chars;
    }

    /**
     * XORs each character in place with Cipher.getKey of its index and interns the result, so
     * equal decoded strings share one instance.
     */
    private static String decodeString(char[] value) {
        for( int i = 0, length = value.length; i < length; ++i ) {
            value[i] ^= Cipher.getKey(i);
        }
        return new String(value).intern();
    }

    private static abstract class Cipher {

        /**
         * The key cycles every five positions. Example: index 7 gives 7 % 5 = 2, so key 66. The
         * default branch cannot be reached for a non-negative index.
         */
        public static int getKey(int i) {
            switch(i % 5) {
                case 0: return 1;
                case 1: return 113;
                case 2: return 66;
                case 3: return 84;
                case 4: return 18;
                default: return 0;
            }
        }
    }

}
