package com.elrorio.util.keystore;

import java.io.IOException;
import java.security.cert.Certificate;

/**
 * Reads keys or certificates in one file format.
 */
public interface CertificateChainImporter {

    Certificate[] getCertificateChain() throws IOException;
}
