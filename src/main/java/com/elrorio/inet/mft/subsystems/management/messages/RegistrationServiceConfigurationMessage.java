/*
 * Carries a SelfRegistrationServiceDescriptor as a management message and dispatches it to the
 * handler overload for its type. The one-argument constructor delegates to setConfiguration, so
 * the only null check sits there. A label built once at class load through toXorChars and then
 * decodeText starts the toString output.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class RegistrationServiceConfigurationMessage implements Message<RegistrationServiceConfigurationMessage.Handler> {

    /**
     * Exposed through getConfiguration and setConfiguration, not under its own name; null until
     * one of them sets it.
     */
    private SelfRegistrationServiceDescriptor descriptor;
    private static final String prefix = decodeText(toXorChars(""));

    public RegistrationServiceConfigurationMessage() {
    }

    public RegistrationServiceConfigurationMessage(SelfRegistrationServiceDescriptor descriptor) {
        // Routing through the setter reuses its Assert.notNull check instead of repeating it.
        setConfiguration(descriptor);
    }

    public SelfRegistrationServiceDescriptor getConfiguration() {
        // Returns the stored descriptor itself, not a copy.
        return descriptor;
    }

    public void setConfiguration(SelfRegistrationServiceDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Double dispatch: the handler overload for this class receives it with the connection.
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        // Label, then the descriptor's own toString, then a closing brace.
        return prefix + descriptor + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Only an array under two chars has its first slot changed.
            c[0] = (char)(c[0] ^ 0x29);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // Rewrites in place; index 4 gives 4 % 5 = 4, so it uses 0x29.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x65 :
                    i % 5 == 1 ? 0x56 :
                    i % 5 == 2 ? 0x4d :
                    i % 5 == 3 ? 0x61 : 0x29
            ));
        }
        // Equal results share one interned String.
        return new String(str).intern();
    }

    /**
     * HandlerBase needs no qualifier here because a class inherits the member types of an
     * interface it implements, such as Message.
     */
    public interface Handler extends HandlerBase {
        void handle(RegistrationServiceConfigurationMessage message, ManagementConnection connection);
    }
}
