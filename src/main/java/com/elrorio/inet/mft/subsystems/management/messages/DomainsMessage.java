/*
 * Carries an array of DomainDescriptor objects to a Handler for a ManagementConnection. accept
 * passes this message and the connection to handler.handle, so the handler receives the concrete
 * type. The array is stored and returned by reference, so changes made to its elements after
 * construction are visible to every holder of the message. The no-argument constructor leaves
 * descriptors null until setDescriptors runs. toString lists the elements with ArrayTools.toString
 * after a prefix set once in the static block.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class DomainsMessage implements Message<DomainsMessage.Handler> {

    private DomainDescriptor[] descriptors;

    public DomainsMessage(DomainDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    /**
     * Leaves descriptors null; getDescriptors returns null until the setter or the other
     * constructor runs.
     */
    public DomainsMessage() {
    }

    /**
     * Routes the call to the handle overload for DomainsMessage along with the given connection.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Gives back the same array object, so writing to its elements changes this message too.
     */
    public DomainDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(DomainDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public String toString() {
        // ArrayTools.toString is used because an array's own toString does not list its elements.
        return descriptorsPrefix + ArrayTools.toString(descriptors) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainsMessage message, ManagementConnection connection);
    }

    /**
     * Receives its value once, in the static block that follows, at class initialization.
     */
    private static final String descriptorsPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        descriptorsPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // The XOR changes the first char only for one-char input; for longer input it uses 0.
        encChars[0] ^= (encChars.length < 2) ? 102 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // Works directly on the caller's array, then interns the new String.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * The result depends only on position modulo 5, so position 11 matches position 1.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 33;
            case 1:
                return 94;
            case 2:
                return 25;
            case 3:
                return 111;
            default:
                return 102;
        }
    }
}
