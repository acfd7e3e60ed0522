/*
 * Copies transfer data line by line between a stream and its destination, marking line boundaries
 * with two-byte sequences that start with 255. send reads characters, splits them on a separator
 * taken from a system property, writes each line in the configured encoding, and ends with a 255,3
 * pair. receive turns marker pairs back into the separator bytes. Compression, when enabled,
 * applies to the output of send and the input of receive. Both report running byte counts to a
 * TransferListener and always end by calling transferCompleted.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class StreamModeTransfer implements TransferEvent {

    private static final String DEFAULT_ENCODING;
    private static final String LINE_SEPARATOR;

    /**
     * Default buffer size for both the input and the output wrappers.
     */
    private static final int BUFFER_SIZE = 8092;

    private final String encoding;
    private final int bufferSize;
    private final boolean compressed;

    private static final String[] strings;

    static {
        // Order matters here: the strings must be filled before LINE_SEPARATOR reads the system
        // property named by strings[0].
        String[] strDef = new String[2];
        String[] strings1 = strDef;
        DEFAULT_ENCODING = decodeString(xorChars(""));
        strDef[0] = decodeString(xorChars(""));
        strDef[1] = decodeString(xorChars(""));
        strings = strings1;

        // Read once here for receive; send looks the property up again on every call.
        LINE_SEPARATOR = System.getProperty(strings[0]);
    }

    public StreamModeTransfer(String encoding, int bufferSize, boolean compressed) {
        Assert.isValidString(encoding);
        this.encoding = encoding;

        // bufferSize must be above zero, because it sizes every buffered stream made by wrapInput
        // and wrapOutput.
        Assert.greater(bufferSize, 0L, strings[1]);
        this.bufferSize = bufferSize;

        this.compressed = compressed;
    }

    public StreamModeTransfer(boolean compressed) {
        this(DEFAULT_ENCODING, BUFFER_SIZE, compressed);
    }

    public StreamModeTransfer() {
        this(DEFAULT_ENCODING, BUFFER_SIZE, false);
    }

    @Override
    public boolean closesConnection() {
        return false;
    }

    @Override
    public void send(InputStream in, OutputStream out, TransferListener listener) {
        long total = 0;
        Throwable exception = null;
        try {
            // The input is decoded with the platform default charset, since InputStreamReader is
            // given none, and send never inflates it.
            InputStreamReader reader = new InputStreamReader(wrapInput(in, false));
            out = wrapOutput(out, compressed);

            StringBuffer lineBuffer = new StringBuffer();
            String lineSeparator = System.getProperty(strings[0]);
            boolean firstLine = true;

            // The line buffer is cleared after each line, so readSequence always fills it from
            // empty.
            while (IOTools.readSequence(reader, lineBuffer, lineSeparator, false) != -1) {
                // The pair 255,1 goes before every line except the first, so lines ab and cde
                // produce ab, 255, 1, cde, 255, 3.
                if (!firstLine) {
                    out.write(255);
                    out.write(1);
                }
				out.write(lineBuffer.toString().getBytes(encoding));

                // Each line adds its character count plus 2 to the total, so that example reports
                // 4, then 9, then 11 after the terminator.
                total += lineBuffer.length() + 2;
                listener.dataTransferred(this, lineBuffer.length() + 2, total);

                firstLine = false;
                lineBuffer.setLength(0);
            }
            // send terminator
            out.write(255);
            out.write(3);
            total += 2;
            listener.dataTransferred(this, 2, total);

            // Finishing the deflater before the flush writes out the remaining compressed data.
            finishOutput(out);
        } catch (Throwable e)
        {
            exception = e;
        } finally {
            // Only the input is closed here, and transferCompleted always runs, with a null
            // exception on success.
            IOTools.close(in);
            listener.transferCompleted(this, total, exception);
        }
    }

    @Override
    public void receive(InputStream in, OutputStream out, TransferListener listener) {
        Throwable exception = null;
        long total = 0;
        try
        {
            in = wrapInput(in, compressed);
            OutputStream writer = wrapOutput(out, false);
            byte[] lineSeparator = LINE_SEPARATOR.getBytes(encoding);

            int read;
            int bytesWrittenForTransfer = 0;
            // The count for each iteration starts at 1 and grows with each look-ahead byte and
            // with the separator that gets written.
            while ((read = in.read()) != -1) {
                bytesWrittenForTransfer = 1;
                if (read == 255) {
                    // look ahead
                    read = in.read();
                    ++bytesWrittenForTransfer;
                    if (read == -1) {
                        break;
                    }
                    // A line-break code becomes the separator bytes; an end-of-record code also
                    // stops reading, and otherwise continue skips the progress report for this
                    // pair.
                    if (LineTerminator.isLineBreak(read)) {
                        writer.write(lineSeparator);
                        bytesWrittenForTransfer += LINE_SEPARATOR.length();
                        if (LineTerminator.isEndOfRecord(read)) {
                            break;
                        }
                        continue;
                    }
                }
                // When 255 is followed by a code that is not a line break, only the second byte is
                // written, so 255,255 yields a single 255 that counts as 2.
                writer.write(read);
                total += bytesWrittenForTransfer;
                listener.dataTransferred(this, bytesWrittenForTransfer, total);
            }
            // The last iteration's count is added and reported again; after an end-of-record stop
            // that is 2 plus the separator length, and for an empty stream it is 0.
            total += bytesWrittenForTransfer;
            listener.dataTransferred(this, bytesWrittenForTransfer, total);
            writer.flush();
        }
        catch (Throwable e) {
            exception = e;
        }
        finally {
            // This closes the caller's stream, not the wrapper; on success, writer.flush above has
            // already pushed out the buffered bytes.
            IOTools.close(out);
            listener.transferCompleted(this, total, exception);
        }
    }

    private InputStream wrapInput(InputStream in, boolean compressed) {
        in = new BufferedInputStream(in, bufferSize);
        // The inflater sits on top of the buffer, so decompression reads from the buffered stream.
        return compressed? new InflaterInputStream(in) : in;
    }

    private OutputStream wrapOutput(OutputStream out, boolean compressed) {
        out = new BufferedOutputStream(out, bufferSize);
        return compressed? new DeflaterOutputStream(out) : out;
    }

    private void finishOutput(OutputStream out) throws IOException {
        // finish completes the deflate stream without closing the stream beneath it, and flush
        // then pushes out the buffered bytes.
        if (out instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream)out).finish();
        }
        out.flush();
    }



    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            // Only input shorter than two characters is changed, by XORing its first character
            // with 125.
            charArray[0] ^= 125;
        }
        return charArray;
    }

    private static String decodeString(char[] encodedChars) {
        // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses 69, and
        // the result is interned.
        for (int i = 0, length = encodedChars.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 15;
                    break;
                case 1:
                    encodedChars[i] ^= 116;
                    break;
                case 2:
                    encodedChars[i] ^= 69;
                    break;
                case 3:
                    encodedChars[i] ^= 22;
                    break;
                default:
                    encodedChars[i] ^= 125;
            }
        }
        return new String(encodedChars).intern();
    }
}
