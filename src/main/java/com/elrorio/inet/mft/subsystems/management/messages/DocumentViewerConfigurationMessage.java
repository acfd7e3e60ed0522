/*
 * Holds a DocumentViewerConfiguration for delivery to a Handler over a ManagementConnection.
 * accept forwards this message and the connection to handler.handle, which picks the overload for
 * this class. The configuration is stored by reference through the one-argument constructor or
 * setConfiguration. The no-argument constructor leaves it null until the setter runs. toString
 * puts a prefix, built once in the static block, before the configuration's own text.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DocumentViewerConfigurationMessage implements Message<DocumentViewerConfigurationMessage.Handler> {

    private DocumentViewerConfiguration configuration;

    public DocumentViewerConfigurationMessage(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Leaves configuration null, so getConfiguration returns null until setConfiguration is
     * called.
     */
    public DocumentViewerConfigurationMessage() {
    }

    /**
     * Hands the same ManagementConnection to the handler, so the handler can reply on the
     * connection the message came in on.
     */
    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    /**
     * Returns the stored object itself, so changes made through it also change this message.
     */
    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DocumentViewerConfigurationMessage message, ManagementConnection managementConnection);
    }

    public String toString() {
        // A null configuration prints as null; otherwise the configuration's toString supplies the
        // middle text.
        return configurationPrefix + configuration + '}';
    }

    /**
     * Initialized in the static block below during class initialization, before any toString call.
     */
    private static final String configurationPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        configurationPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // Applies a non-zero XOR to the first char only when the input is shorter than two chars.
        encChars[0] ^= (encChars.length < 2) ? 8 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // XORs in place over the whole array, then interns the String built from it.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * Position modulo 5 selects the value; position 9 falls to the default branch, like position
     * 4.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 36;
            case 1:
                return 4;
            case 2:
                return 75;
            case 3:
                return 123;
            default:
                return 8;
        }
    }
}
