package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Provides a container object for a {@code PgpKeystore}.
 *
 */
public class PgpKeystoreRequest implements Request<PgpKeystoreRequestHandler> {
    /**
         * Holds the {@code PgpKeystore} this request wraps.
         */
    private final PgpKeystore keystore;

    /**
         * Creates a new request with the specified keystore.
         * @param keystore the {@code PgpKeystore} to wrap
         */
    public PgpKeystoreRequest(PgpKeystore keystore) {
        Assert.notNull(keystore);
        this.keystore = keystore;
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the event context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws Request.RequestException if this request was not handled
         */
    public boolean accept(PgpKeystoreRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.savePgpKeystore(this, context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if this request was not handled
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Gets the keystore.
         * @return a {@code PgpKeystore}
         */
    public PgpKeystore getKeystore() {
        return keystore;
    }
}
