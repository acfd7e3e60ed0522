/*
 * File field type with a non-null string default, which is empty by default. Its toString joins
 * the default with two strings decoded at class load, adds a literal quote after the default and
 * appends the superclass text. The public static counter is neither read nor written in this
 * class.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public class FileField extends FieldType {

    public final String defaultValue;
    public static int counter;

    public FileField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public FileField() {
        this("");
    }


    private final static String[] encodedStrings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))};


    private static char[] toCharBuffer(String encoded) {
        char[] result = encoded.toCharArray();
        if(result.length < 2) {
            // Inputs shorter than two chars get their first char XORed with 41 before xorDecode
            // runs.
            result[0]^=41;
        }
        return result;
    }

    // XOR with a repeating five-value key
    private static String xorDecode(char[] chars) {
        // Each char is XORed in place with the key value for its position mod 5.
        for(int i = 0, len = chars.length; i<len; chars[i] ^= (char)(i%5 == 2? 75 :(i%5==1?38:(i%5==3?57:(i%5==4?41:13)))), i++);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        // Entry 1 comes first and entry 0 follows the quote, so swapping the table entries changes
        // the output.
        return encodedStrings[1] + this.defaultValue + '\'' + encodedStrings[0] + super.toString();
    }
}
