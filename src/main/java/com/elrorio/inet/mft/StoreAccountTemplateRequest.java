/*
 * Request that asks a StoreAccountTemplateRequestHandler to store an AccountTemplate under a name.
 * The constructor refuses null for either value. accept reports the request handled once the
 * handler returns. toString assembles a readable form from two label constants that the static
 * initialiser builds once through decodeChars and decodeString.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StoreAccountTemplateRequest implements Request<StoreAccountTemplateRequestHandler> {

    private final String name;
    private final AccountTemplate template;

    public StoreAccountTemplateRequest(String name, AccountTemplate template) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(template);

        this.template = template;
    }

    public boolean accept(StoreAccountTemplateRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    @Override
    public String toString() {
        // Joins labels[0], the name, a single quote, labels[1], the template's own toString and a
        // closing brace.
        return labels[0] +
                name +
                '\'' +
                labels[1] +
                template +
                '}';
    }

    private static final String[] labels;

    static {
        // Built at class load, so every toString call reuses the same two strings.
        labels = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }


    private static String decodeString(char[] chars) {
        // Each char is XORed with one of five keys chosen by position modulo 5. Index 0 uses 0x73
        // and index 3 uses 0x07. Index 9 gives 9 % 5 = 4 and so 0x47.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x73
                    : i % 5 == 1
                    ? 0x75
                    : i % 5 == 2
                    ? 0x27
                    : i % 5 == 3
                    ? 0x07
                    : 0x47));
        }
        // The input array has been changed in place before it is wrapped, and intern shares the
        // result through the string pool.
        return new String(chars).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // Only an input shorter than two characters gets its first element XORed with 0x47 ahead
        // of the keyed pass.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x47);
        }
        return chars;
    }
}
