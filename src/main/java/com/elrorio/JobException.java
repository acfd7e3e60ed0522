/*
 * Checked exception whose message is a fixed text, decoded once when the class loads, followed by
 * the reason, while the reason alone is kept for getReason. Each construction raises the shared
 * static count, but only while AbstractEvent.counter is non-zero.
 */
package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

public class JobException extends Exception {

    /**
     * Stored on its own so callers get the reason without the prefix that the message carries.
     */
    private final String reason;
    public static int count = 0;

    public JobException(String reason) {
        super(encodedMessage + reason);
        this.reason = reason;
        if (AbstractEvent.counter != 0) {
            count++;
        }
    }

 
    public String getReason() {
        return reason;
    }

    // obfuscation
    private static final String encodedMessage = decode(decodeChars(""));

    private static char[] decodeChars(String pString) {

        char[] uString = pString.toCharArray();

        // single char strings get an extra mask
        if (uString.length < 2) {
            uString[0] ^= 0x65;
        }
        return uString;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            // Keys repeat every five positions, so index 0 and index 5 both use 48.
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }

}
