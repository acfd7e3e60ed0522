/*
 * Identifies one account to delete by domain name and account name, and delivers itself to a
 * Handler through accept with the ManagementConnection. The two-argument constructor and both
 * setters check each name with Assert.notNull. The no-argument constructor leaves both names null
 * until the setters run. Two labels, decoded once at class initialization, frame the names in
 * toString.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteAccountMessage implements Message<DeleteAccountMessage.Handler> {

    private String domainName;
    private String accountName;

    /**
     * toString puts index 1 before the domain and index 0 before the account, so swapping the
     * entries swaps the labels in the output.
     */
    private static final String[] accountLabels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * The domain name is checked and stored before the account name.
     */
    public DeleteAccountMessage(String domainName, String accountName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public DeleteAccountMessage() {
    }

    public void accept(Handler handler, ManagementConnection conn) {
        handler.handle(this, conn);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    @Override
    public String toString() {
        // The output is a label, the domain, a quote, a label, the account, a quote and a closing
        // brace; a null name appears as the text null.
        return new StringBuilder()
                .append(accountLabels[1])
                .append(domainName).append('\'')
                .append(accountLabels[0])
                .append(accountName).append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteAccountMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value as
     * well as the position-0 key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '^';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // Key selection by i % 5: index 5 uses the first key again, and index 6 uses the second.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = '1';
                    break;
                case 1:
                    adjustedKey = '\032';
                    break;
                case 2:
                    adjustedKey = 'Q';
                    break;
                case 3:
                    adjustedKey = '8';
                    break;
                default:
                    adjustedKey = '^';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
