/*
 * Reads a public key from PEM-style text. It skips lines until one contains the begin marker at
 * entry 3, then joins the trimmed lines up to the end marker at entry 2. It decodes that text with
 * Base64Format.parseData and hands the bytes to the wrapped reader, which does the actual key
 * parsing. Only the first block is used.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;

public class PemPublicKeyReader implements DataReader<PublicKey> {

    /**
     * Delegate that turns the decoded bytes into a PublicKey; the constructor requires it to be
     * non-null.
     */
    private final DataReader<PublicKey> base;

    private static final String[] stringTable;

    static {
        String[] strings = new String[5];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        stringTable = strings;
    }

    public PemPublicKeyReader(DataReader<PublicKey> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public PublicKey read(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is, stringTable[1]));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.indexOf(stringTable[3]) == -1) {
                    continue;
                }
                StringBuffer buf = new StringBuffer();
                // Stops at the end marker or at end of stream, so a block with no end marker is
                // still decoded.
                while ((line = br.readLine()) != null && line.indexOf(stringTable[2]) == -1) {
                    buf.append(line.trim());
                }
                byte[] bytes = Base64Format.parseData(buf.toString());
                return base.read(new ByteArrayInputStream(bytes));
            }
            // Reached only when no line contains the begin marker; this exception also goes
            // through IOTools.ioException.
            throw new IOException(stringTable[0]);
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        // Wraps the delegate's own description between entry 4 and a closing brace.
        return stringTable[4] + base + '}';
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Input shorter than two characters has its first character XORed with 0x31 before decode.
        if (cs.length < 2) {
            cs[0] ^= 0x31;
        }
        return cs;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] cs) {
        // Keys repeat every five characters; for example, index 13 gives 13 % 5 = 3, so key 84.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 49;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
