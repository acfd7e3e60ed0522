/*
 * Memo field type with a non-null string default, which is empty unless given. Its toString puts
 * entry 0 before the default, then a literal quote and entry 1, and appends the superclass text,
 * with both entries decoded at class load.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public class MemoField extends FieldType {

    public final String defaultValue;

    public MemoField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public MemoField() {
        this("");
    }


    private final static String[] encodedStrings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))};

    private static char[] toCharBuffer(String encoded) {
        char[] result = encoded.toCharArray();
        if(result.length < 2) {
            // Inputs shorter than two chars get their first char XORed with 26 before xorDecode.
            result[0]^=26;
        }
        return result;
    }

    // XOR with a repeating five-value key
    private static String xorDecode(char[] chars) {
        // Each char is XORed in place with the key value for its position mod 5.
        for(int i = 0, len = chars.length; i<len; chars[i] ^= (char)(i%5 == 2? 81 :(i%5==1?26:(i%5==3?54:(i%5==4?26:90)))), i++);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return encodedStrings[0] + this.defaultValue + '\'' + encodedStrings[1] + super.toString();
    }
}
