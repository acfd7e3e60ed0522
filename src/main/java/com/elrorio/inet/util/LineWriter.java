/*
 * Writes text and terminated lines to a stream, encoding both the text and the terminator with the
 * platform default charset.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes lines ended by a given terminator to a stream.
 */
public class LineWriter {

    private final OutputStream out;
    private final byte[] terminator;

    public LineWriter(OutputStream out, String terminator) {
        this.out = out;
        this.terminator = terminator.getBytes();
    }

    public void write(String text) throws IOException {
        out.write(text.getBytes());
    }

    /**
     * The terminator bytes were encoded once in the constructor and follow the text unchanged.
     */
    public void writeLine(String line) throws IOException {
        write(line);
        out.write(terminator);
    }

    /**
     * The flush has its own try block, so a failed flush still lets close run; errors from either
     * are dropped.
     */
    public void safeClose() {
        try {
            out.flush();
        } catch (IOException e) {
            // ignore
        }
        try {
            out.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
