/*
 * Carries an array of driver strings to a handler over a ManagementConnection. The array comes
 * from the constructor or setDrivers, and accept calls the Handler's handle with the message and
 * the connection. toString formats the array with ArrayTools.toString after a static label built
 * once at class load.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class SetDbDriversMessage implements Message<SetDbDriversMessage.Handler> {
    /**
     * The same array is kept and returned, so edits by the caller appear here.
     */
    private String[] drivers;
    private static final String label = applyMask(toMaskedChars(""));

    public SetDbDriversMessage(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    /**
     * drivers stays null until setDrivers runs.
     */
    public SetDbDriversMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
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
        return label + ArrayTools.toString(drivers) + '}';
    }

    /**
     * Implementors get the message together with the connection it arrived on.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(SetDbDriversMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 3 gives key 32, and index 13 gives 13 % 5 = 3 and 32 again.
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 32;
                    break;
                default:
                    mask = 77;
            }

            int key = mask;
            data[i] = (char) (data[i] ^ key);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 77 is applied here and 18 at index 0 in applyMask, a net 77 ^ 18 =
        // 95.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 77);

        return chars;
    }
}
