package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Hands its certificates and public keys to a consumer that asks for them.
 */
public interface CertificateSupplier extends EventHandler {

    void supplyCertificates(CertificateConsumer consumer);
}
