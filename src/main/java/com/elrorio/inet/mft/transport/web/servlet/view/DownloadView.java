/*
 * Sends one input stream to the HTTP response as a file download. The constructor checks and
 * stores the filename, length, source stream and operation context, and puts a do-nothing listener
 * in place when none is given. render resets the response, writes headers through setHeaders and
 * filenameCDParameter, then copies the stream with StreamTransfer.upload, which reports progress
 * to the listener. The source and output streams are closed in a finally block whether the copy
 * succeeds or fails.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.ftp.StreamTransfer;
import com.elrorio.inet.ftp.transfer.TransferEvent;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadView extends AbstractView {

    /**
     * Checked for null in the constructor, but no code in this class reads it.
     */
    protected final OperationContext context;
    private final String filename;
    /**
     * Not checked; it is written unchanged as a header value, so a negative or wrong length
     * reaches the client as is.
     */
    private final long contentLength;
    private final InputStream source;
    private final TransferListener listener;

    /**
     * Strings used by position across the class: entries 0 to 13 feed the header code and entry 14
     * is the message logged when rendering fails.
     */
    private static final String[] encodedStrings = {
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars(""))
    };

    public DownloadView(final String filename, final long contentLength, final InputStream source, final OperationContext context,
                        final TransferListener listener) {
        Assert.isValidString(filename);
        this.filename = filename;

        this.contentLength = contentLength;

        Assert.notNull(source);
        this.source = source;

        Assert.notNull(context);
        this.context = context;

        // Replacing a null listener means StreamTransfer always gets a listener it can call.
        this.listener = listener != null ? listener : new NullListener();
    }

    @Override
    public void render(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse) {
        ServletOutputStream output = null;
        StreamTransfer transfer;

        try {
            output = httpServletResponse.getOutputStream();

            httpServletResponse.reset();
            setHeaders(httpServletRequest, httpServletResponse);

            transfer = new StreamTransfer();
            // Copies all of source into output, with the listener receiving the transfer
            // callbacks.
            transfer.upload(source, output, listener);
            httpServletResponse.flushBuffer();
        } catch (IOException e) {
            // On an IO failure the reset drops buffered output and the headers from setHeaders,
            // leaving a bare 500 status.
            logger.log(Level.WARNING, encodedStrings[14], e);
            httpServletResponse.reset();
            httpServletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            IOTools.close(source);
            IOTools.close(output);
        }
    }

    /**
     * Sets the length header from contentLength, a header made of a fixed prefix plus the filename
     * parameter, the fixed content type, and status 200.
     */
    private void setHeaders(final HttpServletRequest request, final HttpServletResponse response) throws UnsupportedEncodingException {
        response.setHeader(encodedStrings[1], String.valueOf(contentLength));
        // filenameCDParameter calls contains on this header value directly, so the request must
        // carry this header.
        response.setHeader(encodedStrings[3], encodedStrings[4] + filenameCDParameter(request.getHeader(encodedStrings[0])));
        response.setContentType(encodedStrings[2]);
        response.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Picks the filename form from three substring tests on the request header. If none of the
     * three is found, the name is URL-encoded and put into pattern 6. If only entry 12 is found
     * and entry 9 is not, the raw name goes into pattern 13. In every other case the encoded name
     * goes into pattern 13. For example, a header holding only entry 12 gives thirdMatch true,
     * encode false and useFirstFormat false.
     */
    private String filenameCDParameter(final String headerValue) throws UnsupportedEncodingException {
        boolean firstMatch = headerValue.contains(encodedStrings[11]);
        boolean secondMatch = headerValue.contains(encodedStrings[9]);
        boolean thirdMatch = headerValue.contains(encodedStrings[12]) && !secondMatch;
        boolean useFirstFormat = !firstMatch && !secondMatch && !thirdMatch;
        boolean encode = !thirdMatch;
        String out = filename;

        if (encode) {
            // URLEncoder.encode uses the charset named by entry 8 and throws
            // UnsupportedEncodingException if it is unknown; replaceAll treats entry 5 as a
            // regular expression over the encoded text.
            out = URLEncoder.encode(out, encodedStrings[8]).replaceAll(encodedStrings[5], encodedStrings[7]);
        }

        return encodedStrings[10] + String.format(useFirstFormat ? encodedStrings[6] : encodedStrings[13], out);
    }

    /**
     * Do-nothing listener used when the caller passes none.
     */
    private class NullListener implements TransferListener {

        @Override
        public void dataTransferred(final TransferEvent event, final long seq, final long size) throws TransferException {
            // no usage
        }

        @Override
        public void transferCompleted(final TransferEvent event, final long size, final Throwable error) {
            // no usage
        }
    }

    /**
     * A string shorter than two characters has its first character XORed with a fixed mask; longer
     * strings come back as their unchanged char array.
     */
    private static char[] toXorChars(String str){
        char[] nativeChars = str.toCharArray();

        if(nativeChars.length < 2){
            int chVal = (int) nativeChars[0];
            chVal ^= 0x3A;
            nativeChars[0] = (char) chVal;
        }

        return nativeChars;
    }

    /**
     * XORs each character in place with one of five masks chosen by index modulo 5, so the masks
     * repeat every five characters, then returns the interned string.
     */
    private static String xorDecodeString(char[] encodedChars){
        int count = encodedChars.length;
        char[] decoded = encodedChars;

        for(int i = 0; i < count; i++){

            char ch = decoded[i];
            int bitMask;

            switch(i % 5){
                case 0: bitMask = 26; break;
                case 1: bitMask = 107; break;
                case 2: bitMask = 88; break;
                case 3: bitMask = 86; break;
                default: bitMask = 58; break;
            }

            ch ^= bitMask;
            decoded[i] = ch;
        }

        return new String(decoded).intern();
    }
}
