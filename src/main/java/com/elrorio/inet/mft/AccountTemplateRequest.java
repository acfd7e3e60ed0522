/*
 * Pairs a required name with an account template slot that stays null until setAccountTemplate
 * stores a value checked with Assert.notNull. accept passes the request to an
 * AccountTemplateRequestHandler and returns true once it returns. toString joins the name and the
 * template with two labels decoded at class initialisation.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountTemplateRequest implements Request<AccountTemplateRequestHandler> {

    private final String name;
    /**
     * Null until set; setAccountTemplate asserts non-null, so this field cannot be cleared through
     * the setter.
     */
    private AccountTemplate accountTemplate;

    public AccountTemplateRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(AccountTemplateRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public AccountTemplate getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(AccountTemplate accountTemplate) {
        Assert.notNull(accountTemplate);
        this.accountTemplate = accountTemplate;
    }

    @Override
    public String toString() {
        // Order is label 1, the name, a quote character, label 0, the template and a closing
        // brace, so array indexes are used in reverse; before it is set the template prints as
        // null.
        return strings[1] + name + '\'' + strings[0] + accountTemplate + '}';
    }

    /**
     * Built once during class initialisation, so the helpers below have already run before any
     * toString call.
     */
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        // The caller's char array is returned and later changed in place by decodeString.
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            // For a single char c the net result after decodeString is c ^ 12 ^ 92, since index 0
            // is XORed again with 92.
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decodeString(char[] part) {
        int length = part.length;
        // Each char i is XORed with keyAt(i), so the key repeats every five positions: index 5
        // uses 92, the same as index 0.
        for (int i = 0; length > i; i++) {
            part[i] = (char)(part[i] ^ keyAt(i));
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return (new String(part)).intern();
    }

    private static int keyAt(int from) {
        // Indexes 0 to 3 return their own key; index 4 has no case and falls through the default
        // branch to the final return.
        switch (from % 5) {
        default:
            break;

        case 0:
            return 92;

        case 1:
            return 100;

        case 2:
            return 17;

        case 3:
            return 49;
        }
        return 12;
    }
}
