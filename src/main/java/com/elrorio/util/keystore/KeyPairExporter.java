package com.elrorio.util.keystore;

import java.io.IOException;

/**
 * Writes keys or certificates in one file format.
 */
public interface KeyPairExporter {

    void setKeyPair(KeyPairRecord record) throws IOException;
}
