/*
 * Sends a byte array as the whole HTTP response. The content type comes from a constant, and a
 * fixed header is set. A short-lived cookie echoes a request parameter of the same name back to
 * the client. Any failure while writing is logged and turned into a 500 response.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PrivateKeyView extends AbstractView {
    private static final String HEADER_NAME = decodeString(toXorChars(""));
    private static final String COOKIE_NAME = decodeString(toXorChars(""));

    /**
     * Cookie.setMaxAge takes seconds, so the echoed cookie expires 30 seconds after it is set.
     */
    private static final int COOKIE_MAX_AGE = 30;

    private final byte[] content;

    private static final String[] LABELS = { decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    protected PrivateKeyView(byte[] content) {
        Assert.notNull(content);
        this.content = content;
        setContentType(LABELS[0]);
    }

    @Override
    public final void render(HttpServletRequest request, HttpServletResponse response) {
        // The response is reset first, clearing anything already buffered, so only this view's
        // headers, cookie and bytes are sent.
        response.reset();
        response.setContentType(getContentType());
        response.setHeader(LABELS[3], LABELS[1]);

        addRememberCookie(request, response);

        OutputStream outStream = null;
        try {
            outStream = response.getOutputStream();
            outStream.write(content);
            // Status and length are set after the body is written. A write failure skips both and
            // goes to the catch block.
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentLength(content.length);
        } catch (Exception e) {
            logger.log(Level.WARNING, LABELS[2], e);
            // The response is reset again on failure, so a partly written body is dropped before
            // the 500 status is set.
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            IOTools.close(outStream);
        }
    }

    private void addRememberCookie(HttpServletRequest request, HttpServletResponse response) {
        // The cookie value is the request parameter of the same name, URL-encoded. When the
        // parameter is absent, the value passed in is null.
        final Cookie rememberCookie = new Cookie(COOKIE_NAME, encodeCookieValue(request.getParameter(COOKIE_NAME)));
        rememberCookie.setMaxAge(COOKIE_MAX_AGE);
        response.addCookie(rememberCookie);
    }

    private static String encodeCookieValue(String value) {
        // A null value passes through as null, so a missing parameter yields a cookie with no
        // value instead of an exception.
        if (value == null) {
            return null;
        }
        try {
            // Form encoding turns spaces into plus signs and percent-escapes other reserved
            // characters, so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * For arrays shorter than two chars, the first char is XORed with a fixed constant. Longer
     * arrays come back unchanged.
     */
    private static char[] toXorChars(String chars) {
        char[] utfChars = chars.toCharArray();
        if (utfChars.length < 2) {
            utfChars[0] ^= 0x0000003D;
        }
        return utfChars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(char[] str) {
        // Each char is XORed in place with one of five constants chosen by its index modulo 5. For
        // example, index 3 uses the fourth constant, as does index 8. The result is interned so
        // that the header, cookie and label constants are shared instances.
        int i = 0, length = str.length;
        for (; (length = str.length) > i; i++) {
            switch (i % 5)  {
                case 0:
                    str[i] = (char)(str[i] ^ 0x0000005a);
                    break;
                case 1:
                    str[i] = (char)(str[i] ^ 0x00000033);
                    break;
                case 2:
                    str[i] = (char)(str[i] ^ 0x00000051);
                    break;
                case 3:
                    str[i] = (char)(str[i] ^ 0x0000006d);
                    break;
                default:
                    str[i] = (char)(str[i] ^ 0x0000003d);
            }
        }
        return new String(str).intern();
    }
}
