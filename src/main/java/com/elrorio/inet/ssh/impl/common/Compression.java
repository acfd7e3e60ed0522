package com.elrorio.inet.ssh.impl.common;

import java.io.IOException;

/**
 * Compresses or decompresses the payloads of one direction of an SSH transport.
 */
public interface Compression {

    byte[] transform(byte[] data, int offset, int length) throws IOException;
}
