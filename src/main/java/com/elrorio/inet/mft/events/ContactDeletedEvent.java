/*
 * Carries a Contact that was deleted, together with a caller-supplied source that goes to
 * DomainEventBase. accept hands the event and its context to a Handler, and toString wraps the
 * contact with two entries from a static table built at class initialization.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Contact;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class ContactDeletedEvent extends DomainEventBase implements Event<ContactDeletedEvent.Handler> {

    private final Contact contact;

    /**
     * Built once when the class initializes, and toString reads the two entries in reverse order,
     * index 1 before index 0.
     */
    private final static String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ContactDeletedEvent(String source, Contact contact) {
        super(source);

        Assert.notNull(contact);
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return STRINGS[1] + contact + STRINGS[0]+ super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] s = string.toCharArray();
        if (s.length < 2) {
            s[0] ^= 76;
        }
        return s;
    }

    /**
     * Each char is XORed in place with one of five values selected by its index modulo 5. For
     * example, index 6 gives 6 % 5 = 1 and uses the second value. intern makes equal results share
     * one instance.
     */
    private static String xorDecode(char[] xorString) {
        for (int x = 0, xorStringLength = xorString.length; x < xorStringLength; x++) {
            xorString[x] ^= (x % 5 == 0 ? 26 : x % 5 == 1 ? 11 : x % 5 == 2 ? 37 : x % 5 == 3 ? 47 : 76);
        }
        return new String(xorString).intern();
    }


    public interface Handler extends Event.EventHandler {

        void handle(ContactDeletedEvent event, EventContext context);
    }
}
