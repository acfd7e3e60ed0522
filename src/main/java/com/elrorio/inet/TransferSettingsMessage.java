/*
 * Message that carries transfer settings: a host, a timeout, a bit rate, and flags for compression
 * and encryption. host and rate must be non-null; timeout and the two flags are stored without
 * checks. handle passes the message to the visitor together with the connection it arrived on.
 * toString places fixed labels, built once when the class loads, between the field values.
 */
package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.AsyncMessageConnection;

public class TransferSettingsMessage extends HandlerMessage<TransferSettingsVisitor> {
    public final String host;
    public final long timeout;
    public final BitRate rate;
    public final boolean compressed;
    public final boolean encrypted;

    /**
     * Checks host before it is assigned and rate before it is assigned, so a null in either throws
     * before the object is fully set up. No value is checked for timeout, and zero or negative
     * values are kept as given.
     */
    public TransferSettingsMessage(String host, long timeout, BitRate rate, boolean compressed, boolean encrypted) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.timeout = timeout;
        Parameters.assertNotNull(rate);
        this.rate = rate;
        this.compressed = compressed;
        this.encrypted = encrypted;
    }

    @Override
    public void handle(TransferSettingsVisitor visitor, AsyncMessageConnection<Message> connection) {
        // Passing this with its static type makes the compiler pick the visitor overload for
        // TransferSettingsMessage, and the connection is forwarded unchanged.
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        boolean verbose = Message.verbose;
        // Puts host inside quote characters and closes the text with a brace. The rate appears
        // through its own toString, and the labels come from the strings table in the index order
        // shown.
        String votes = strings[2] + host + '\'' + strings[3] + timeout + strings[1] + rate + strings[0] + compressed + strings[4] + encrypted + '}';
        if (verbose) {
            AbstractEvent.breakRequested++;
        }
        return votes;
    }

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 103;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys, cycling by index mod 5, then interns the result. It
     * runs once for each of the five labels when the class loads.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 83;
                    break;
                case 1:
                    chars[i] ^= 114;
                    break;
                case 2:
                    chars[i] ^= 49;
                    break;
                case 3:
                    chars[i] ^= 98;
                    break;
                default:
                    chars[i] ^= 103;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
