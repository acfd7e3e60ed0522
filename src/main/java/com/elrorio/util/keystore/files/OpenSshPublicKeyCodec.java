/*
 * Reads and writes public keys in a two-token text form: a key-type token, then base64 of the
 * binary key blob, with the write side built from a template per key type. It picks one of two
 * inner codecs, created together with the same alias, using the type token on read and the key's
 * class on write. Only the two type names in RSA_ALGORITHM and DSA_ALGORITHM are accepted on read.
 * Both directions use strings[0] as the charset.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Scanner;

/**
 * SSH public key codec.
 * <p/>
 * Supports both DSA and RSA public keys.
 */
public class OpenSshPublicKeyCodec implements DataCodec<PublicKey> {

    private static final String[] strings = { decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")) };

    /**
     * The two accepted type tokens; read compares the first token of the input with these by
     * equals.
     */
    private static final String DSA_ALGORITHM = decodeString(seedChars(""));
    private static final String RSA_ALGORITHM = decodeString(seedChars(""));

    /**
     * String.format patterns that take the base64 blob as their one argument; the RSA or DSA
     * pattern is chosen by the key's class.
     */
    private static final String DSA_TEMPLATE = decodeString(seedChars(""));
    private static final String RSA_TEMPLATE = decodeString(seedChars(""));

    private final SshRsaPublicKeyCodec rsaCodec;
    private final SshDsaPublicKeyCodec dsaCodec;

    /**
     * The same alias is handed to both inner codecs, and nothing else about them can be
     * configured.
     */
    public OpenSshPublicKeyCodec(String alias) {
        rsaCodec = new SshRsaPublicKeyCodec(alias);
        dsaCodec = new SshDsaPublicKeyCodec(alias);
    }

    public PublicKey read(InputStream stream) throws IOException {
        Scanner scanner = new Scanner(stream, strings[0]);
        // Scanner.next splits on whitespace. Input with fewer than two tokens makes next throw
        // NoSuchElementException, which is not an IOException.
        String type = scanner.next();
        assertAlgorithmSupported(type);

        byte[] blob = Base64Format.parseData(scanner.next());

        // After assertAlgorithmSupported, a type that does not match RSA_ALGORITHM can only match
        // DSA_ALGORITHM, so the DSA codec handles it.
        DataReader reader = RSA_ALGORITHM.equals(type) ? rsaCodec : dsaCodec;


        return (PublicKey) reader.read(new ByteArrayInputStream(blob));
    }

    public void write(PublicKey obj, OutputStream stream) throws IOException {
        // Any key that is not an RSAPublicKey goes to the DSA codec. The choice is made by class
        // here, not by getAlgorithm.
        DataWriter writer = obj instanceof RSAPublicKey ? rsaCodec : dsaCodec;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        writer.write(obj, buffer);
        // Passing 0 and buffer.size() limits the formatting to the bytes the writer produced,
        // rather than the whole array that getBuffer returns.
        String blob = Base64Format.formatData(buffer.getBuffer(), 0, buffer.size());
        // Encodes the filled template with strings[0], the same charset that read hands to its
        // Scanner.
        stream.write(String.format(obj instanceof RSAPublicKey ? RSA_TEMPLATE : DSA_TEMPLATE, blob).getBytes(strings[0]));
    }

    @Override
    public String toString() {
        // Joins stored text pieces with both inner codecs' descriptions, closed by a brace.
        return strings[2] + rsaCodec +
                strings[3] + dsaCodec + '}';
    }

    private void assertAlgorithmSupported(String type) throws IOException {
        // Accepts exactly the two known tokens; anything else is rejected with the offending token
        // appended to the message.
        if (!RSA_ALGORITHM.equals(type) && !DSA_ALGORITHM.equals(type)) {
            throw new IOException(strings[1] + type);
        }
    }

    private static char[] seedChars(String seedString) {
        char[] seedChars = seedString.toCharArray();

        if (seedChars.length < 2) {
            // With fewer than two characters, the first one is XORed with 78, the key that
            // decodeString uses at indices 4, 9, 14 and so on.
            seedChars[0] ^= 78;
        }

        return seedChars;
    }

    private static String decodeString(char[] seedChars) {
        // XORs each character in place with a key chosen by i % 5. Indices 1 and 2 share key 118,
        // and index 8 gives 8 % 5 = 3, which is key 14. The result is interned.
        for (int i = 0, seedCharsLength = seedChars.length; i < seedCharsLength; ++i) {
            int secretKey;

            switch (i % 5) {
                case 0:
                    secretKey = 80;
                    break;
                case 1:
                    secretKey = 118;
                    break;
                case 2:
                    secretKey = 118;
                    break;
                case 3:
                    secretKey = 14;
                    break;
                default:
                    secretKey = 78;
            }

            char originalChar = seedChars[i];
            originalChar = (char) (originalChar ^ secretKey);
            seedChars[i] = originalChar;
        }

        return new String(seedChars).intern();
    }
}
