/*
 * Serves WebDAV requests: each request is logged, wrapped in a WebDavRequest and fired through the
 * application's event context. A request missing a login, password or domain gets a 401 with a
 * challenge header and is never fired. Any failure while firing is logged at WARNING and answered
 * with 501. Logger name, header name and value, log message and a system property key come from a
 * five-slot strings table filled at class load by decode and toXorChars.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {

    /**
     * Instance field, so the static initializer has already filled strings when this runs despite
     * being declared above it.
     */
    private final Logger logger = Logger.getLogger(strings[0]);

    private static final String[] strings;
    static {
        int i = 0;
        // Slots are assigned in order 0 to 4; each use below depends on that position.
        String[] beer = new String[5];
        beer[i++] = decode(toXorChars(""));
        beer[i++] = decode(toXorChars(""));
        beer[i++] = decode(toXorChars(""));
        beer[i++] = decode(toXorChars(""));
        beer[i++] = decode(toXorChars(""));
        strings = beer;
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logHttpRequest(request);
        EventContext context = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        WebDavRequest webRequest = new WebDavRequest(context, request, response);
        // Only null counts as missing, so an empty login, password or domain still reaches fire.
        if(emptyCredentials(webRequest)) {
            sendUnauthorized(response);
            return;
        }
        try {
            webRequest.fire();
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[3], e);
            response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
        }
    }

    private boolean emptyCredentials(WebDavRequest request) {
        return null == request.getLogin() || null == request.getPassword() || null == request.getDomain();
    }

    private void sendUnauthorized(HttpServletResponse response) throws IOException {
        // Sets the header named by slot 1 to slot 2's value before sending the 401, since
        // sendError ends the response.
        response.setHeader(strings[1], strings[2]);
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    /**
     * Builds the same FINER dump as the front controller: the request then one line per parameter
     * value, separated by the value of the system property named by slot 4. A non-zero flag stops
     * the loop after the first value.
     */
    private void logHttpRequest(HttpServletRequest request) {
        int flag = AbstractController.controlFlag;
        if(!logger.isLoggable(Level.FINER)) return;
        final String lineTerminator = System.getProperty(strings[4]);
        StringBuilder builder = new StringBuilder(request.toString());
        Set<Map.Entry<String, String[]>> parameters = request.getParameterMap().entrySet();
        loop:for(Map.Entry<String, String[]> parameter : parameters) {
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
     * Same preparation as in the front controller but with 15 as the extra XOR for strings shorter
     * than two characters.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String decode(char[] value) {
        // Key cycles every five positions. Example: index 6 gives 6 % 5 = 1, key 113; index 4
        // gives 15. Characters are changed in place, then the result is interned.
        for( int i = 0, length = value.length, key; i < length; ++i ) {
            switch( i % 5 ) {
                case 0:
                    key = 117; break;
                case 1:
                    key = 113; break;
                case 2:
                    key = 109; break;
                case 3:
                    key = 118; break;
                case 4:
                    key = 15; break;

                default: key = 0;
            }

            value[i] ^= key;
        }

        return new String(value).intern();
    }

}
