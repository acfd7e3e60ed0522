/*
 * Names one ad hoc transfer advice, with the advice itself in a settable slot. It is dispatched to
 * a TransferRequestHandler, whose boolean result accept returns unchanged.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AdHocTransferAdviceRequest implements Request<TransferRequestHandler> {

    /**
     * Public and final, so it is read directly; the constructor checks it with
     * Assert.isValidString.
     */
    public final String name;
    private AdHocTransferAdvice advice;

    public AdHocTransferAdviceRequest(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public AdHocTransferAdvice getAdvice() {
        return advice;
    }

    public void setAdvice(AdHocTransferAdvice advice) {
        // Unlike the name, the advice is not checked, so null can be stored here.
        this.advice = advice;
    }

    public boolean accept(TransferRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
