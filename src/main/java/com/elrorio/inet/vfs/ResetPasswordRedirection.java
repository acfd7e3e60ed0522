/*
 * A login redirection that carries an Account and an optional reset URL. The one-argument
 * constructor leaves the URL null. Dispatch works like the other redirections: accept passes this
 * object to a Handler, which returns a String. Both fields are final, and the account passes
 * Assert.notNull at construction.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

public class ResetPasswordRedirection implements LoginRedirection<ResetPasswordRedirection.Handler> {
    private final Account account;
    private final String resetUrl;

    /**
     * A single label, printed before the account in toString.
     */
    private static final String resetStrings = decodeString(decodeChars(""));

    public ResetPasswordRedirection(Account account) {
        this(account, null);
    }

    public ResetPasswordRedirection(Account account, String resetUrl) {
        Assert.notNull(account);
        this.account = account;
        this.resetUrl = resetUrl;
    }

    public Account getAccount() {
        return account;
    }

    public String getResetUrl() {
        return resetUrl;
    }

    @Override
    public String accept(ResetPasswordRedirection.Handler handler) {
        return handler.handle(this);
    }

    public String toString() {
        // resetUrl is not included in the text.
        return resetStrings + account + '}';
    }

    /**
     * A one-character input gets an extra XOR with 26, the same value decodeString uses at key
     * position 4.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 26);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] paramArrayOfChar) {
        for (int i = 0, j = paramArrayOfChar.length; i < j; i++) {
            // Position i % 5 selects 112, 101, 66, 118 or 26. For example, index 4 uses 26.
            paramArrayOfChar[i] = ((char) (paramArrayOfChar[i] ^ (i % 5 == 0 ? 112 : i % 5 == 1 ? 101 : i % 5 == 2 ? 66 : i % 5 == 3 ? 118 : 26)));
        }
        return new String(paramArrayOfChar).intern();
    }


    /**
     * Handler type bound to this redirection, so accept only takes a handler that handles a
     * ResetPasswordRedirection.
     */
    @SuppressObfuscation
    public interface Handler extends LoginRedirection.HandlerBase {
        String handle(ResetPasswordRedirection redirection);
    }
}
