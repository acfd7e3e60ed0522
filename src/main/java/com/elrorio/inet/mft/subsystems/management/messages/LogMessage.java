/*
 * Carries one piece of text, which accept hands to LogMessage.Handler together with the
 * connection. The text is null-checked in the constructor and the setter. The no-argument
 * constructor leaves it null until setData runs. toString puts the text after a prefix fixed at
 * class initialization and closes it with a quote and a brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class LogMessage implements Message<LogMessage.Handler> {

    /**
     * Neither length nor content is checked; any non-null string is kept as given.
     */
    private String data;

    public LogMessage(String data) {
        Assert.notNull(data);
        this.data = data;
    }

    public LogMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Passing this selects handle(LogMessage, ...) on the handler.
        handler.handle(this, connection);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        Assert.notNull(data);
        this.data = data;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // Quotes inside data are written unchanged, so the text can itself contain the closing
        // quote.
        return prefix + data + '\'' + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x6b is 107, the same as the default key below.
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 4 falls to the default case and so uses key 107.
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded texts share one instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(LogMessage message, ManagementConnection connection);
    }

}
