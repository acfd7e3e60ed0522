/*
 * Wraps a WebDAV servlet request and response as an event of the application context. The
 * constructor reads the credentials from the Authorization header at once. fire() then passes the
 * request to each handler through accept() and throws HandleException where no handler marked it
 * handled. The domain, login and password stay null when the header is missing, is not Basic, or
 * cannot be decoded or split.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AbstractMessageHandler;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A WebDAV request, posted in the application context: the WebDAV service of the domain it names serves it.
 * The credentials come with HTTP basic authentication, the user name as the applet writes it: the login, the
 * separator ({@link AbstractMessageHandler#SEPARATOR}), the domain.
 */
public class WebDavRequest extends AbstractEvent {
    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String BASIC_SCHEME = "Basic ";

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private String domain;
    private String login;
    private String password;

    public WebDavRequest(EventContext context, HttpServletRequest request, HttpServletResponse response) {
        super(context);
        this.request = request;
        this.response = response;
        // The header is parsed once, here, so the getters return fixed values for the life of the
        // request.
        parseCredentials(request.getHeader(AUTHORIZATION_HEADER));
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public String getDomain() {
        return domain;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    /**
     * Lets the handlers serve the request.
     *
     * @throws HandleException where none does
     */
    public void fire() throws HandleException {
        // Handlers run first, so the check that one of them called setHandled() comes after all of
        // them have had the request.
        iterateHandlers();
        assertHandled();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private void parseCredentials(String header) {
        // The scheme is matched ignoring case, so "basic " is accepted as well. Any other scheme
        // leaves all three credentials null.
        if (header == null || !header.regionMatches(true, 0, BASIC_SCHEME, 0, BASIC_SCHEME.length())) {
            return;
        }
        String credentials;
        try {
            // The encoded text after the scheme is trimmed and decoded as UTF-8. Invalid Base64
            // makes the decoder throw IllegalArgumentException, which is caught and leaves the
            // credentials unset.
            credentials = new String(Base64.getDecoder().decode(header.substring(BASIC_SCHEME.length()).trim()),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return;
        }
        int colon = credentials.indexOf(':');
        // The split is made at the first colon, and at the last separator before it. So
        // "xSdom:p:w", with S standing for the separator, gives login "x", domain "dom" and
        // password "p:w". The login may itself contain the separator, the domain may not. Without
        // a colon or a separator, nothing is set.
        int separator = (colon < 0) ? -1 : credentials.lastIndexOf(AbstractMessageHandler.SEPARATOR, colon);
        if (separator < 0) {
            return;
        }
        login = credentials.substring(0, separator);
        domain = credentials.substring(separator + AbstractMessageHandler.SEPARATOR.length(), colon);
        password = credentials.substring(colon + 1);
    }

    public interface Handler extends EventHandler {
        void handle(WebDavRequest request);
    }
}
