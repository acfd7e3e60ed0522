/*
 * Asks over a management connection for a service to be added, carrying a domain name and a
 * ServiceDescriptor; accept dispatches it with the connection to the Handler. The constructor
 * checks only domainName with Assert.notNull and stores descriptor as given. setDomainName and
 * setDescriptor each check their own argument. The no-argument constructor leaves both fields null
 * until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class AddServiceMessage implements Message<AddServiceMessage.Handler> {

    private String domainName;
    /**
     * Can be null when it comes from the constructor, in which case toString shows "null".
     */
    private ServiceDescriptor descriptor;

    public AddServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);

        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public AddServiceMessage() {
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);

        this.domainName = domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
    }

    public String toString() {
        // Builds label 0, the domain name, a closing quote, label 1, the descriptor and a brace;
        // the two labels come from toStringLabels in array order.
        return toStringLabels[0] +
                domainName +
                '\'' +
                toStringLabels[1] +
                descriptor +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AddServiceMessage message, ManagementConnection managementConnection);
    }

    /**
     * Both labels are decoded once, in order, when the class loads.
     */
    private static final String[] toStringLabels = {
            decode(toCharBuffer("")),
            decode(toCharBuffer(""))};

    /**
     * XORs each character with a key chosen by index % 5 (index 3 uses the case 3 key), changing
     * the array in place, and interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-character input is XORed with 0x4d, the same value as decode's default key.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4d);
        }
        return chars;
    }
}
