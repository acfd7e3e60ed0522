/*
 * Writes one certificate into a caller-supplied OutputStream as text. The whole block is assembled
 * in memory first, made of messages[1], the Base64Format text of the encoded certificate and
 * messages[2], and is then converted to bytes by StringTools.encode with messages[0] as its second
 * argument and written in a single call. The stream is neither flushed nor closed here, which is
 * left to the caller.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class PemCertificateWriter implements DataWriter<Certificate> {

    public void write(Certificate cert, OutputStream os) throws IOException {
        try {
            StringBuilder builder = new StringBuilder(messages[1]);

            builder.append(Base64Format.formatData(cert.getEncoded()));

            builder.append(messages[2]);

            os.write(StringTools.encode(builder.toString(), messages[0]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static final String[] messages = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    /**
     * Arrays shorter than two chars have element 0 XORed with 58 here and again with 3 at index 0
     * in decodeString.
     */
    private static char[] prepareChars(String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] ^= 58;
        }
        return array;
    }

    /**
     * Each char is XORed in place with a key that cycles every five positions by i % 5, so index 5
     * wraps back to 3; the result is interned.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 58;
                    break;
            }
            array[i] ^= key;
        }
        return new String(array).intern();
    }
}
