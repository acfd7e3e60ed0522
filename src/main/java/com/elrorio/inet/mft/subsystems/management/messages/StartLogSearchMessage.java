/*
 * Carries a domain name and a search name to a Handler via accept, which hands over the message
 * with the connection. The two-argument constructor and both setters run Assert.notNull before
 * storing, and the no-argument constructor leaves both fields null. toString closes each name with
 * a single quote, using two decoded parts fixed at class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StartLogSearchMessage implements Message<StartLogSearchMessage.Handler> {

    private String domainName;
    private String searchName;
    /**
     * toString uses index 1 before the domain name and index 0 before the search name, the reverse
     * of their order here.
     */
    private static final String[] TO_STRING_PARTS = {decode(unmask("")),
            decode(unmask(""))};

    public StartLogSearchMessage(String domainName, String searchName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(searchName);
        this.searchName = searchName;
    }

    public StartLogSearchMessage() {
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

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        Assert.notNull(searchName);
        this.searchName = searchName;
    }

    public String toString() {
        return TO_STRING_PARTS[1] + domainName + '\'' +
                TO_STRING_PARTS[0] + searchName + '\'' +
                '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // For a one-character input, 0x24 (36) here and 109 in decode combine to a net XOR of
            // 73; longer inputs skip this.
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 9 gives slot 4, the default, with key 36, the same value unmask uses.
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(StartLogSearchMessage message, ManagementConnection connection);
    }

}
