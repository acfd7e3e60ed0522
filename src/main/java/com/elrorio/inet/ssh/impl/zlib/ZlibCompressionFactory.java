/*
 * Creates the two directions of zlib packet compression: a compressor that deflates each payload
 * and sync-flushes it, and a decompressor that inflates whatever one packet carries. Each returned
 * object keeps one Deflater or Inflater for its whole life, so calls on it continue a single
 * stream and must be made in packet order.
 */
package com.elrorio.inet.ssh.impl.zlib;

import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The "zlib" compression (RFC 4253, section 6.2): one zlib stream a direction, each packet's payload flushed so that
 * it can be decompressed on its own arrival.
 */
public class ZlibCompressionFactory implements CompressionFactory {

    private static final int BUFFER_SIZE = 4096;

    public Compression createCompressor() {
        // The deflater is captured by the returned object, so its dictionary carries over from one
        // packet to the next.
        final Deflater deflater = new Deflater();
        return new Compression() {
            public synchronized byte[] transform(byte[] data, int offset, int length) {
                deflater.setInput(data, offset, length);
                ByteArrayOutputStream out = new ByteArrayOutputStream(length + 64);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                do {
                    // SYNC_FLUSH ends each call's output on a byte boundary the peer can inflate
                    // at once. The loop goes on while a whole buffer was filled, since more output
                    // may be pending, or while input remains; e.g. 10000 bytes of output come out
                    // as 4096, 4096 and 1808.
                    count = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH);
                    out.write(buffer, 0, count);
                } while (count == buffer.length || !deflater.needsInput());
                return out.toByteArray();
            }
        };
    }

    public Compression createDecompressor() {
        final Inflater inflater = new Inflater();
        return new Compression() {
            public synchronized byte[] transform(byte[] data, int offset, int length) throws IOException {
                inflater.setInput(data, offset, length);
                ByteArrayOutputStream out = new ByteArrayOutputStream(length * 2 + 64);
                byte[] buffer = new byte[BUFFER_SIZE];
                try {
                    int count;
                    // inflate returns 0 once this packet's input is used up, which ends the loop.
                    while ((count = inflater.inflate(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } catch (DataFormatException e) {
                    // Corrupt compressed data reaches the caller as an IOException wrapping the
                    // DataFormatException.
                    throw new IOException(e);
                }
                return out.toByteArray();
            }
        };
    }
}
