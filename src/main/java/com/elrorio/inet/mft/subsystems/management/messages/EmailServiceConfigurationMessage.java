/*
 * Carries an EmailServiceDescriptor so that a Handler can act on email service settings for a
 * ManagementConnection. There are two ways to build a filled message: the two-argument constructor
 * wraps a configuration and its properties into a new descriptor, and the one-argument constructor
 * takes a descriptor directly. accept then passes this message and the connection to
 * handler.handle. The no-argument constructor leaves the descriptor null until setDescriptor runs.
 * toString writes a prefix built once in the static block, then the descriptor's text.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceConfigurationMessage implements Message<EmailServiceConfigurationMessage.Handler> {

    private EmailServiceDescriptor descriptor;

    /**
     * Builds the descriptor from configuration and properties, then delegates, so the descriptor
     * check in the other constructor also runs on this path.
     */
    public EmailServiceConfigurationMessage(EmailServiceConfiguration configuration, Properties properties) {
        this(new EmailServiceDescriptor(configuration, properties));
    }

    public EmailServiceConfigurationMessage(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Leaves descriptor null; getDescriptor returns null until setDescriptor is called.
     */
    public EmailServiceConfigurationMessage() {
    }

    /**
     * Double dispatch to the handle overload for EmailServiceConfigurationMessage, with the
     * connection passed through.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * Returns the stored descriptor itself rather than a copy.
     */
    public EmailServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String toString() {
        // A null descriptor prints as null; otherwise its own toString supplies the text.
        return descriptorPrefix + descriptor + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(EmailServiceConfigurationMessage message, ManagementConnection connection);
    }

    /**
     * Assigned once, in the static block below.
     */
    private static final String descriptorPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        descriptorPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // The first char changes only when the input holds fewer than two chars.
        encChars[0] ^= (encChars.length < 2) ? 107 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // XORs in place over the given array and interns the result.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * Position modulo 5 picks the value, so position 13 uses the same value as position 3.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 18;
            case 1:
                return 12;
            case 2:
                return 99;
            case 3:
                return 89;
            default:
                return 107;
        }
    }
}
