/*
 * Gives PGP email actions a shared way to split a raw message into header and body. The
 * EmailMessage overload decodes the message bytes with CHARSET through StringTools, then hands the
 * text to the String overload, which cuts at the first BODY_SEPARATOR.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {

    protected static final String BODY_SEPARATOR = decodeString(toXorChars(""));
    protected static final String CHARSET = decodeString(toXorChars(""));

    protected PGPEmailAction(String description) {
        super(description);
    }

    protected String[] splitMessageData(EmailMessage message) throws Exception {
        return splitMessageData(StringTools.decode(message.getMessage(), CHARSET));
    }

    protected String[] splitMessageData(String data) throws Exception {
        int bodyHeaderIndex = data.indexOf(BODY_SEPARATOR);
        // A separator at index 0 counts as absent, as does no separator (-1): the header is null
        // and the whole text is the body. With the separator at index 10, the header is characters
        // 0 to 9 and the body starts right after the separator.
        String header = bodyHeaderIndex > 0 ? data.substring(0, bodyHeaderIndex) : null;
        String body = bodyHeaderIndex > 0 ? data.substring(bodyHeaderIndex + BODY_SEPARATOR.length()) : data;
        return new String[] {header, body};
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A single-character value gets one extra XOR before decodeString runs; longer values
            // are unchanged.
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Removes the XOR mask from an embedded string, cycling through five key values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The decoded result is interned, so equal values share one instance.
        return new String(chars).intern();
    }

}
