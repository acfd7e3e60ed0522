/*
 * Pairs a domain name with a long id, and accept hands both to KillTriggerMessage.Handler with the
 * connection. Only the domain is null-checked. The id takes any long, including 0, which is also
 * what the no-argument constructor leaves along with a null domain. toString places two labels
 * decoded at class initialization before the quoted domain and before the id.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class KillTriggerMessage implements Message<KillTriggerMessage.Handler> {

    private String domainName;
    /**
     * No range check; negative ids are stored as given.
     */
    private long id;

    public KillTriggerMessage(String domainName, long id) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.id = id;
    }

    public KillTriggerMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Routes to handle(KillTriggerMessage, ...) on the given handler.
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * labels[0] precedes domainName and labels[1] precedes id in toString, so the array order must
     * match that.
     */
    private static final String[] labels = {decodeChars(toKeyedChars("")),
            decodeChars(toKeyedChars(""))};

    @Override
    public String toString() {
        // For example, id 42 makes the text end with labels[1] followed by 42}.
        return labels[0] + domainName + '\'' + labels[1] + id + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x5b is 91, the same as the default key below.
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 7 gives 7 % 5 = 2 and so key 67.
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Equal decoded texts share one pooled instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(KillTriggerMessage message, ManagementConnection connection);
    }

}
