/*
 * Pairs a name with a Contact, both required non-null, and hands them to a ContactRequestHandler.
 * accept treats a normal return from the handler as handled, and onNotHandled throws
 * RequestNotHandledException if no handler takes the request. toString builds its text from two
 * static labels that are prepared once when the class loads.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ContactRequest implements Request<ContactRequestHandler> {

    private final String name;
    private final Contact contact;

    public ContactRequest(String name, Contact contact) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(contact);
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public boolean accept(final ContactRequestHandler requestHandler, final EventContext eventContext)
            throws RequestException {
        // The handler returns void, so a failure can only surface as a RequestException; otherwise
        // the request counts as handled.
        requestHandler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // The labels are used in reverse array order: strings[1] comes before the name and
        // strings[0] before the contact.
        return strings[1] + name + '\'' +
            strings[0] + contact + '\'' +
            '}';
    }

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(prepare("")),
                decode(prepare(""))
        };
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x3E;
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo five, so the same five-key
        // cycle repeats along longer strings.
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:  k = 0x34; break;
                case 1:  k = 0x76; break;
                case 2:  k = 0x7B; break;
                case 3:  k = 0x1F; break;
                default: k = 0x3E;
            }
            c ^= k;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
