/*
 * Carries a management access service configuration from a management connection to its Handler.
 * The configuration is checked with Assert.notNull in the one-argument constructor and in
 * setConfiguration. With the no-argument constructor it remains null until the setter runs. accept
 * forwards the message and the connection to the handle method declared for this type. toString
 * combines a prefix made at class load with the configuration and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetManagementAccessServiceConfigurationMessage implements Message<SetManagementAccessServiceConfigurationMessage.Handler> {

    /**
     * Stays null after the no-argument constructor until a value is set, so getConfiguration may
     * return null.
     */
    private ManagementAccessServiceConfiguration configuration;

    public SetManagementAccessServiceConfigurationMessage() {
    }

    public SetManagementAccessServiceConfigurationMessage(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    /**
     * The handle overload for this message class is chosen from the static type of this, giving
     * double dispatch without casts.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetManagementAccessServiceConfigurationMessage message, ManagementConnection connection);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX);
        // A null configuration prints as "null" because StringBuilder.append(Object) handles null.
        sb.append(configuration);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Static initialization finishes at class load, so the prefix is ready before any instance
     * calls toString.
     */
    private static final String TO_STRING_PREFIX = charsToString(stringToChars(""));

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        // toCharArray returns a copy, so the XOR loop leaves the input string unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String charsToString(char[] chars) {
        // The key is chosen by index modulo 5; index 8, for example, takes the case 3 key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern makes equal strings share one instance.
        return new String(chars).intern();
    }
}
