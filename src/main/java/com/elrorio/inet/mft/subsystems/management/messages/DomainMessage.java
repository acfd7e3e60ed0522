/*
 * Carries a single DomainDescriptor to a Handler for a given ManagementConnection. accept passes
 * this message and the connection to handler.handle, so the handler gets the concrete message
 * type. The descriptor is set through the one-argument constructor or setDescriptor, and both
 * check it with Parameters.assertNotNull rather than the Assert helper used by the other messages.
 * The no-argument constructor leaves the descriptor null until setDescriptor runs.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

public class DomainMessage implements Message<DomainMessage.Handler> {

    private DomainDescriptor descriptor;

    public DomainMessage(DomainDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Leaves descriptor null; getDescriptor returns null until setDescriptor has run.
     */
    public DomainMessage() {
    }

    /**
     * The handler receives this object typed as DomainMessage, with the connection passed through
     * unchanged.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Hands out the stored reference, not a copy.
     */
    public DomainDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(DomainDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
    }

    public String toString() {
        // Prefix, then the descriptor's own toString, then a closing brace; a null descriptor
        // prints as null.
        return descriptorPrefix + descriptor + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainMessage message, ManagementConnection managementConnection);
    }

    /**
     * Set once in the static block that follows.
     */
    private static final String descriptorPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        descriptorPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // For input of two or more chars the first char is XORed with 0 and stays unchanged.
        encChars[0] ^= (encChars.length < 2) ? 126 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // Overwrites the caller's array in place before building and interning the String.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * The value for any position depends only on position modulo 5, so position 12 matches
     * position 2.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 49;
            case 1:
                return 106;
            case 2:
                return 63;
            case 3:
                return 48;
            default:
                return 126;
        }
    }
}
