package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;

/**
 * Looks up the trusted certificate store of the key store service bound in a context.
 */
public class CertificateStoreLookup {

    private final EventContext context;
    private CertificateMap certificateMap;

    public CertificateStoreLookup(EventContext context) {
        this.context = context;
    }

    public CertificateStoreLookup getTrustedStore() {
        certificateMap = new CertificateConsumer(context).fire().getCertificates();
        return this;
    }

    /**
     * @return the trusted certificates, null if the key store service did not answer
     */
    public CertificateMap getCertificateMap() {
        return certificateMap;
    }
}
