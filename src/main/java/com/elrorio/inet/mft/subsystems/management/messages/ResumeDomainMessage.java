/*
 * Carries one domain name to a handler over a ManagementConnection. The name comes from the
 * constructor or setDomainName. accept calls the Handler's handle with the message and the
 * connection, and toString puts the name, closed by a quote and a brace, after a static label made
 * once at class load.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ResumeDomainMessage implements Message<ResumeDomainMessage.Handler> {
    private String domainName;
    private static final String label = applyMask(toMaskedChars(""));

    public ResumeDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    /**
     * domainName stays null until setDomainName runs, and toString then prints null.
     */
    public ResumeDomainMessage() {
    }

    /**
     * Dispatches to the handler overload for this message type.
     */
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
        return label + domainName + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ResumeDomainMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 6 gives 6 % 5 = 1 and key 44, and every fifth char from index 4 takes 70.
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 70;
            }

            data[i] = (char) (data[i] ^ mask);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 70 is applied here and 33 at index 0 in applyMask, a net 70 ^ 33 =
        // 103.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 70);

        return chars;
    }
}
