/*
 * Copies bytes between an input and an output stream in a framed format: send doubles every 255
 * byte and ends with the pair 255, 3, while receive undoes the doubling and stops at an escaped
 * terminator. Both directions buffer with the configured size, and with deflate set, send
 * compresses and receive decompresses, so both ends need the same setting. Each byte is reported
 * to the listener, and the finally blocks always end with one transferCompleted call.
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
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class CompressedTransfer implements TransferEvent {
    /**
     * Default buffer size used by the two shorter constructors for both the input and the output
     * buffer.
     */
    private static final int BUFFER_SIZE = 8092;

    private final int  bufferSize;
    /**
     * When true, send writes through a DeflaterOutputStream and receive reads through an
     * InflaterInputStream.
     */
    private final boolean deflate;
    // Message for an invalid buffer size
    private static final String errorMessage = decodeString(encodeChars(""));


    public CompressedTransfer(int bufferSize, boolean deflate) {
        // Rejects a buffer size that is not above zero before any stream is built with it.
        Assert.greater(bufferSize, 0L, errorMessage);
        this.bufferSize = bufferSize;
        this.deflate = deflate;
    }

    public CompressedTransfer(boolean compressed) {
        this(BUFFER_SIZE, compressed);
    }

    public CompressedTransfer() {
        this(BUFFER_SIZE, false);
    }


    public boolean closesConnection() {
        return false;
    }


    public void send(InputStream content, OutputStream transport, TransferListener listener) {
        Throwable flaw = null;
        long totalSize = 0;

        try {
            InputStream source = wrapInput(content, false);
            OutputStream sink = wrapOutput(transport, deflate);

            int octet;
            while ((octet = source.read()) != -1) {
                int octets = 1;
                // Byte 255 is the escape value, so a data 255 goes out as 255 255 and counts as
                // two octets; for input 10, 255 the sink gets 10, 255, 255 and totalSize reaches
                // 3.
                if (octet == 255) {
                    sink.write(255); //Send byte 255 twice...
                    octets++;
                }

                sink.write(octet);     //Then send the raw byte...
                totalSize += octets;
                listener.dataTransferred(this, octets, totalSize);
            }

            // The marker bytes are counted as well, so the example above ends with totalSize 5.
            sink.write(255); //... and finish with the end marker.
            sink.write(3);
            totalSize += 2;
            listener.dataTransferred(this, 2L, totalSize);
            finishStream(sink);
        }
       catch (Throwable error) {
           flaw = error;
       }
       finally {
           // Only the source is closed here; transport is flushed by finishStream but left open.
           IOTools.close(content);
           listener.transferCompleted(this, totalSize, flaw);
       }
    }


    public void receive(InputStream content, OutputStream transport, TransferListener listener) {
        Throwable flaw = null;
        long total = 0;

        try {
            InputStream source = wrapInput(content, deflate);
            transport = wrapOutput(transport, false);

            int previous = 0;
            int octet;
            while ((octet = source.read()) != -1) {
                // previous holds the input bytes used for this output byte: 1 for a plain byte, 2
                // for an escape pair.
                previous = 1;
                if (octet == 255) {
                    octet = source.read();       //Get the byte following the escape...

                    if (octet == -1) {
                        break;
                    }
                    previous++;

                    // An escape followed by 1 is consumed and neither written nor counted.
                    if (octet == 1) {
                        continue;
                    }
                    if (LineTerminator.isTerminator((char) octet)) {
                        break;
                    }
                }
                transport.write(octet);
                total += previous;
                listener.dataTransferred(this, previous, total);
            }

            // Adds the count of the last loop pass once more; on empty input previous is still 0,
            // so nothing is added.
            total += previous;
            listener.dataTransferred(this, previous, total);
            transport.flush();
        }
        catch (Throwable error) {
            flaw = error;
        }
        finally {
            // Receive closes the transport side and leaves content open, the reverse of send.
            IOTools.close(transport);
            listener.transferCompleted(this, total, flaw);
        }
    }

    private InputStream wrapInput(InputStream content, boolean unpack) {
        InputStream source = new BufferedInputStream(content, bufferSize);
        return unpack ? new InflaterInputStream(source) : source;
    }


    private OutputStream wrapOutput(OutputStream transport, boolean pack) {
        OutputStream sink = new BufferedOutputStream(transport, bufferSize);
        return pack ? new DeflaterOutputStream(sink) : sink;
    }

    /**
     * finish writes the remaining compressed data and trailer without closing the underlying
     * stream; the flush then pushes the buffered bytes out.
     */
    private void finishStream(OutputStream sink) throws IOException {
        if (sink instanceof DeflaterOutputStream) {
            DeflaterOutputStream stream = (DeflaterOutputStream) sink;
            stream.finish();
        }

        sink.flush();
    }

    private static char[] encodeChars(String s) {
	char[] chars;
	if ((chars = s.toCharArray()).length < 2) {
	    chars[0] ^= 111;
	}
	return chars;
    }

    private static String decodeString(char[] p) {
	int n = p.length;
	char[] r = p;
	for (int t = 0; t < n;) {
	    char k;
	    switch (t++ % 5) {
		case 0:
		    k = '\f';
		    break;

		case 1:
		    k = '/';
		    break;

		case 2:
		    k = '3';
		    break;

		case 3:
		    k = 'V';
		    break;

		default:
		    k = 'o';
		    break;
	    }

	    r[t - 1] ^= k;
	}
	return new String(r).intern();
    }

}
