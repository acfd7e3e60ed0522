package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Parameters;

public class ByteArrayMessage extends Message {

    // contains raw bytes
    public final byte[] data;


    public ByteArrayMessage(byte[] bytes) {
        Parameters.assertNotNull(bytes);
        data = bytes;
    }


    @Override
    public String toString() {
        return labels[0] + ArrayTools.toString(data) + labels[1] + super.toString();
    }

    
    private static final String [] labels = { xorDecode(toCharArrayKey("")), xorDecode(toCharArrayKey("")) };

    private static char[] toCharArrayKey(String key) {
        // decode string as char array
        // a single character gets an extra xor
        char[] chars = key.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 25;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length, i = 0;
        while (i < s) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 88;
                case 1 -> 91;
                case 2 -> 110;
                case 3 -> 77;
                default -> 25;
            };
            i++;
        }
        return new String(chars).intern();
    }

}
