package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads lines ended by a given terminator from a stream; tells whether the last line read had one.
 */
public class LineReader {

    private final InputStream in;
    private final byte[] terminator;
    private boolean delimiter;

    public LineReader(InputStream in, String terminator) {
        this.in = in;
        this.terminator = terminator.getBytes();
    }

    /**
     * @return the next line without its terminator, or null at the end of the stream
     */
    public String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            line.write(b);
            if (b == (terminator[matched] & 0xff)) {
                matched++;
                if (matched == terminator.length) {
                    delimiter = true;
                    byte[] bytes = line.toByteArray();
                    return new String(bytes, 0, bytes.length - terminator.length);
                }
            } else {
                matched = b == (terminator[0] & 0xff) ? 1 : 0;
            }
        }
        delimiter = false;
        return line.size() == 0 ? null : line.toString();
    }

    /**
     * @return whether the last line read ended with the terminator
     */
    public boolean hasDelimiter() {
        return delimiter;
    }

    public void safeClose() {
        try {
            in.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
