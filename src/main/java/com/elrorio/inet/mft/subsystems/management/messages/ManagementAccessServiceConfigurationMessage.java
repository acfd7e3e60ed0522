/*
 * Wraps a ManagementAccessServiceConfiguration so it can travel as a message on a management
 * connection, and routes itself to the handler overload for its type. A label is made once when
 * the class loads, through toXorChars and then decodeText, and toString prints that label, the
 * configuration and a closing brace. The no-argument constructor leaves the field empty for later
 * filling through setConfiguration.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementAccessServiceConfigurationMessage implements Message<ManagementAccessServiceConfigurationMessage.Handler> {
    /**
     * Null until the one-argument constructor or setConfiguration supplies a value; both check it
     * with Assert.notNull first.
     */
    private ManagementAccessServiceConfiguration configuration;
    private static final String prefix = decodeText(toXorChars(""));

    public ManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagementAccessServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // Double dispatch: the handler gets this exact message type and the connection it arrived
        // on.
        handler.handle(this, connection);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        // Returns the stored object itself, not a copy.
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
        // Relies on the configuration's own toString; a null field prints as "null".
        return prefix + configuration + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Touches only the first char, and only when the array has fewer than two.
            c[0] = (char)(c[0] ^ 0x74);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // The key cycles with i % 5; index 3 uses 0x14 and index 4 uses 0x74.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x67 :
                    i % 5 == 1 ? 0x54 :
                    i % 5 == 2 ? 0x2f :
                    i % 5 == 3 ? 0x14 : 0x74
            ));
        }
        // Interned, so every equal label refers to one shared String.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ManagementAccessServiceConfigurationMessage message, ManagementConnection connection);
    }
}
