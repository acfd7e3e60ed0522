/*
 * Carries one Account in a management message, and accept dispatches it to Handler.handle together
 * with the connection. The constructor and setAccount pass the account through Assert.notNull
 * before keeping it. The no-argument constructor leaves the field null until setAccount fills it.
 * toString joins a decoded prefix, the account's own text and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class AccountMessage implements Message<AccountMessage.Handler> {

    /**
     * Held by reference; the message keeps the caller's Account object itself, not a copy.
     */
    private Account account;

    public AccountMessage(Account account) {
        Assert.notNull(account);

        this.account = account;
    }

    public AccountMessage() {
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);

        this.account = account;
    }

    public String toString() {
        return toStringPrefix +
                account +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AccountMessage message, ManagementConnection managementConnection);
    }

    private static final String toStringPrefix = decode(toCharBuffer(""));

    /**
     * Five keys cycle by position (index 6 uses the case 1 key); after the XOR, intern makes equal
     * results share one String instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-character input is XORed with 0x53, matching decode's default key.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x53);
        }
        return chars;
    }
}
