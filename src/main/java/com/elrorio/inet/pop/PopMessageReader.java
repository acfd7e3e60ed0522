/*
 * Wraps a server input stream as a character reader that yields message text one character at a
 * time, returning -1 once enough consecutive characters have matched terminator. read() keeps the
 * last three characters so it can spot a dot after CR LF and drop a doubled line-start dot, and
 * the buffer read just calls read() repeatedly.
 */
package com.elrorio.inet.pop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * An <code>InputStreamReader</code> subclass used for parsing
 * messages from the POP server, constructed by a <code>Pop</code>
 * instance.  This class is largely for reading a POP message on the
 * fly as a stream, without having to load the entire message into memory.
 */
public class PopMessageReader extends InputStreamReader {

    private static final byte CR = 0x0d;
    private static final byte LF = 0x0a;
    private static final byte DOT = 0x2e;
    private static final byte terminator[] = new byte[0];

    /**
     * Count of consecutive characters matched so far against terminator; once it reaches
     * terminator.length, every later read() returns -1 without touching the stream.
     */
    private int terminatorMatch;
    private int current;
    private int previous;
    private int beforePrevious;
    private boolean dotAtLineStart;

    /**
     * Creates new instance
     *
     * @param inputStream InputStream for this instance
     */
    public PopMessageReader(InputStream inputStream) {
        super(inputStream);

        terminatorMatch = 0;
        current = -1;
        previous = -1;
        beforePrevious = -1;
        dotAtLineStart = false;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        boolean flag = Pop.stopFlag;

        int i;
        // On end of stream this returns the characters already copied, or -1 only if none were, so
        // a partly filled buffer is still delivered.
        for (i = 0; i < len; ) {
            current = read();
            if (current == -1) {
                if (i == 0)
                    return -1;
                else
                    return i;
            }

            cbuf[off++] = (char) current;
            i++;
            if (flag)
                break;
        }

        return i;
    }

    @Override
    public int read() throws IOException {
        boolean flag = Pop.stopFlag;

        if (terminatorMatch == terminator.length)
            return -1;

        current = super.read();

        // On a mismatch the count restarts at zero and the same character is tested against the
        // first terminator position, so a character that breaks one partial match can begin a new
        // one.
        boolean matched = terminator[terminatorMatch] == current;
        if (matched) {
            terminatorMatch++;
        }

        if (!matched || flag) {
            if (terminatorMatch != 0) {
                terminatorMatch = 0;
            }

            if (terminator[terminatorMatch] == current) {
                terminatorMatch++;
            }
        }

        if (current == DOT) {
            // A dot straight after CR LF is returned as is, and dotAtLineStart records it so the
            // next character can be checked for a stuffed second dot.
            if (previous == LF && beforePrevious == CR) {
                dotAtLineStart = true;
                if (!flag) {
                    beforePrevious = previous;
                    previous = current;
                    return current;
                }
            }

            // Example: for CR LF . . x the first dot is returned, the second is skipped, and x is
            // returned in its place.
            if (previous == DOT) {
                if (dotAtLineStart) {
                    dotAtLineStart = false;

                    // skip the stuffed dot and return the next character
                    current = read();
                    if (!flag) {
                        beforePrevious = previous;
                        previous = current;
                        return current;
                    }
                }

                dotAtLineStart = false;

                if (!flag) {
                    beforePrevious = previous;
                    previous = current;
                    return current;
                }
            }

            dotAtLineStart = false;
            if (flag) {
                dotAtLineStart = false;
            }
        }
        else {
            dotAtLineStart = false;
        }

        // Shifting the history lets the next call see this character as previous.
        beforePrevious = previous;
        previous = current;
        return current;
    }
}
