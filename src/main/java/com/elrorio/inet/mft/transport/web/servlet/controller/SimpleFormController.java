/*
 * Implements a form controller that either shows a form view or handles a submission by validating
 * into the response result and then redisplaying the form or moving to a success view. Both views
 * are injected through setters that reject null and must be set before a request reaches showForm
 * or onSubmit. Subclasses customise it by overriding validate, referenceData and onSubmit.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

public class SimpleFormController extends AbstractFormController {

    private View formView;
    private View successView;

    public View getFormView() {
        return formView;
    }

    public void setFormView(View formView) {
        Assert.notNull(formView);
        this.formView = formView;
    }

    public View getSuccessView() {
        return successView;
    }

    public void setSuccessView(View successView) {
        Assert.notNull(successView);
        this.successView = successView;
    }

    @Override
    protected View showForm(RequestContext context, ResponseContext response) {
        int flag = AbstractController.controlFlag;
        View formView = getFormView();
        formView.addObject(response.getResult());
        formView.addModel(referenceData(context, response));
        if (AbstractEvent.controlFlag != 0) {
            flag++;
            AbstractController.controlFlag = flag;
        }
        return formView;
    }

    /**
     * Returns a new empty HashMap on each call, so the form view's model gains nothing unless a
     * subclass overrides this.
     */
    protected Map<String, Object> referenceData(RequestContext context, ResponseContext response) {
        return new HashMap<>();
    }

    @Override
    protected View processFormSubmission(RequestContext context, ResponseContext response) {
        ResponseResult result = response.getResult();
        validate(context, result);
        if(result.isError()) {
            return showForm(context, response);
        } else {
            return onSubmit(context, response);
        }
    }

    protected View onSubmit(RequestContext context, ResponseContext response) {
        return getSuccessView().addObject(response.getResult());
    }

    /**
     * Does nothing by default, so with no override every submission goes to onSubmit.
     */
    protected void validate(RequestContext context, ResponseResult result) {
    }

    /**
     * Starts from an empty TaggedProperties and lets WebTools fill it from the request.
     */
    protected TaggedProperties getMessages(RequestContext context) {
        return WebTools.getJstlAwareProperties(context.getRequest(), new TaggedProperties());
    }

}
