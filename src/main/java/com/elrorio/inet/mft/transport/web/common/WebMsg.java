package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.HandleException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A command of a web session: the handlers bound to the session serve it.
 */
public abstract class WebMsg extends ProtocolMessage {
    protected final RequestContext requestContext;
    protected final ResponseContext responseContext;

    protected WebMsg(ConnectionContext connectionContext, RequestContext requestContext, ResponseContext responseContext) {
        super(connectionContext);
        this.requestContext = requestContext;
        this.responseContext = responseContext;
    }

    protected WebMsg(RequestContext requestContext, ResponseContext responseContext) {
        this(requestContext.getSession(), requestContext, responseContext);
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

    public ResponseResult getResult() {
        return responseContext.getResult();
    }

    /**
     * The texts of the named domain's web pages in the language of the request; they are the same for the
     * applet and the HTML pages.
     */
    public TaggedProperties getDomainResources(String domain, boolean applet) {
        return requestContext.getDomainResources(domain);
    }

    /**
     * Lets the handlers of the session serve the command.
     *
     * @throws HandleException where none does
     */
    public void process() throws HandleException {
        dispatchHandlers();
    }
}
