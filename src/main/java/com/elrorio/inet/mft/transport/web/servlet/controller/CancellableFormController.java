/*
 * Adds a cancel action to the form workflow. A request that carries the cancel parameter, with any
 * value, counts as a form submission and goes to onCancel. onCancel returns the configured cancel
 * view instead of running the normal submission handling. The parameter name defaults to a fixed
 * constant and subclasses may change it. The cancel view must be set before a cancel request
 * arrives, or the assertion in onCancel fails.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

public class CancellableFormController extends SimpleFormController {
    private static final String cancelViewMessage = decode(prepare(""));
    private static final String PARAM_CANCEL = decode(prepare(""));

    private View cancelView;
    private String cancelParam;

    public CancellableFormController() {
        // Going through the setter gives the default name the same validity check as a custom one.
        setCancelParam(PARAM_CANCEL);
    }

    public View getCancelView() {
        return cancelView;
    }

    public void setCancelView(View cancelView) {
        Assert.notNull(cancelView);
        this.cancelView = cancelView;
    }

    public String getCancelParam() {
        return cancelParam;
    }

    protected void setCancelParam(String cancelPar) {
        Assert.isValidString(cancelPar);
        this.cancelParam = cancelPar;
    }

    @Override
    protected View processFormSubmission(RequestContext context, ResponseContext response) {
        // Cancel is tested first, so a request that holds both the cancel parameter and normal
        // form fields is handled as a cancel.
        return isCancel(context) ? onCancel(context, response) : super.processFormSubmission(context, response);
    }

    protected View onCancel(RequestContext context, ResponseContext response) {
        final View view = getCancelView();
        // Asserts with a fixed message that a cancel view was configured, instead of passing null
        // on to the caller.
        Assert.notNull(view, cancelViewMessage);
        return view;
    }

    protected boolean isCancel(RequestContext context) {
        // Only presence is tested, so any value of the cancel parameter counts.
        return context.getParameter(getCancelParam()) != null;
    }

    @Override
    protected boolean isFormSubmission(RequestContext context) {
        // Widening the parent's test lets a cancel request reach processFormSubmission even when
        // the parent alone would not treat it as a submission.
        return super.isFormSubmission(context) || isCancel(context);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
