/*
 * Signals that an SFTP path was not found and keeps the offending name for callers. The message is
 * the name set between two fixed parts, which decodeChars and decodeString build at class load.
 */
package com.elrorio.inet.sftp;

public class SftpFileNotFoundException extends SftpException {

    private String filename;

    private static final String[] messageParts = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    /**
     * String concatenation turns a null filename into the text "null" in the message, and
     * getFilename then returns null.
     */
    public SftpFileNotFoundException(String filename) {
        super(messageParts[0] + filename + messageParts[1]);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Copies the string into a fresh char array. Only a one-character input gets its single char
     * XORed with 126 here.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 126;
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key chosen by index mod 5. For example, index 3
     * gives 3 % 5 = 3, so that char is XORed with 93. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 46;
                    break;
                case 1:
                    xor = 53;
                    break;
                case 2:
                    xor = 67;
                    break;
                case 3:
                    xor = 93;
                    break;
                default:
                    xor = 126;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
