/*
 * Packages a ServerManagementServiceConfiguration as a management message and dispatches it to the
 * handler overload for its type. The label used by toString is made once at class load by running
 * a char array through toXorChars, then decodeText, and interning the result. Instances made with
 * the no-argument constructor have no configuration until setConfiguration is called.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ManagementServiceConfigurationMessage implements Message<ManagementServiceConfigurationMessage.Handler> {
    /**
     * Set only through the constructor or setConfiguration, and each checks it with Assert.notNull
     * beforehand.
     */
    private ServerManagementServiceConfiguration configuration;
    private static final String prefix = decodeText(toXorChars(""));

    public ManagementServiceConfigurationMessage(ServerManagementServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagementServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // Passes this message and its connection to the handler method for this class.
        handler.handle(this, connection);
    }

    public ServerManagementServiceConfiguration getConfiguration() {
        // Gives back the stored reference, so changes to it affect this message.
        return configuration;
    }

    public void setConfiguration(ServerManagementServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
        // Label, then the configuration's own toString, then a closing brace.
        return prefix + configuration + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Only arrays under two chars have their first slot changed.
            c[0] = (char)(c[0] ^ 0x35);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // In-place rewrite with a five-key cycle; index 6 gives 6 % 5 = 1, so it uses 0x03.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x0d :
                    i % 5 == 1 ? 0x03 :
                    i % 5 == 2 ? 0x20 :
                    i % 5 == 3 ? 0x2b : 0x35
            ));
        }
        // Returns an interned String, so equal labels share one instance.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ManagementServiceConfigurationMessage message, ManagementConnection connection);
    }
}
