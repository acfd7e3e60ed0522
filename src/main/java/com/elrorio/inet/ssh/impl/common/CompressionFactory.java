/*
 * Creates the compressor and decompressor of one compression algorithm.
 */
package com.elrorio.inet.ssh.impl.common;

public interface CompressionFactory {

    Compression createCompressor();

    Compression createDecompressor();
}
