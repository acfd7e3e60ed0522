/*
 * Holds a collection of ad hoc transfer advices that starts null and is set through setAdvices.
 * Instead of a fixed true, accept returns the handler's own boolean result.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class AdHocTransferAdviceListRequest implements Request<AdHocTransferAdviceListRequestHandler> {

    /**
     * Null until setAdvices is called; the setter stores the caller's collection reference as
     * given.
     */
    private Collection<AdHocTransferAdvice> advices;

    public Collection<AdHocTransferAdvice> getAdvices() {
        return advices;
    }

    public void setAdvices(Collection<AdHocTransferAdvice> advices) {
        Assert.notNull(advices);
        this.advices = advices;
    }

    public boolean accept(AdHocTransferAdviceListRequestHandler handler, EventContext context) throws RequestException {
        // Returns the handler's result unchanged, so the handler decides what accept reports.
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
