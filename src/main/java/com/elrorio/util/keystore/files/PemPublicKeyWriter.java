/*
 * Writes a public key as text: the begin marker at entry 2, the key's encoded bytes formatted by
 * Base64Format, then the end marker at entry 1. The whole string is turned into bytes with the
 * charset named at entry 0 and written in one call, and the stream is neither flushed nor closed.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class PemPublicKeyWriter implements DataWriter<PublicKey> {

    private static final String[] stringTable;

    static {
        String[] strings = new String[3];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        stringTable = strings;
    }

    /**
     * Any failure, including from getEncoded or the charset conversion, is rethrown through
     * IOTools.ioException.
     */
    public void write(PublicKey cert, OutputStream os) throws IOException {
        try {
            StringBuilder sb = new StringBuilder(stringTable[2]);
            sb.append(Base64Format.formatData(cert.getEncoded()));
            sb.append(stringTable[1]);
            os.write(StringTools.encode(sb.toString(), stringTable[0]));
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Input shorter than two characters has its first character XORed with 0x5d before decode.
        if (cs.length < 2) {
            cs[0] ^= 0x5d;
        }
        return cs;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] cs) {
        // Keys cycle by index mod 5, so index 5 wraps back to key 127.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 93;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
