/*
 * Wraps a DomainsAutoStart value for delivery to a Handler with its ManagementConnection. accept
 * sends this message and the connection to handler.handle, which selects the overload for this
 * class. The value comes in through the one-argument constructor or setAutostart and is kept by
 * reference. The no-argument constructor leaves it null until the setter runs. toString combines a
 * prefix, built once in the static block, with the value's own text and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DomainsAutostartMessage implements Message<DomainsAutostartMessage.Handler> {

    private DomainsAutoStart autostart;

    public DomainsAutostartMessage(DomainsAutoStart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    /**
     * Leaves autostart null until setAutostart or the one-argument constructor provides a value.
     */
    public DomainsAutostartMessage() {
    }

    /**
     * Passes the connection through unchanged so the handler works on the same link the message
     * uses.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Returns the held reference directly; there is no defensive copy.
     */
    public DomainsAutoStart getAutostart() {
        return autostart;
    }

    public void setAutostart(DomainsAutoStart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    public String toString() {
        // A null autostart prints as null through string concatenation.
        return autostartPrefix + autostart + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainsAutostartMessage message, ManagementConnection connection);
    }

    /**
     * Set exactly once, in the static block below.
     */
    private static final String autostartPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        autostartPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // For input of two or more chars the XOR with 0 leaves the first char as it is.
        encChars[0] ^= (encChars.length < 2) ? 37 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // Changes the given array in place, then builds and interns the resulting String.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * Values cycle every five positions; position 10 takes the same branch as position 0.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 118;
            case 1:
                return 66;
            case 2:
                return 32;
            case 3:
                return 73;
            default:
                return 37;
        }
    }
}
