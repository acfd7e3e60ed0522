/*
 * Stores a public key as one line of text: an algorithm name, a space, the formatted bytes that
 * the wrapped codec produces for the key, and a trailing space. read takes the whole input as
 * text, splits it on the separator and hands the second piece, after parsing, to the wrapped
 * codec. The algorithm piece is not checked on read, so the wrapped codec alone decides how to
 * build the key.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.PublicKey;

/**
 * Codec for a public key written on one line as algorithm name followed by base64 data.
 */
public class OneLinePublicKeyCodec implements DataCodec<PublicKey> {

    private static final String[] strings = { decodeString(seedChars("")), decodeString(seedChars("")) };

    /**
     * Charset used to decode the input text in read.
     */
    private static final String CHARSET = decodeString(seedChars(""));
    private static final String SEPARATOR = " ";

    /**
     * Inner codec for the key's binary form. This class handles only the text line around it.
     */
    private final DataCodec<PublicKey> codec;

    public OneLinePublicKeyCodec(DataCodec<PublicKey> codec) {
        Assert.notNull(codec);
        this.codec = codec;
    }

    public PublicKey read(InputStream stream) throws IOException {
        // The whole stream is read as text before splitting, so anything after the data token is
        // ignored.
        String pem = IOTools.readFile(new InputStreamReader(stream, CHARSET));

        // public key is base64-encode key prefixed with algorithm with optional space in the end

        String[] split = StringTools.split(pem, SEPARATOR, false);

        // Fewer than two pieces means no data part was found, and the method falls through to the
        // IOException.
        if (split.length > 1) {
            ByteArrayInputStream is = new ByteArrayInputStream(Base64Format.parseData(split[1]));
            return codec.read(is);
        }

        throw new IOException(strings[1]);
    }

    public void write(PublicKey obj, OutputStream stream) throws IOException {
        ByteArrayOutputStream test = new ByteArrayOutputStream();
        codec.write(obj, test);
        // replaceAll treats strings[0] as a regular expression. Every match is removed from the
        // formatted data so that the value fits on one line.
        String encoded = Base64Format.formatData(test.toByteArray())
                .replaceAll(strings[0], "");

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
        // The name comes from the key's getAlgorithm, not from the inner codec.
        writer.write(obj.getAlgorithm());
        writer.write(SEPARATOR);
        writer.write(encoded);
        // The trailing separator matches the optional space that read accepts at the end of the
        // line.
        writer.write(SEPARATOR);

        // The writer is flushed but not closed, so the caller's stream stays open and remains the
        // caller's to close.
        writer.flush();
    }

    private static char[] seedChars(String seedString) {
        char[] seedChars = seedString.toCharArray();

        if (seedChars.length < 2) {
            // With fewer than two characters, the first one is XORed with 7, the key that
            // decodeString uses when i % 5 is 4.
            seedChars[0] ^= 7;
        }

        return seedChars;
    }

    private static String decodeString(char[] seedChars) {
        // XORs each character in place with one of five keys picked by i % 5. For example, index 3
        // uses key 12 and index 13 also uses key 12, because 13 % 5 = 3. Returns the interned
        // string.
        for (int i = 0, seedCharsLength = seedChars.length; i < seedCharsLength; ++i) {
            int secretKey;

            switch (i % 5) {
                case 0:
                    secretKey = 57;
                    break;
                case 1:
                    secretKey = 75;
                    break;
                case 2:
                    secretKey = 35;
                    break;
                case 3:
                    secretKey = 12;
                    break;
                default:
                    secretKey = 7;
            }

            char originalChar = seedChars[i];
            originalChar = (char) (originalChar ^ secretKey);
            seedChars[i] = originalChar;
        }

        return new String(seedChars).intern();
    }
}
