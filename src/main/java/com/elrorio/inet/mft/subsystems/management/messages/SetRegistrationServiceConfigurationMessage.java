/*
 * Carries a self-registration service descriptor to a handler on a management connection. accept
 * hands the message and connection to Handler.handle, so each handler receives the concrete
 * message type without a cast. The descriptor arrives through the one-argument constructor or
 * setConfiguration, which both guard it with Assert.notNull, while the no-argument constructor
 * leaves it null. toString joins a prefix, built once at class initialization by unmask then
 * decode, with the descriptor and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetRegistrationServiceConfigurationMessage implements Message<SetRegistrationServiceConfigurationMessage.Handler> {

    private SelfRegistrationServiceDescriptor descriptor;
    private static final String TO_STRING_PREFIX = decode(unmask(""));

    public SetRegistrationServiceConfigurationMessage() {
    }

    public SetRegistrationServiceConfigurationMessage(SelfRegistrationServiceDescriptor descriptor) {
        // Delegates to the setter so construction and later updates share one null check.
        setConfiguration(descriptor);
    }

    public SelfRegistrationServiceDescriptor getConfiguration() {
        return descriptor;
    }

    public void setConfiguration(SelfRegistrationServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public void accept(SetRegistrationServiceConfigurationMessage.Handler handler,
                       ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
    	return TO_STRING_PREFIX + descriptor + '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Because 0x26 equals 38, the key decode applies at index 0, a one-character input
            // comes out of unmask then decode unchanged; longer arrays pass through this step
            // untouched.
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetRegistrationServiceConfigurationMessage message, ManagementConnection connection);
    }

}
