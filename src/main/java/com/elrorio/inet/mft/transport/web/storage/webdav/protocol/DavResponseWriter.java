/*
 * Sends a WebDAV response whose XML body is built by a subclass. write resets the response, lets
 * writeHeaders add headers, renders the body into a string through writeXmlBody, then sets the
 * fixed status code, the content type and a length header counted from the encoded bytes before
 * writing the text. Subclasses override the two empty hooks.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

public class DavResponseWriter {

    private static final String[] headerValues = {decode(toChars("")), decode(toChars(""))};

    private final int statusCode;

    public DavResponseWriter(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void write(HttpServletResponse response) throws IOException {
        // reset drops any status, headers and buffered body set earlier, so it must run before
        // writeHeaders; the servlet API throws IllegalStateException if the response is already
        // committed.
        response.reset();

        writeHeaders(response);

        XMLWriter xml = new XMLWriter();
        writeXmlBody(xml, "");
        String xmlString = xml.toString();

        Writer writer = null;
        try {
            response.setStatus(statusCode);
            response.setContentType(headerValues[0]);
            // The length is counted in bytes of the response encoding, not in chars: a 10-char
            // body holding one two-byte UTF-8 char gives 11.
            int xmlBytesCount = xmlString.getBytes(response.getCharacterEncoding()).length;
            response.setHeader(headerValues[1], String.valueOf(xmlBytesCount));

            writer = response.getWriter();
            writer.write(xmlString);
            writer.flush();

        } finally {
            // The writer is closed even if writing fails; it is still null if an earlier step
            // threw.
            IOTools.close(writer);
        }
    }

    protected void writeHeaders(HttpServletResponse response) {

    }

    protected void writeXmlBody(XMLWriter xml, String rootNamespace) {

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each char in place with a key picked by index modulo 5 and interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
