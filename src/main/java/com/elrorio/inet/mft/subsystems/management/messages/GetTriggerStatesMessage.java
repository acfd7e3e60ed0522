/*
 * Carries a domain name as a request that accept hands to a GetTriggerStatesMessage.Handler,
 * together with the connection it arrived on. Passing this lets the handler's overload for this
 * exact type run, so the dispatcher needs no type checks. The domain name is null-checked whenever
 * it is set through the constructor or the setter. The no-argument constructor leaves it null
 * until setDomainName runs. toString joins a prefix built once at class initialization with the
 * domain name.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetTriggerStatesMessage implements Message<GetTriggerStatesMessage.Handler> {

    private String domainName;

    public GetTriggerStatesMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    /**
     * Leaves domainName null; string concatenation in toString then writes the text null in its
     * place.
     */
    public GetTriggerStatesMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Double dispatch: the static type of this picks handle(GetTriggerStatesMessage, ...) on
        // the handler at compile time.
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // The two chars are appended as text because the left operand is already a String; placed
        // first on their own they would be added as ints.
        return prefix + domainName + '\'' + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only arrays shorter than two chars are changed here, and index 0 is XORed with 7,
            // the same value as the default key in decodeChars.
            chars[0] ^= 7;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions, so chars 0, 5 and 10 share one key; XOR is its
            // own inverse, so the same key applied twice restores the input.
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one pooled String instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GetTriggerStatesMessage message, ManagementConnection connection);
    }

}
