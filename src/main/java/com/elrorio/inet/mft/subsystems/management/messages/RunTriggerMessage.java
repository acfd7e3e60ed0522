/*
 * Carries a domain name and a trigger name to a handler over a ManagementConnection. Both names
 * are set by the two-argument constructor or by their setters, and accept calls the Handler's
 * handle with the message and the connection it came on. toString prints each name quoted after
 * its label from a two-entry static array built at class load by toMaskedChars and applyMask.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class RunTriggerMessage implements Message<RunTriggerMessage.Handler> {
    private String domainName;
    private String triggerName;
    /**
     * In toString, entry 0 comes before the domain name and entry 1 before the trigger name.
     */
    private static final String[] labels = {applyMask(toMaskedChars("")),
            applyMask(toMaskedChars(""))};

    public RunTriggerMessage(String domainName, String triggerName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    /**
     * Both names stay null until the setters run.
     */
    public RunTriggerMessage() {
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

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    @Override
    public String toString() {
        return labels[0] + domainName + '\'' +
                labels[1] + triggerName + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(RunTriggerMessage message,
                    ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 5 wraps to 5 % 5 = 0 and key 39 again, and index 4 takes the default 112.
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 112;
            }

            int key = mask;
            data[i] = (char) (data[i] ^ key);
        }

        // intern hands back the pooled instance, so each label is one shared String.
        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 112 is applied here and 39 at index 0 in applyMask, a net 112 ^ 39
        // = 87.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 112);

        return chars;
    }
}
