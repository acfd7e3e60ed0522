/*
 * Chooses an SSH public key layout by key type. RSAPublicKey instances go to the RSA codec, and
 * every other key goes to the DSA codec; both codecs are built with the same provider name. Only
 * writing is offered, and toString shows both codecs.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class SshPublicKeyWriter implements DataWriter<PublicKey> {

    private final SshRsaPublicKeyCodec rsaCodec;
    private final SshDsaPublicKeyCodec dsaCodec;

    private static final String[] strings = {
            decodeText(encodeChars("")),
            decodeText(encodeChars(""))
    };

    /**
     * Both codecs are created once here and reused for every write.
     */
    public SshPublicKeyWriter(String provider) {
        rsaCodec = new SshRsaPublicKeyCodec(provider);
        dsaCodec = new SshDsaPublicKeyCodec(provider);
    }

    /**
     * Anything that is not an RSAPublicKey, including null, goes to the DSA codec. There, a
     * non-DSA key or null ends in an IOException.
     */
    public void write(PublicKey data, OutputStream os) throws IOException {
        (data instanceof RSAPublicKey ? rsaCodec : dsaCodec).write(data, os);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(rsaCodec).append(strings[1]).append(dsaCodec);
        sb.append('}');
        return sb.toString();
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char)(((int)chars[0]) ^ 0x1e);
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(((int)chars[i]) ^ (i % 5 == 0 ? 93 : i % 5 == 1 ? 114 : i % 5 == 2 ? 84 : i % 5 == 3 ? 16 : 30));
        }
        return new String(chars).intern();
    }
}
