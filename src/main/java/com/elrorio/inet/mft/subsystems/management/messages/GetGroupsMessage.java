/*
 * Represents a request for the groups of one domain. The domain name is set by the constructor or
 * the setter, and both apply Assert.notNull. accept dispatches the message and its connection to
 * the Handler overload for this type. toString appends the name, a quote and a closing brace to a
 * label that is decoded once at class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetGroupsMessage implements Message<GetGroupsMessage.Handler> {

    private static final String label;

    /**
     * Stays null after the no-argument constructor until setDomainName is called.
     */
    private String domainName;

    public GetGroupsMessage(String domainName) {
        // The setter repeats the same check, so both entry points share the rule.
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public GetGroupsMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @Override
    public String toString() {
        // With no name set, concatenation writes "null" in its place.
        return label + domainName + '\'' + '}';
    }

    /**
     * Handler invoked by {@link #accept} for this message.
     */
    public interface Handler extends Message.HandlerBase {

        void handle(GetGroupsMessage message, ManagementConnection connection);
    }

    // A one-character string gets its single character flipped before decoding.
    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            // 0xf is 15, the default key, so a single character is XORed by 92 ^ 15 = 83 overall.
            result[0] ^= 0xf;
        }
        return result;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(char[] result) {
        for (int operand = 0; operand < result.length; operand++) {
            char prev = result[operand];
            // Index 7 gives 7 % 5 = 2, which selects key 25.
            int b = operand % 5;
            switch (b) {
                case 0:
                    b = 92;
                    break;
                case 1:
                    b = 80;
                    break;
                case 2:
                    b = 25;
                    break;
                case 3:
                    b = 91;
                    break;
                default:
                    b = 15;
                    break;
            }
            result[operand] = ((char) (prev ^ b));
        }
        // The array from toChars is rewritten in place, then the result is interned.
        return new String(result).intern();
    }

    static {
        // Runs once during class initialization, before any toString call.
        label = decode(toChars(""));
    }
}
