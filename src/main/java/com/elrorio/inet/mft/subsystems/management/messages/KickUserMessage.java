/*
 * Carries a domain, an account name and a disable flag, which accept hands to
 * KickUserMessage.Handler with the connection. Both names are null-checked in the constructor and
 * in their setters. The flag is unchecked and defaults to false. The no-argument constructor also
 * leaves both names null until their setters run. toString interleaves three labels, decoded once
 * at class initialization, with the field values and quotes each name.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class KickUserMessage implements Message<KickUserMessage.Handler> {

    private String domainName;
    private String accountName;
    /**
     * A primitive flag, false unless set by the constructor or setDisableAccount.
     */
    private boolean disableAccount;

    public KickUserMessage(String domainName, String accountName, boolean disableAccount) {
        // The domain is checked and stored before the account name is checked, so the steps follow
        // the argument order.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
        this.disableAccount = disableAccount;
    }

    public KickUserMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Passing this picks handle(KickUserMessage, ...) on the handler.
        handler.handle(this, connection);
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

    public boolean isDisableAccount() {
        return disableAccount;
    }

    public void setDisableAccount(boolean disableAccount) {
        this.disableAccount = disableAccount;
    }

    /**
     * labels[0] comes before domainName, labels[1] before accountName and labels[2] before
     * disableAccount, so reordering this array changes which text lands before which field.
     */
    private static final String[] labels = {decodeChars(toKeyedChars("")),
            decodeChars(toKeyedChars("")),
            decodeChars(toKeyedChars(""))};

    @Override
    public String toString() {
        // Each name is followed by a quote char, and the chars become text because concatenation
        // already started with a String; for example, disableAccount true ends the result with
        // true}.
        return labels[0] + domainName + '\'' + labels[1] + accountName + '\'' + labels[2] + disableAccount + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x1c is 28, matching the default key below.
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 6 gives 6 % 5 = 1 and so key 76.
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one pooled instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(KickUserMessage message, ManagementConnection connection);
    }

}
