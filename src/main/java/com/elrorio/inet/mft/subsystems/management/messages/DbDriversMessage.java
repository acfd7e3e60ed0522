/*
 * Carries database driver names as a String array and hands itself to a Handler via accept,
 * together with the connection. The array constructor and setDrivers each apply Assert.notNull
 * before storing the array. The no-argument constructor leaves it null. toString joins a label
 * decoded at class initialization, the ArrayTools rendering of the array and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DbDriversMessage implements Message<DbDriversMessage.Handler> {

    /**
     * Kept by reference: neither the constructor, the setter nor the getter copies it, so the
     * caller and the message share one array.
     */
    private String[] drivers;

    private static final String driversLabel = xorDecode(toXorChars(""));

    public DbDriversMessage(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public DbDriversMessage() {
    }

    public void accept(Handler handler, ManagementConnection conn) {
        handler.handle(this, conn);
    }

    public String[] getDrivers() {
        return drivers;
    }

    public void setDrivers(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    @Override
    public String toString() {
        return driversLabel + ArrayTools.toString(drivers) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DbDriversMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value
     * before decoding.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\034';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // The key index is i % 5; index 9 gives 4 and so the last key, and index 10 starts over at
        // the first.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = '[';
                    break;
                case 1:
                    adjustedKey = '\n';
                    break;
                case 2:
                    adjustedKey = 'X';
                    break;
                case 3:
                    adjustedKey = '\026';
                    break;
                default:
                    adjustedKey = '\034';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
