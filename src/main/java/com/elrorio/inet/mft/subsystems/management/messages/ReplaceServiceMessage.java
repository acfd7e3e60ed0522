/*
 * Holds a domain name with an old and a new ServiceDescriptor and passes them to a handler over a
 * ManagementConnection. The three-argument constructor fills it at once, while the empty
 * constructor plus the setters fills it field by field. accept calls the Handler's handle with
 * this message and the connection. toString joins the fields with static labels built once at
 * class load through toMaskedChars and then applyMask.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ReplaceServiceMessage implements Message<ReplaceServiceMessage.Handler> {
    private String domainName;
    private ServiceDescriptor oldDescriptor;
    private ServiceDescriptor newDescriptor;
    /**
     * toString reads these entries in the order 1, 2, 0, so reordering the initializer changes
     * which label comes before which field.
     */
    private static final String[] labels = {applyMask(toMaskedChars("")),
            applyMask(toMaskedChars("")),
            applyMask(toMaskedChars(""))};

    /**
     * The old descriptor is stored unchecked here, unlike in setOldDescriptor, so toString may
     * print null for it.
     */
    public ReplaceServiceMessage(String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.oldDescriptor = oldDescriptor;
        Assert.notNull(newDescriptor);
        this.newDescriptor = newDescriptor;
    }

    /**
     * Fields stay null until the setters run.
     */
    public ReplaceServiceMessage() {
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

    public ServiceDescriptor getOldDescriptor() {
        return oldDescriptor;
    }

    public void setOldDescriptor(ServiceDescriptor oldDescriptor) {
        Assert.notNull(oldDescriptor);
        this.oldDescriptor = oldDescriptor;
    }

    public ServiceDescriptor getNewDescriptor() {
        return newDescriptor;
    }

    public void setNewDescriptor(ServiceDescriptor newDescriptor) {
        Assert.notNull(newDescriptor);
        this.newDescriptor = newDescriptor;
    }

    @Override
    public String toString() {
        return labels[1] + domainName + '\'' +
                labels[2] + oldDescriptor +
                labels[0] + newDescriptor + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ReplaceServiceMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // The key is chosen by position modulo 5: index 7 gives 7 % 5 = 2 and key 70, and
            // indexes 4 and 9 take the default 20.
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 56;
                    break;
                default:
                    mask = 20;
            }

            int key = mask;
            data[i] = (char) (data[i] ^ key);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char array gets 20 here and then 18 at index 0 in applyMask, a net XOR of 20 ^ 18
        // = 6.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 20);

        return chars;
    }
}
