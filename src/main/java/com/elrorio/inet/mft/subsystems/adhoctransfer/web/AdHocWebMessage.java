/*
 * Base class for ad hoc transfer web messages. The generic accept inherited from WebMsg casts the
 * handler to the subclass's handler type H and passes it to the typed accept. Subclasses also
 * supply handleNotice, which receives a TransferResponseVisitor.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

abstract class AdHocWebMessage<H extends AdHocTransferEventHandler> extends WebMsg {

    protected AdHocWebMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        // The cast is unchecked, and H erases to AdHocTransferEventHandler, so a handler that does
        // not implement that interface fails here with a ClassCastException.
        accept((H) eventHandler);
    }

    protected abstract void accept(H eventHandler);

    protected abstract void handleNotice(TransferResponseVisitor responseVisitor);
}
