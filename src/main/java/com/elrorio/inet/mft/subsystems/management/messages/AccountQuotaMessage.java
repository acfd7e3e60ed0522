/*
 * Carries one AccountTransferQuota over a management connection, and accept hands it with the
 * connection to the Handler. Neither the constructor nor setQuota checks its argument, so a null
 * quota can be stored and passed on. The no-argument constructor also leaves it null until
 * setQuota is called.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class AccountQuotaMessage implements Message<AccountQuotaMessage.Handler> {

    /**
     * May be null; string concatenation in toString then shows "null" instead of failing.
     */
    private AccountTransferQuota quota;

    public AccountQuotaMessage(AccountTransferQuota quota) {
        this.quota = quota;
    }

    public AccountQuotaMessage() {
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public AccountTransferQuota getQuota() {
        return quota;
    }

    public void setQuota(AccountTransferQuota quota) {
        this.quota = quota;
    }

    public String toString() {
        return toStringPrefix +
                quota +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AccountQuotaMessage message, ManagementConnection managementConnection);
    }

    private static final String toStringPrefix = decode(toCharBuffer(""));

    /**
     * XORs each character in place with a key chosen by index % 5 (index 4 takes the default key),
     * then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character string is altered, XORed with 0x40, the same value as decode's default
     * case.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x40);
        }
        return chars;
    }
}
