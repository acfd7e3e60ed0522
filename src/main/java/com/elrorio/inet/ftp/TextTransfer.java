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
import java.io.OutputStreamWriter;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class TextTransfer implements TransferEvent {
    private static final String    DEFAULT_CHARSET     = xorToString(toXorChars(""));

    private static final int       DEFAULT_BUFFER_SIZE = 8092;

    private static final int       DEFAULT_BLOCK_SIZE  = 1024;

    private final String           charset;

    private final String           search;

    private final int              bufferSize;

    private final boolean          compressed;

    private final int              blockSize;

    private static final String[]  STRINGS             = new String[] {
                                                       xorToString(toXorChars("")),
                                                       xorToString(toXorChars("")),
                                                       xorToString(toXorChars("")),
                                                       xorToString(toXorChars(""))  };

    /**
     * Text Transfer implementation.
     * @param charset string name of character set
     * @param search String to search for
     * @param bufferSize buffer size in bytes for the buffered streams
     * @param compressed true if should use compression
     * @param blockSize number of characters between progress notifications
     */
    public TextTransfer(String charset, String search,
                        int bufferSize, boolean compressed, int blockSize) {
        Assert.isValidString(charset);
        this.charset = charset;

        Assert.isValidString(search);
        this.search = search;

        Assert.greater(bufferSize, 0L, STRINGS[0]);
        this.bufferSize = bufferSize;

        this.compressed = compressed;

        Assert.greater(blockSize, 0L, STRINGS[1]);
        this.blockSize = blockSize;
    }

    /**
     * Creates a new instance with default character set, search string,
     * buffer size, and block size.
     * @param compressed true if should use compression
     */
    public TextTransfer(boolean compressed) {
        this(DEFAULT_CHARSET, System.getProperty(STRINGS[3]), DEFAULT_BUFFER_SIZE,
             compressed, DEFAULT_BLOCK_SIZE);
    }

    /**
     * Creates a new instance with default character set, search string,
     * buffer size, and block size.    Compression is not used.
     */
    public TextTransfer() {
        this(false);

    }

    /**
     * @return true
     */
    public boolean closesConnection() {
        return true;
    }

    /**
     * Encodes the <code>input</code> into <code>output</code>, replacing
     * occurrences of the search string.
     * @param input <code>InputStream</code>
     * @param output <code>OutputStream</code>
     * @param listener <code>TransferListener</code>
     */
    public void send(InputStream input, OutputStream output,
                       TransferListener listener) {
        Throwable error = null;
        long total = 0;

        try {
            InputStreamReader reader = new InputStreamReader(
                wrapInput(input, false));
            OutputStream out = wrapOutput(output, compressed);
            OutputStreamWriter writer = new OutputStreamWriter(out,
                charset);
            total = search.equals(STRINGS[2]) ? new StreamCopier(this, reader,
                writer, listener, blockSize).copy()
                : new StreamReplacer(this, reader, writer, listener,
                    search, STRINGS[2], blockSize).replace();
            finishStream(out);
        } catch (Throwable e) {
            error = e;
        } finally {
            IOTools.close(input);
            listener.transferCompleted(this, total, error);
        }
    }

    /**
     * Decodes the <code>input</code> into <code>output</code>, writing the
     * search string in place of the replaced sequence.
     * @param input <code>InputStream</code>
     * @param output <code>OutputStream</code>
     * @param listener <code>TransferListener</code>
     */
    public void receive(InputStream input, OutputStream output,
                       TransferListener listener) {
        Throwable error = null;
        long total = 0;

        try {
            InputStreamReader reader = new InputStreamReader(
                wrapInput(input, compressed), charset);
            OutputStreamWriter writer = new OutputStreamWriter(
                wrapOutput(output, false));
            total = search.equals(STRINGS[2]) ? new StreamCopier(this, reader,
                writer, listener, blockSize).copy()
                : new StreamReplacer(this, reader, writer, listener,
                    STRINGS[2], search, blockSize).replace();
        } catch (Throwable e) {
            error = e;
        } finally {
            IOTools.close(output);
            listener.transferCompleted(this, total, error);
        }
    }

    /**
     * Creates the <code>InputStream</code> to use for transfer.
     * @param input <code>InputStream</code>
     * @param compressed true if the input stream should be inflated
     * @return <code>InputStream</code> to use for transfer
     */
    private InputStream wrapInput(InputStream input, boolean compressed) {
        BufferedInputStream bufferedInput = new BufferedInputStream(
            input, bufferSize);
        return (compressed ? (InputStream) new InflaterInputStream(
            bufferedInput) : (InputStream) bufferedInput);
    }

    /**
     * Creates the <code>OutputStream</code> to use for transfer.
     * @param output <code>OutputStream</code>
     * @param compressed true if the output stream should be deflated
     * @return <code>OutputStream</code> to use for transfer
     */
    private OutputStream wrapOutput(OutputStream output,
                                    boolean compressed) {
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(
            output, bufferSize);
        return (compressed ? (OutputStream) new DeflaterOutputStream(
            bufferedOutput) : (OutputStream) bufferedOutput);
    }

    /**
     * Finishes off the <code>OutputStream</code> if required.
     * @param output <code>OutputStream</code>
     * @throws IOException
     */
    private void finishStream(OutputStream output) throws IOException {
        if (output instanceof DeflaterOutputStream) {
            DeflaterOutputStream deflater =
                (DeflaterOutputStream) output;
            deflater.finish();
        }
        output.flush();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 36; break;
                case 1: chars[i] ^= 1; break;
                case 2: chars[i] ^= 39; break;
                case 3: chars[i] ^= 68; break;
                default: chars[i] ^= 4; break;
            }
        }

        return new String(chars).intern();
    }
}
