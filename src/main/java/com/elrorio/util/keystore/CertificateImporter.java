package com.elrorio.util.keystore;

import java.io.IOException;

/**
 * Reads keys or certificates in one file format.
 */
public interface CertificateImporter {

    CertificateRecord getCertificate() throws IOException;
}
