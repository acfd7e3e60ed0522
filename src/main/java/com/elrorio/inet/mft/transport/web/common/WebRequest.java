package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request to the web pages, posted in the application context: the web service of the domain it names
 * serves it.
 */
public class WebRequest extends AbstractEvent {
    private static final String HTTP_SCHEME = "http";

    private final RequestContext requestContext;
    private final ResponseContext responseContext;
    private final LoginRequest login;

    public WebRequest(EventContext context, HttpServletRequest request, HttpServletResponse response) {
        super(context);
        this.requestContext = new RequestContext(request);
        this.responseContext = new ResponseContext(response);
        this.login = new LoginRequest(this);
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public ResponseContext getResponseContext() {
        return responseContext;
    }

    public HttpServletRequest getRequest() {
        return requestContext.getRequest();
    }

    public HttpServletResponse getResponse() {
        return responseContext.getResponse();
    }

    public ResponseResult getResponseResult() {
        return responseContext.getResult();
    }

    /** The domain the request names, else the one its user logged in to. */
    public String getDomain() {
        String domain = login.getDomain();
        if (domain == null && requestContext.getAuthentication() != null) {
            domain = requestContext.getAuthentication().domain;
        }
        return domain;
    }

    public String getLogin() {
        return login.getLogin();
    }

    public String getPassword() {
        return login.getPassword();
    }

    /** The local path to go on to after the login, if the request names one. */
    public String getContinuePath() {
        return login.getUrl();
    }

    public boolean isHttpScheme() {
        return HTTP_SCHEME.equalsIgnoreCase(getRequest().getScheme());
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
        iterateHandlers();
        assertHandled();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(WebRequest request);
    }
}
