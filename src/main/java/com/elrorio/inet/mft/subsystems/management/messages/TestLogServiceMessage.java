/*
 * Carries one ServiceDescriptor to a Handler that tests a log service with it. accept passes the
 * message and the ManagementConnection to Handler.handle. The constructor and the setter check the
 * descriptor with Assert.notNull. The no-argument constructor leaves it null. toString is the
 * prefix, then the descriptor, then a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestLogServiceMessage implements Message<TestLogServiceMessage.Handler> {

    private ServiceDescriptor descriptor;
    /**
     * Built once at class load and read only by toString.
     */
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public TestLogServiceMessage(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * descriptor stays null until setDescriptor is called.
     */
    public TestLogServiceMessage() {
        // nothing to do
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        // Dispatches to the handler's overload for this exact type, along with the connection.
        handler.handle(this, managementConnection);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        // The descriptor is appended through its own toString, between the prefix and the brace.
        return TO_STRING_PREFIX + descriptor +
                '}';
    }

    /**
     * Returns a fresh array that decode changes in place; only an array shorter than two has its
     * first character XORed with the constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(char[] chars) {
        // Each character is XORed with the key for its index modulo 5, so positions 0 and 3 use
        // keys from different cases even when the values match.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so that equal results share one instance.
        return new String(chars).intern();
    }

    /**
     * Implemented by the side that runs the log service test.
     */
    public static interface Handler extends Message.HandlerBase {

        public void handle(TestLogServiceMessage message, ManagementConnection connection);
    }
}
