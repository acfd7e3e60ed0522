/*
 * Drives one keystore form request: it decides whether the request is a submission of this
 * controller's form, validates it, runs the configured handler, and then renders either the
 * success or the error view. The formId, handler, successView and errorView fields are left unset
 * by the constructor and must be assigned before process is called. The shared KeyStoreWebHandler
 * decides what counts as a submission.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;

class KeystoreFormController<M extends AbstractKeystoreRequest> {

    final KeyStoreWebHandler keyStoreWebHandler;
    String formId;
    FormHandler<M> handler;
    View successView;
    View errorView;

    KeystoreFormController(KeyStoreWebHandler keyStoreWebHandler) {
        this.keyStoreWebHandler = keyStoreWebHandler;
    }

    /**
     * The handler runs only when the request is a submission and validation passes. The view is
     * chosen afterwards from the same ResponseResult, which the handler can change.
     */
    public final void process(M command, ViewHelper helper) {
        ResponseResult result = command.getResult();
        // Because && short-circuits, validation is skipped entirely for requests that are not
        // submissions of this form.
        if (isSubmission(command) && command.validate(new KeystoreFormValidator(helper))) {
            invokeHandler(command, helper, result);
        }
        // Any request that is not a submission goes to errorView even when its result reports
        // success, so errorView serves both failed submissions and plain non-submitted requests.
        View dynamicView = isSubmission(command) && result.isSuccess() ? successView : errorView;
        prepareView(dynamicView, command, helper);
        dynamicView.render(command.getRequest(), command.getResponse());
    }

    /**
     * With no handler assigned, a valid submission changes nothing, and the view follows whatever
     * state the result already had.
     */
    protected void invokeHandler(M command, ViewHelper helper, ResponseResult result) {
        if (handler != null) {
            handler.handle(command, helper, result);
        }
    }

    protected void prepareView(View view, M command, ViewHelper helper) {
        view.addObject(command.getResult());
        // The helper is exposed under a fixed key next to the result, so views can reach the same
        // helper the validator used.
        view.addObject(helperKey, helper);
    }

    private boolean isSubmission(M command) {
        return keyStoreWebHandler.isFormSubmission(formId, command);
    }

    private static final String helperKey = decrypt(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 'Q';
        }
        return data;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decrypt(char[] data) {
        for (int i = 0, dataLength = data.length; i < dataLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 81;
                    break;
            }
            data[i] ^= key;
        }
        return new String(data).intern();
    }
}
