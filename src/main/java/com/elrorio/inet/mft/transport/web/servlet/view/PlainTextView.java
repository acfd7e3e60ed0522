/*
 * Writes one fixed string as the whole response body, with status 200 and the content type set at
 * construction. If getting the writer or writing fails, the response is reset to a bare 500
 * instead.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlainTextView extends AbstractView {

    private final String data;

    public PlainTextView(String data) {
        // data is checked with Assert.notNull at construction rather than at render time.
        Assert.notNull(data);

        this.data = data;
        setContentType(textTypeCharset);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(getContentType());

        PrintWriter out = null;
        try {
            out = response.getWriter();
            out.write(data);
            response.setContentLength(data.length());
        } catch (IOException e) {
            // On IOException a warning is logged, and reset discards the partial output and
            // headers before the 500 status is set.
            logger.log(Level.WARNING, copyWriteError, e);
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // The writer is closed on both paths; out stays null when getWriter itself failed.
            IOTools.close(out);
        }
    }

    private static final String copyWriteError = xorDecodeString(toXorChars(""));
    private static final String textTypeCharset = xorDecodeString(toXorChars(""));

    // decoding of the encoded string constants
    private static char[] toXorChars(String plain) {
        char[] s = plain.toCharArray();
        if (s.length>= 2)
            return s;

        s[0] = (char) (s[0] ^'\24');
        return s;

    }

    private static String xorDecodeString(char[] s) {
        int l =s.length;
        for (int i =0; l>i; i++)
            s[i] = (char) (s[i] ^ new int[] {'\17','[','k','=','\24'}[i % 5]);
        return new String(s).intern();

    }


}
