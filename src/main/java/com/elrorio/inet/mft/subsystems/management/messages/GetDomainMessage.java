/*
 * Represents a request for one domain, named by domainName. The message dispatches itself through
 * accept to the Handler overload for its own type, passing the connection along. toString joins a
 * label, the domain name, a quote and a closing brace. The label is built once at class
 * initialization by toChars and then decode.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

public class GetDomainMessage implements Message<GetDomainMessage.Handler> {

    private static final String label;

    /**
     * Set by the one-argument constructor or by the setter. It stays unset after the no-argument
     * constructor until setDomainName is called.
     */
    private String domainName;

    public GetDomainMessage(String domainName) {
        // The constructor and the setter apply the same Parameters.assertNotNull check, so both
        // ways of setting the name follow one rule.
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    /**
     * Leaves domainName at its default of null. Java string concatenation would then print "null"
     * in toString.
     */
    public GetDomainMessage() {
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // The handler receives this message and the connection it arrived on.
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return label + domainName + '\'' + '}';
    }

    /**
     * Handler invoked by {@link #accept} for this message.
     */
    public interface Handler extends Message.HandlerBase {

        void handle(GetDomainMessage message, ManagementConnection connection);
    }

    // A one-character string gets its single character flipped before decoding.
    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            // The flip uses 0x34, the same value as the default key, so a lone character ends up
            // XORed by 66 ^ 52 = 118.
            result[0] ^= 0x34;
        }
        return result;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(char[] result) {
        for (int operand = 0; operand < result.length; operand++) {
            char prev = result[operand];
            // Index 8 gives 8 % 5 = 3, which selects 115. b first holds the position and is then
            // replaced by the key.
            int b = operand % 5;
            switch (b) {
                case 0:
                    b = 66;
                    break;
                case 1:
                    b = 96;
                    break;
                case 2:
                    b = 28;
                    break;
                case 3:
                    b = 115;
                    break;
                default:
                    b = 52;
                    break;
            }
            result[operand] = ((char) (prev ^ b));
        }
        return new String(result).intern();
    }

    static {
        // Runs once when the class is initialized, so label is ready before any toString call.
        label = decode(toChars(""));
    }
}
