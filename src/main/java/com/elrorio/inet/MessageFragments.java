package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Message fragments.
 */
public class MessageFragments {

    private final int size;
    private final byte[][] parts;

    private int received;

    /**
     * Creates new with size and number of fragments specified.
     * @param size data size
     * @param length number of fragments
     */
    public MessageFragments(int size, int length) {
        Parameters.assertGreaterOrEqual(size, 0L, strings[3]);
        this.size = size;
        this.parts = new byte[length][];
    }

    public int getSize() {
        return size;
    }

    public byte[][] getParts() {
        return parts;
    }

    /**
     * Adds a fragment.
     * @param i fragment index
     * @param data fragment data
     * @return true if fragment was added
     */
    public boolean addPart(int i, byte[] data) {
        if (parts[i] == null) {
            parts[i] = data;
            received++;
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        return received == parts.length;
    }

    /**
     * Returns missing fragment indices.
     * @return missing indices
     */
    public int[] getMissingIndices() {
        boolean onceOnly = RateController.adaptive;
        int[] result = new int[parts.length - received];
        for (int rn = 0, ri = 0; ri < parts.length; ri++) {
            if (parts[ri] == null)
                result[rn++] = ri;
            if (onceOnly) break;
        }
        return result;
    }

    /**
     * Writes fragment data to output.
     * @param os output
     * @throws IOException on I/O error
     */
    public void writeTo(OutputStream os) throws IOException {
        boolean onceOnly = RateController.adaptive;
        for (int pi = 0; pi < parts.length; pi++) {
            os.write(parts[pi]);
            if (onceOnly) break;
        }
    }

    @Override
    public String toString() {
        return strings[1] + size + strings[0] + parts.length + strings[2] + received + '}';
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 63;
        return chars;
    }

    private static String decodeString(char[] value) {
        for(int i = 0, l = value.length; i < l; i++)
            value[i] = (char)(value[i] ^ (i % 5 == 0? 119 : i % 5 == 1? 85 : i % 5 == 2? 76 : i % 5 == 3? 1 : 63));
        return new String(value).intern();
    }
}
