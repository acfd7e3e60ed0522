/*
 * Routes each request to one of two subclass steps. A submission, which is a POST unless
 * isFormSubmission is overridden, goes to processFormSubmission, and any other request goes to
 * showForm. Both get request and response contexts made for that request.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A controller of a form: it shows the form, and processes it when it is submitted.
 */
public abstract class AbstractFormController extends AbstractController {

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The contexts are built anew for each call, so the controller keeps no request state
        // between calls.
        RequestContext context = new RequestContext(request);
        ResponseContext responseContext = new ResponseContext(response);
        // The view of whichever branch runs is returned unchanged to the caller.
        return isFormSubmission(context) ? processFormSubmission(context, responseContext)
                : showForm(context, responseContext);
    }

    /** A form is submitted with POST. */
    protected boolean isFormSubmission(RequestContext context) {
        return context.isPostMethod();
    }

    protected abstract View showForm(RequestContext context, ResponseContext responseContext);

    protected abstract View processFormSubmission(RequestContext context, ResponseContext responseContext);
}
