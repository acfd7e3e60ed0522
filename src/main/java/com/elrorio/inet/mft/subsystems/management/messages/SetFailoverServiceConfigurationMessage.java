/*
 * Carries a failover service configuration from a management connection to its Handler. A caller
 * supplies it through the constructor or, after the no-argument constructor, through
 * setConfiguration; both pass it to Assert.notNull first. accept hands the message and its
 * connection to Handler.handle, which is declared for this message type alone. toString prints a
 * class-load prefix, the configuration and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetFailoverServiceConfigurationMessage implements Message<SetFailoverServiceConfigurationMessage.Handler> {

    /**
     * Left null by the no-argument constructor, so getConfiguration returns null until a setter or
     * the other constructor supplies a value.
     */
    private FailoverServiceConfiguration configuration;

    public SetFailoverServiceConfigurationMessage() {
    }

    public SetFailoverServiceConfigurationMessage(FailoverServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Double dispatch: the handler's overload for this class is selected statically from the type
     * of this.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetFailoverServiceConfigurationMessage message, ManagementConnection connection);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(FailoverServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX);
        // A null configuration shows as "null" because StringBuilder.append(Object) handles null
        // references.
        sb.append(configuration);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Static initialization runs once at class load, ahead of any toString call, even though this
     * field is declared after the method.
     */
    private static final String TO_STRING_PREFIX = charsToString(stringToChars(""));

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        // toCharArray hands back a copy, keeping the source string unchanged while the array is
        // rewritten.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String charsToString(char[] chars) {
        // The key cycles with period five over the index: indexes 1, 6 and 11 all use the case 1
        // key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern ensures equal strings map to one canonical instance.
        return new String(chars).intern();
    }
}
