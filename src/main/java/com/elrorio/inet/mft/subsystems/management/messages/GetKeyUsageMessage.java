/*
 * Represents a request for the key usage of one alias. The alias is set by the constructor or the
 * setter, and both apply Assert.notNull. accept dispatches the message and its connection to the
 * Handler overload for this type. toString appends the alias, a quote and a closing brace to a
 * label that is decoded once when the class is initialized.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetKeyUsageMessage implements Message<GetKeyUsageMessage.Handler> {

    private static final String label;

    /**
     * Null after the no-argument constructor until setAlias is called.
     */
    private String alias;

    public GetKeyUsageMessage(String alias) {
        // The setter runs the same check, so both paths that set the alias share one rule.
        Assert.notNull(alias);
        this.alias = alias;
    }

    public GetKeyUsageMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        Assert.notNull(alias);
        this.alias = alias;
    }

    @Override
    public String toString() {
        // An unset alias appears as "null" through string concatenation.
        return label + alias + '\'' + '}';
    }

    /**
     * Handler invoked by {@link #accept} for this message.
     */
    public interface Handler extends Message.HandlerBase {

        void handle(GetKeyUsageMessage message, ManagementConnection connection);
    }

    // A one-character string gets its single character flipped before decoding.
    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            // 0x4e is 78, the default key, so a one-character input is XORed by 119 ^ 78 = 57
            // overall.
            result[0] ^= 0x4e;
        }
        return result;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(char[] result) {
        for (int operand = 0; operand < result.length; operand++) {
            char prev = result[operand];
            // Index 1 selects 110, and so does index 6, since 6 % 5 = 1.
            int b = operand % 5;
            switch (b) {
                case 0:
                    b = 119;
                    break;
                case 1:
                    b = 110;
                    break;
                case 2:
                    b = 127;
                    break;
                case 3:
                    b = 7;
                    break;
                default:
                    b = 78;
                    break;
            }
            result[operand] = ((char) (prev ^ b));
        }
        // The cast back to char keeps the whole value, because both operands fit in 16 bits.
        return new String(result).intern();
    }

    static {
        // Executes once at class initialization and sets the final label.
        label = decode(toChars(""));
    }
}
