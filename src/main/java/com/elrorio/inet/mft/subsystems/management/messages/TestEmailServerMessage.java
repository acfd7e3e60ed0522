/*
 * Carries an EmailServiceDescriptor and a recipient address string to a Handler that tests the
 * email server with them. accept passes the message and the ManagementConnection to
 * Handler.handle. The descriptor is checked with Assert.notNull, while the recipient goes through
 * Parameters.assertNotNull in both the constructor and the setter. The no-argument constructor
 * leaves both fields null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

public class TestEmailServerMessage implements Message<TestEmailServerMessage.Handler> {

    private EmailServiceDescriptor descriptor;
    private String recipient;
    /**
     * Two entries built at class load; index 0 precedes the descriptor in toString and index 1
     * precedes the recipient.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public TestEmailServerMessage(EmailServiceDescriptor descriptor, String recipient) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        // This uses Parameters.assertNotNull rather than the Assert.notNull used for the
        // descriptor, so the two fields go through different helpers.
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
    }

    /**
     * descriptor and recipient stay null until setDescriptor and setRecipient are called.
     */
    public TestEmailServerMessage() {
        // nothing to do
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        // Calls the handle overload for this type, passing the descriptor, the recipient and the
        // connection through the message.
        handler.handle(this, managementConnection);
    }

    public EmailServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        // Uses the same helper as the constructor, so both ways of setting the recipient apply the
        // same check.
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
    }

    @Override
    public String toString() {
        // The recipient is followed by a closing quote and the text ends with a brace; the
        // descriptor supplies its own string form.
        return STRINGS[0] + descriptor +
                STRINGS[1] + recipient + '\'' +
                '}';
    }

    /**
     * Returns a fresh array for decode; only an array shorter than two has its first character
     * XORed with the constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(char[] chars) {
        // The keys cycle every five characters by index modulo 5; index 12 gives 12 % 5 = 2, which
        // selects the third case.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one pooled instance.
        return new String(chars).intern();
    }

    /**
     * Implemented by the side that sends the test email; it extends Message.HandlerBase like the
     * other handlers.
     */
    public static interface Handler extends Message.HandlerBase {

        public void handle(TestEmailServerMessage message, ManagementConnection connection);
    }
}
