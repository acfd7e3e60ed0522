/*
 * Reads and writes a public key in a text file where the Base64 body sits between marker lines. It
 * reuses SshPublicKeyFile for the RSA and DSA binary encoding and replaces only loadData and
 * saveData. Loading skips lines until one holds the opening marker, then gathers the body until
 * the closing marker, drops lines that start with a header prefix, and Base64-decodes the result.
 * Saving writes the encoded bytes between two marker lines.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class PuttyPublicKeyFile extends SshPublicKeyFile {

    /**
     * Marker strings for both directions: indexes 4, 3 and 2 are used when reading and indexes 1
     * and 0 when writing.
     */
    private static final String[] markers = new String[]{decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    public PuttyPublicKeyFile(File file) {
        super(file);
    }

    @Override
    protected byte[] loadData(BufferedReader reader) throws IOException {
        // When this flag is set, only the first body line after the opening marker is kept.
        boolean useThis = KeyPairRecord.stopAfterFirst;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.indexOf(markers[4]) != -1) {
                StringBuffer buffer = new StringBuffer();

                String line1;
                while ((line1 = reader.readLine()) != null) {
                    // The closing marker ends the body. If the file ends first, whatever has been
                    // gathered is still decoded.
                    if (line1.indexOf(markers[3]) != -1) {
                        break;
                    }

                    // Lines with this prefix are left out of the Base64 text entirely.
                    if (line1.startsWith(markers[2])) {
                        continue;
                    }
                    buffer.append(line1.trim());
                    if (useThis) {
                        break;
                    }
                }

                // Returns on the first opening marker found, so any later block in the file is
                // never read.
                return Base64Format.parseData(buffer.toString());
            }
        }

        // getPublicKey then hands this empty array to the RSA and DSA parsers.
        return new byte[0];
    }

    @Override
    protected void saveData(byte[] data, BufferedWriter writer)
            throws IOException {
        // The output is the marker at index 1, then the Base64 body from Base64Format, then the
        // marker at index 0, each followed by a line break.
        writer.write(markers[1]);
        writer.newLine();
        writer.write(Base64Format.formatData(data));
        writer.newLine();
        writer.write(markers[0]);
        writer.newLine();
    }

    /**
     * For a one-character string, the char is XORed with 111 before decodeString runs. Longer
     * strings come back as their char array unchanged.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 111);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            // The key repeats every five positions; for example, index 7 gives 7 % 5 = 2, so key
            // 50 is used.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning lets equal decoded constants share one String instance.
        return (new String(chars)).intern();
    }
}
