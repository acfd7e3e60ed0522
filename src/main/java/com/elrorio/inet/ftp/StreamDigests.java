/*
 * Reads at most a given number of bytes from a stream and reduces them to either a CRC32 value or
 * a digest result. Both methods use the same bounded loop: each read asks for no more than the
 * bytes still owed, and the loop stops at end of stream or once that count reaches zero.
 */
package com.elrorio.inet.ftp;

import com.elrorio.Digest;
import com.elrorio.DigestEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class StreamDigests {

    private static final int BUFFER_SIZE = 8192;

    public static long checksum(InputStream in, long size) throws IOException {
        CheckedInputStream chksumIS = new CheckedInputStream(in, new CRC32());

        byte[] buff = new byte[BUFFER_SIZE];
        // Example: for size 10000 the loop reads 8192 bytes, then 1808, then makes a zero-length
        // read that returns 0 and ends the loop because size is now 0. For size 0, only that last
        // step happens.
        long bytesToRead = buff.length > size ? size : buff.length;

        for (int bytesRead; (bytesRead = chksumIS.read(buff, 0, (int) bytesToRead)) != -1 && size > 0;) {
            size -= bytesRead;
            bytesToRead = buff.length > size ? size : buff.length;
        }

        return chksumIS.getChecksum().getValue();
    }

    public static byte[] readDigest(InputStream in, long size) throws IOException {
        return digestInto(in, size, DigestEngine.newInstance());
    }

    /**
     * The caller's digest is updated only with the bytes actually read and is then finished, so a
     * stream shorter than size yields the digest of what it held.
     */
    public static byte[] digestInto(InputStream in, long size, Digest digest) throws IOException {
        byte[] buff = new byte[BUFFER_SIZE];
        long bytesToRead = buff.length > size ? size : buff.length;

        for (int bytesRead; (bytesRead = in.read(buff, 0, (int) bytesToRead)) != -1 && size > 0;) {
            size -= bytesRead;
            digest.update(buff, 0, bytesRead);
            bytesToRead = buff.length > size ? size : buff.length;
        }

        return digest.finish();
    }
}
