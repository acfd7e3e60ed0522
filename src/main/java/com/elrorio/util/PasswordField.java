/*
 * Reads one line of input as a char array while a MaskingThread, started with the prompt, runs
 * alongside it and is stopped once the line ends. Characters collect in a buffer that grows by 128
 * at a time. Each buffer that is replaced is overwritten with spaces, so earlier copies of the
 * input are cleared.
 */
package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

public class PasswordField
{
    @SuppressWarnings({"fallthrough"})
    public static char[] getPassword(InputStream in, String prompt) throws IOException
    {
        MaskingThread maskingthread = new MaskingThread(prompt);
        Thread thread = new Thread(maskingthread);
        thread.start();

        char[] lineBuffer;
        char[] buf;
        buf = lineBuffer = new char[128];

        // i counts the free slots left in buf and j counts the characters stored so far.
        int i = buf.length;
        int j = 0;

        loop:
        while (true)
        {
            int c;
            switch (c = in.read())
            {
                case -1:
                case '\n':
                    // End of stream or a newline ends the line, and neither is stored.
                    break loop;

                case '\r':
                    // A carriage return followed by a newline or end of stream ends the line.
                    // Otherwise the byte read ahead is pushed back so the next loop iteration sees
                    // it, and control falls through so the carriage return itself is stored.
                    int next = in.read();
                    if ((next == '\n') || (next == -1))
                    {
                        break loop;
                    }
                    if (!(in instanceof PushbackInputStream))
                    {
                        in = new PushbackInputStream(in);
                    }
                    ((PushbackInputStream)in).unread(next);
                    // a lone carriage return is kept as part of the password

                default:
                    // With 128 characters stored, i has reached 0, so the 129th makes it -1. The
                    // new array then holds 256 slots and i becomes 256 - 128 - 1 = 127, where the
                    // -1 counts the slot about to be filled.
                    if (--i < 0)
                    {
                        lineBuffer = new char[j + 128];
                        i = lineBuffer.length - j - 1;
                        System.arraycopy(buf, 0, lineBuffer, 0, j);
                        Arrays.fill(buf, ' ');
                        buf = lineBuffer;
                    }
                    buf[j++] = (char)c;
                    break;
            }
        }
        maskingthread.stopMasking();
        if (j == 0)
        {
            // An empty line gives null rather than an empty array.
            return null;
        }
        char[] password = new char[j];
        System.arraycopy(lineBuffer, 0, password, 0, j);
        Arrays.fill(lineBuffer, ' ');
        return password;
    }
}
