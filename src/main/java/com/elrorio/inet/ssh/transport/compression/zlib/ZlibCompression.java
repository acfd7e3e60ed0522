/*
 * Compresses or decompresses one direction of an SSH transport with zlib, choosing by the mode set
 * on its Compression base. One Deflater and one Inflater live as long as the object, so calls
 * continue one stream and must follow packet order; only the one matching the mode is used.
 */
package com.elrorio.inet.ssh.transport.compression.zlib;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.CompressionException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The "zlib" compression of an SSH transport direction: one zlib stream, each packet's payload flushed.
 */
public class ZlibCompression extends Compression {

    public static final String ALGORITHM = "zlib";

    private static final int BUFFER_SIZE = 4096;

    private final Deflater deflater = new Deflater();
    private final Inflater inflater = new Inflater();

    public ZlibCompression() {
        super(ALGORITHM);
    }

    @Override
    public byte[] update(byte[] data) throws CompressionException {
        try {
            // Corrupt input comes out here as a CompressionException.
            return transform(data, 0, data.length);
        } catch (DataFormatException e) {
            throw new CompressionException(e);
        }
    }

    @Override
    public byte[] update(byte[] data, int offset, int length) {
        try {
            return transform(data, offset, length);
        } catch (DataFormatException e) {
            // Unlike update(byte[]), this form reports corrupt input as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Synchronized because the stream state kept between calls is shared by every caller.
     */
    private synchronized byte[] transform(byte[] data, int offset, int length) throws DataFormatException {
        assertInitialized();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length + 64);
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        if (getMode() == COMPRESS_MODE) {
            deflater.setInput(data, offset, length);
            do {
                // SYNC_FLUSH ends each payload on a byte boundary; the loop runs while a full
                // buffer was written or input remains, e.g. 5000 bytes of output arrive as 4096
                // and 904.
                count = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH);
                out.write(buffer, 0, count);
            } while (count == buffer.length || !deflater.needsInput());
        } else {
            inflater.setInput(data, offset, length);
            // inflate returns 0 once this packet's input is used up, ending the loop.
            while ((count = inflater.inflate(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return out.toByteArray();
    }
}
