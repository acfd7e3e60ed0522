/*
 * Represents a request for the list of domain names and holds no fields. accept passes the message
 * and its connection to the Handler overload for this type. toString returns a label that toChars
 * and decode produce once in the static initializer.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetDomainNamesMessage implements Message<GetDomainNamesMessage.Handler> {

    /**
     * Shared by all instances and fixed after class initialization.
     */
    private static final String label;

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // The handler sees the exact message type, so it needs no cast.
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

        void handle(GetDomainNamesMessage message, ManagementConnection connection);
    }

    // A one-character string gets its single character flipped before decoding.
    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            // 0x27 is 39, equal to the default key, so a one-character input is XORed by 3 ^ 39 =
            // 36 in total.
            result[0] ^= 0x27;
        }
        return result;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(char[] result) {
        for (int operand = 0; operand < result.length; operand++) {
            char prev = result[operand];
            // The key repeats every five characters. Index 5 wraps to 0 and uses 3 again.
            int b = operand % 5;
            switch (b) {
                case 0:
                    b = 3;
                    break;
                case 1:
                    b = 82;
                    break;
                case 2:
                    b = 108;
                    break;
                case 3:
                    b = 109;
                    break;
                default:
                    b = 39;
                    break;
            }
            result[operand] = ((char) (prev ^ b));
        }
        // The loop works in place on the array it was given. The result is interned.
        return new String(result).intern();
    }

    static {
        label = decode(toChars(""));
    }
}
