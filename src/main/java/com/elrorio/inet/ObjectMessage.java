package com.elrorio.inet;

import com.elrorio.util.Parameters;

/**
 * Object based implementation of a message.
 *
 */
public class ObjectMessage extends Message {

    // contained payload
    public final Payload payload;


    public ObjectMessage(Payload object) {
        Parameters.assertNotNull(object);
        this.payload = object;
    }


    @Override
    public String toString() {
        return labels[1] + payload + labels[0] + super.toString();
    }
    
    private static final String [] labels = {xorDecode(toCharArrayKey("")), xorDecode(toCharArrayKey(""))};

    private static char[] toCharArrayKey(String key) {
        // decode string as char array
        // a single character gets an extra xor
        char[] chars = key.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 37;

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length, i = 0;
        while (i < s) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 97;
                case 1 -> 74;
                case 2 -> 20;
                case 3 -> 118;
                default -> 37;
            };
            i++;
        }

        return new String(chars).intern();
    }

}
