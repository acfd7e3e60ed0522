/*
 * Represents a request for all domains, with no fields. accept hands the message and its
 * connection to the Handler overload for this type. toString yields a label computed once in the
 * static initializer from toChars followed by decode.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetDomainsMessage implements Message<GetDomainsMessage.Handler> {

    /**
     * Computed once at class initialization and shared by all instances.
     */
    private static final String label;

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // The handler receives both the message and the connection it belongs to.
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Handler invoked by {@link #accept} for this message.
     */
    public interface Handler extends Message.HandlerBase {

        void handle(GetDomainsMessage message, ManagementConnection connection);
    }

    // A one-character string gets its single character flipped before decoding.
    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            // 0x72 is 114, matching the default key, so a lone character is XORed by 89 ^ 114 = 43
            // overall.
            result[0] ^= 0x72;
        }
        return result;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(char[] result) {
        for (int operand = 0; operand < result.length; operand++) {
            char prev = result[operand];
            // Positions cycle through five keys. Index 11 gives 11 % 5 = 1 and uses 101.
            int b = operand % 5;
            switch (b) {
                case 0:
                    b = 89;
                    break;
                case 1:
                    b = 101;
                    break;
                case 2:
                    b = 31;
                    break;
                case 3:
                    b = 57;
                    break;
                default:
                    b = 114;
                    break;
            }
            result[operand] = ((char) (prev ^ b));
        }
        // Because decode works on a fresh array from toChars, editing it in place affects nothing
        // else.
        return new String(result).intern();
    }

    static {
        label = decode(toChars(""));
    }
}
