package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.List;

/**
 * Class represents item list message.
 */
public class ItemListMessage extends Message {
    private final static String key = decodeString(decodeChars(""));
    /**
     * List of items.
     */
    public final List<FileEntry> items;

    /**
     * Creates a new Item List Message message with given list of items.
     *
     * @param list List of items
     */
    public ItemListMessage(List<FileEntry> list) {
        Parameters.assertNotNull(list);
        items = list;
    }

    @Override
    public String toString() {
        return key + items + '}';
    }

    /**
     * Decodes obfuscated string constants.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
