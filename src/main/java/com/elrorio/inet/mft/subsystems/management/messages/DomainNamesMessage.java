/*
 * Holds an array of domain names for a Handler working on a ManagementConnection. accept passes
 * this message and the connection to handler.handle. The array reference is stored and returned
 * without copying, so writes to its elements by the sender or the handler change what the message
 * holds. The no-argument constructor leaves names null until setNames runs. toString renders the
 * array through ArrayTools.toString after a prefix built once in the static block.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DomainNamesMessage implements Message<DomainNamesMessage.Handler> {

    private String[] names;

    public DomainNamesMessage(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }

    /**
     * Leaves names null until setNames or the one-argument constructor supplies an array.
     */
    public DomainNamesMessage() {
    }

    /**
     * Sends control to the handle overload for DomainNamesMessage together with the connection.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Returns the same array object the message holds.
     */
    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }

    public String toString() {
        // ArrayTools.toString supplies the element text because an array's own toString does not
        // list its elements.
        return namesPrefix + ArrayTools.toString(names) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainNamesMessage message, ManagementConnection connection);
    }

    /**
     * Assigned once during class initialization by the static block below.
     */
    private static final String namesPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        namesPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // The first char changes only for one-char input.
        encChars[0] ^= (encChars.length < 2) ? 20 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // Works in place on the given array and interns the result.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * Five values repeat by position, so position 6 uses the same value as position 1.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 9;
            case 1:
                return 106;
            case 2:
                return 7;
            case 3:
                return 100;
            default:
                return 20;
        }
    }
}
