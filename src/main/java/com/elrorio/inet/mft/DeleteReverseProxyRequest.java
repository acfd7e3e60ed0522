/*
 * Carries a key and a value to a DeleteReverseProxyRequestHandler's handle, then accept returns
 * true; with no handler, onNotHandled throws RequestNotHandledException. The key must be non-null
 * and the value must pass Assert.isValidString. toString wraps key and value in single quotes
 * between two labels that a static initializer builds once from character arrays.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DeleteReverseProxyRequest implements Request<DeleteReverseProxyRequestHandler> {

    private final String key;
    private final String value;

    public DeleteReverseProxyRequest(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(DeleteReverseProxyRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Same layout as DeleteDropZoneRequest: labels[1], the quoted key, labels[0], the quoted
        // value, then a closing brace.
        return labels[1] +
                key +
                '\'' +
                labels[0] +
                value +
                '\'' +
                '}';
    }

    /**
     * Assigned in the static initializer at class initialization, so it is filled before any
     * toString call.
     */
    private static final String[] labels;

    static {
        labels = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }


    /**
     * Changes the given array in place, XORing each character with one of five keys chosen by i %
     * 5, so the pattern repeats every five characters, then returns the interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x31
                    : i % 5 == 1
                    ? 0x1F
                    : i % 5 == 2
                    ? 0x66
                    : i % 5 == 3
                    ? 0x43
                    : 0x75));
        }
        return new String(chars).intern();
    }

    /**
     * Copies the string into a new array; an array shorter than two characters has its first
     * character XORed, and longer ones pass through unchanged.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x75);
        }
        return chars;
    }
}
