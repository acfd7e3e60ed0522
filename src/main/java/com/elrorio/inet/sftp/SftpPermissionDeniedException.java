/*
 * Signals that the server refused access to a resource. The message is a fixed prefix followed by
 * the resource, and the raw resource is kept for getResource. The prefix is built at class load by
 * decodeChars and decodeString.
 */
package com.elrorio.inet.sftp;

public class SftpPermissionDeniedException extends SftpException {

    private String resource;

    private static final String prefix = decodeString(decodeChars("")); //$NON-NLS-1$

    public SftpPermissionDeniedException(String resource) {
        // Concatenation turns a null resource into the text "null" after the prefix, while
        // getResource returns null.
        super(prefix + resource);
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Copies the string into a fresh char array. Only a one-character input gets its single char
     * XORed with 5 here.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 5;
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key chosen by index mod 5. For example, index 4
     * falls to the default branch and is XORed with 5. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 3;
                    break;
                case 1:
                    xor = 48;
                    break;
                case 2:
                    xor = 110;
                    break;
                case 3:
                    xor = 43;
                    break;
                default:
                    xor = 5;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }

}
