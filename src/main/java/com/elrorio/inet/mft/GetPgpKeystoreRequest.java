/*
 * Fetches a PgpKeystore. accept casts the handler to AbstractServiceFactory, whose
 * supplyPgpKeystore is expected to call setPgpKeystore. The caller then reads it with getKeystore.
 */
package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Typed for any RequestHandler, so a handler other than an AbstractServiceFactory throws
 * ClassCastException.
 */
public class GetPgpKeystoreRequest implements Request<Request.RequestHandler> {

    private PgpKeystore pgpKeystore;

    public PgpKeystore getKeystore() {
        return pgpKeystore;
    }

    public void setPgpKeystore(PgpKeystore pgpKeystore) {
        this.pgpKeystore = pgpKeystore;
    }

    public boolean accept(Request.RequestHandler handler, EventContext context) throws RequestException {
        ((AbstractServiceFactory) handler).supplyPgpKeystore(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
