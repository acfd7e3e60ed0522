/*
 * Carries a domain name and an array of IPAccessRule to a handler over a ManagementConnection. The
 * two-argument constructor or the setters fill both fields, and accept calls the Handler's handle
 * with the message and the connection. toString quotes the domain name and formats the rules with
 * ArrayTools.toString, each after a label from a static array built at class load.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class SetAccessRulesMessage implements Message<SetAccessRulesMessage.Handler> {
    private String domainName;
    /**
     * The same array is stored and returned, so edits by the caller show through.
     */
    private IPAccessRule[] rules;
    /**
     * Entry 0 comes before the domain name and entry 1 before the rules.
     */
    private static final String[] labels = {applyMask(toMaskedChars("")),
            applyMask(toMaskedChars(""))};

    public SetAccessRulesMessage(String domainName, IPAccessRule[] rules) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(rules);
        this.rules = rules;
    }

    /**
     * Both fields stay null until the setters run.
     */
    public SetAccessRulesMessage() {
    }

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

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        return labels[0] + domainName + '\'' +
                labels[1] + ArrayTools.toString(rules) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetAccessRulesMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 2 gives key 20, and index 7 gives 7 % 5 = 2 and 20 again.
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 125;
            }

            int key = mask;
            data[i] = (char) (data[i] ^ key);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 125 is applied here and 120 at index 0 in applyMask, a net 125 ^
        // 120 = 5.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 125);

        return chars;
    }
}
