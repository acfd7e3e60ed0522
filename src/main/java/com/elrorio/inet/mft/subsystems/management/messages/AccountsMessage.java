/*
 * Carries an array of Account objects over a management connection, and accept hands it with the
 * connection to the Handler. The varargs constructor lets callers list accounts directly or pass
 * an existing array, and either way the array reference is kept, not copied. The constructor and
 * setAccounts check the array with Assert.notNull.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class AccountsMessage implements Message<AccountsMessage.Handler> {

    private Account[] accounts;

    /**
     * new AccountsMessage(a, b) builds a two-element array, while a call with no arguments picks
     * the no-argument constructor below and leaves accounts null.
     */
    public AccountsMessage(Account... accounts) {
        Assert.notNull(accounts);

        this.accounts = accounts;
    }

    public AccountsMessage() {
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public Account[] getAccounts() {
        return accounts;
    }

    public void setAccounts(Account[] accounts) {
        Assert.notNull(accounts);

        this.accounts = accounts;
    }

    public String toString() {
        // ArrayTools.toString renders the array between the decoded prefix and a closing brace.
        return toStringPrefix +
                ArrayTools.toString(accounts) +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AccountsMessage message, ManagementConnection managementConnection);
    }

    private static final String toStringPrefix = decode(toCharBuffer(""));

    /**
     * XORs each character in place with the key for index % 5 (index 9 uses the default key), then
     * interns.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-character input is XORed with 0x29, matching decode's default case.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x29);
        }
        return chars;
    }
}
