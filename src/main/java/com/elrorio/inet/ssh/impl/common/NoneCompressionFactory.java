/*
 * Supplies the "none" compression: compressor and decompressor are one shared instance that
 * returns payloads unchanged.
 */
package com.elrorio.inet.ssh.impl.common;

/**
 * The "none" compression: payloads go as they are.
 */
public class NoneCompressionFactory implements CompressionFactory {

    public Compression createCompressor() {
        return NONE;
    }

    public Compression createDecompressor() {
        return NONE;
    }

    static final Compression NONE = new Compression() {
        public byte[] transform(byte[] data, int offset, int length) {
            // Returns a fresh array holding exactly the given range, never the input array itself.
            byte[] result = new byte[length];
            System.arraycopy(data, offset, result, 0, length);
            return result;
        }
    };
}
