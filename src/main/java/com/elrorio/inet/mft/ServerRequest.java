/*
 * Carries an AdHocTransferAdvice to an EventRequestHandler. accept returns the handler's own
 * boolean and declares no exception, while onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServerRequest implements Request<EventRequestHandler> {

    private final AdHocTransferAdvice advice;

    /**
     * The advice is stored without a null check.
     */
    public ServerRequest(AdHocTransferAdvice advice) {
        this.advice = advice;
    }

    public AdHocTransferAdvice getAdvice() {
        return advice;
    }

    public boolean accept(EventRequestHandler handler, EventContext context) {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
