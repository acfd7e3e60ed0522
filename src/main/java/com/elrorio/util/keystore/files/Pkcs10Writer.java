/*
 * Serializes a PKCS#10 certification request as text. write takes the request's DER encoding from
 * getEncoded and formats it as base64 between fixed text taken from the strings table. It then
 * turns the whole text into bytes with StringTools.encode and strings[0]. The strings table is
 * built once, when the class loads, and every call shares it.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class Pkcs10Writer implements DataWriter<PKCS10CertificationRequest> {

    private static final String[] strings = {
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars(""))
    };

    public void write(PKCS10CertificationRequest pkcs10CertificationRequest, OutputStream os) throws IOException {
        // The output order is strings[1], then the base64 body, then strings[3], then strings[2].
        // Reordering these appends changes the emitted text.
        StringBuilder csrBuffer = new StringBuilder(strings[1])
            .append(Base64Format.formatData(pkcs10CertificationRequest.getEncoded()))
            .append(strings[3]);
        csrBuffer.append(strings[2]);
        os.write(StringTools.encode(csrBuffer.toString(), strings[0]));
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char)(((int)chars[0]) ^ 0x55);
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Each char is XORed with a key picked by its index mod 5 (9, 3, 28, 33, 85). For
            // example, index 7 gives 7 % 5 = 2, so the key is 28. The result is interned, so equal
            // results share one instance.
            chars[i] = (char)(((int)chars[i]) ^ (i % 5 == 0 ? 9 : i % 5 == 1 ? 3 : i % 5 == 2 ? 28 : i % 5 == 3 ? 33 : 85));
        }
        return new String(chars).intern();
    }
}
