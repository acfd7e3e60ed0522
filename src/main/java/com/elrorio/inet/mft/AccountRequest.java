/*
 * Asks an AccountRequestHandler to resolve an account by name. The name is fixed at construction;
 * the account field starts null and is filled only through setAccount, which getAccount then
 * returns. accept passes on the handler's own boolean result rather than a fixed value.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public final class AccountRequest implements Request<AccountRequestHandler> {

    private final String name;
    private Account account;
    /**
     * Built once at class load; toString puts STRINGS[0] before the name and STRINGS[1] before the
     * account.
     */
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public AccountRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    @Override
    public boolean accept(AccountRequestHandler handler, EventContext context) throws Request.RequestException {
        return handler.handle(this, context);
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    @Override
    public String toString() {
        // If setAccount was never called, account is null and concatenation prints null.
        return STRINGS[0] + name + '\'' + STRINGS[1] + account + '}';
    }

    public static boolean enabled = false;

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        // Arrays shorter than two chars get their first char XORed with 0x61, decode's key 97 at
        // positions 4 mod 5.
        if (cs.length < 2) {
            cs[0] ^= 0x61;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            // Index 6 gives 6 % 5 = 1, so that char is XORed with 103.
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 97;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
