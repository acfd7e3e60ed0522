/*
 * Password field type with a non-null string default, which is empty unless given. Its toString
 * includes that default verbatim between two strings decoded at class load, followed by a literal
 * quote, and appends the superclass text.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public class PasswordField extends FieldType {

    public final String defaultValue;

    public PasswordField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public PasswordField() {
        this("");
    }


    private final static String[] encodedStrings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))};


    private static char[] toCharBuffer(String encoded) {
        char[] result = encoded.toCharArray();
        if(result.length < 2) {
            // Inputs shorter than two chars get their first char XORed with 93 before the position
            // key is applied.
            result[0]^=93;
        }
        return result;
    }

    // XOR with a repeating five-value key
    private static String xorDecode(char[] chars) {
        // Each char is XORed in place with the key value for its position mod 5, then interned.
        for(int i = 0, len = chars.length; i<len; chars[i] ^= (char)(i%5 == 2? 101 :(i%5==1?76:(i%5==3?98:(i%5==4?93:31)))), i++);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return encodedStrings[0] + this.defaultValue + '\'' + encodedStrings[1] + super.toString();
    }
}
