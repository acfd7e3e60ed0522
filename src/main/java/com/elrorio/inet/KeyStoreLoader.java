package com.elrorio.inet;

import com.elrorio.util.event.EventContext;

import java.security.cert.Certificate;

/**
 * Loads the trusted certificates of the key store service bound in a context, for a TLS server that checks clients.
 */
public class KeyStoreLoader {

    private final EventContext context;
    private Certificate[] trustStore = new Certificate[0];

    public KeyStoreLoader(EventContext context) {
        this.context = context;
    }

    public KeyStoreLoader load() {
        trustStore = CertificateLookup.certificatesOf(new CertificateConsumer(context).fire().getCertificates());
        return this;
    }

    /**
     * @return the trusted certificates loaded
     */
    public Certificate[] getTrustStore() {
        return trustStore;
    }
}
