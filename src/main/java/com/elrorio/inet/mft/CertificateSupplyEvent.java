package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class CertificateSupplyEvent implements Request<CertificateSupplyEvent.Handler> {


    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(CertificateSupplyEvent request, EventContext context) throws Request.RequestException;
    }
}
