/*
 * Holds a phone number as three strings: code, number and an optional extension. The
 * three-argument and copy constructors go through the setters, so code and number pass
 * Assert.notNull while extension may be null. The no-argument constructor leaves all three fields
 * null. toString prints each value after a phoneStrings label, follows each value with a single
 * quote and ends with a closing brace.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class Phone {
    private String code;
    private String number;
    private String extension;

    /**
     * toString uses these labels in the order 2, 1, 0, for code, number and extension.
     */
    private static final String[] phoneStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public Phone(String code, String number, String extension) {
        // Goes through the setters so the null checks apply to constructed instances as well.
        setCode(code);
        setNumber(number);
        setExtension(extension);
    }

    public Phone(Phone phone) {
        // Copies through the checking constructor, so a source built with the no-argument
        // constructor passes a null code into setCode's Assert.notNull.
        this(phone.code, phone.number, phone.extension);
    }

    public Phone() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        Assert.notNull(code);
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        Assert.notNull(number);
        this.number = number;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        // No null check here, unlike code and number.
        this.extension = extension;
    }

    public String toString() {
        return new StringBuilder().append(phoneStrings[2]).append(code).append('\'').append(phoneStrings[1]).append(number).append('\'').append(phoneStrings[0]).append(extension).append('\'').append('}').toString();
    }

    /**
     * A one-character input gets an extra XOR with 56, the same value decodeString uses at key
     * position 4.
     */
    private static char[] decodeChars(String fileData) {
        char[] chars = fileData.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 56);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] inputData) {
        for (int i = 0, count = inputData.length; i < count; i++) {
            // Position i % 5 selects 72, 15, 19, 39 or 56. For example, index 9 uses 56.
            inputData[i] = (char) (inputData[i] ^ (i % 5 == 0 ? 72 : i % 5 == 1 ? 15 : i % 5 == 2 ? 19 : i % 5 == 3 ? 39 : 56));
        }
        return new String(inputData).intern();
    }
}
