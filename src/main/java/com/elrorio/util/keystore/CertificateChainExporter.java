package com.elrorio.util.keystore;

import java.io.IOException;
import java.security.cert.Certificate;

/**
 * Writes keys or certificates in one file format.
 */
public interface CertificateChainExporter {

    void setCertificateChain(Certificate[] certificateChain) throws IOException;
}
