/*
 * Answers with an empty 204 No Content response and discards whatever had been buffered.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NoContentView extends AbstractView {

    public void render(HttpServletRequest request, HttpServletResponse response) {
        // reset clears the buffered body, headers and status, so it must come first. Under the
        // Servlet API it throws IllegalStateException once the response is committed.
        response.reset();
        response.setContentType(noContentType);
        response.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    private static final String noContentType = xorDecodeString(toXorChars(""));

    // decoding of the encoded string constants
    private static char[] toXorChars(String plain) {
        char[] s = plain.toCharArray();
        if (s.length>= 2)
            return s;

        s[0] = (char) (s[0] ^'t');
        return s;

    }

    private static String xorDecodeString(char[] s) {
        int l =s.length;
        // Each char is XORed with key entry i mod 5, and the result is interned.
        for (int i =0; l>i; i++)
            s[i] = (char) (s[i] ^ new int[] {'1','-','8','\34','t'}[i % 5]);
        return new String(s).intern();

    }



}
