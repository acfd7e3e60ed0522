package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Computes the CRC-32 of data, as the <code>XCRC</code> command of FTP servers does.
 */
public class CRCComputer {

    /**
     * @param in     the data.
     * @param length the count of bytes to read.
     * @return the CRC-32 of the first <code>length</code> bytes.
     */
    public long compute(InputStream in, long length) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        long remaining = length;
        int count;
        while (remaining > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
            crc.update(buffer, 0, count);
            remaining -= count;
        }
        return crc.getValue();
    }
}
