package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.PublicKeyMap;

/**
 * Collects the trusted certificates and public keys of the key store service bound in a context.
 */
public class CertificateConsumer extends AbstractEvent {

    private CertificateMap certificates;
    private PublicKeyMap publicKeys;

    public CertificateConsumer(EventContext context) {
        super(context);
    }

    /**
     * Asks the suppliers bound in the context.
     */
    public CertificateConsumer fire() {
        iterateHandlers();
        return this;
    }

    public void supply(CertificateMap certificates, PublicKeyMap publicKeys) {
        this.certificates = certificates;
        this.publicKeys = publicKeys;
        setHandled();
    }

    /**
     * @return the supplied trusted certificates, null if no supplier answered
     */
    public CertificateMap getCertificates() {
        return certificates;
    }

    public PublicKeyMap getPublicKeys() {
        return publicKeys;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((CertificateSupplier) handler).supplyCertificates(this);
    }
}
