/*
 * Keeps a set of contacts seeded by the constructor and answers ContactsRequest queries with a
 * read-only view of that set. addContact and removeContact change the set and post
 * ContactUpdatedEvent or ContactDeletedEvent on the inherited event context, named after that
 * context. actualStart attaches the service to the context as the ContactsRequest handler and
 * actualStop detaches it. Log output goes through one logger whose name and message texts come
 * from the messages table, each guarded by an isLoggable check so nothing is formatted when the
 * level is off.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.ContactsRequest;
import com.elrorio.inet.mft.ContactsRequestHandler;
import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ContactListService extends AbstractService<EventContext> implements ContactsRequestHandler {
    /**
     * A HashSet, so contacts equal by equals/hashCode collapse into one entry; passing the same
     * contact twice to the constructor keeps a single copy.
     */
    private final Collection<Contact> contacts;
    private final Logger logger;
    /**
     * Looked up by position in the log methods and toString: index 5 names the logger, 4 prefixes
     * toString, and 3 and 8 are format strings that take the context name.
     */
    private static final String[] messages = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public ContactListService(Contact ... contactList) {
        // The varargs array is copied into a new HashSet, so later changes to the caller's array
        // do not reach the service; calling with no arguments gives an empty set.
        contacts = new HashSet<Contact>(Arrays.asList(contactList));
        logger = Logger.getLogger(messages[5]);
        logCreated();
    }

    public void handle(ContactsRequest request, EventContext context) throws Request.RequestException {
        // unmodifiableCollection wraps the live set rather than copying it, so later add or remove
        // calls show through to whoever holds the request's collection.
        request.setContacts(Collections.unmodifiableCollection(contacts));
    }

    public Contact[] getContacts() {
        // The array is sized to the set, so toArray fills it and returns a snapshot that later
        // changes do not affect.
        return contacts.toArray(new Contact[contacts.size()]);
    }

    public void addContact(Contact contact) {
        // HashSet.add leaves an equal element already present in place, so an update must remove
        // the old entry and add again for the new instance to be the one stored.
        if (contacts.contains(contact)) {
            synchronized (contacts) {
                contacts.remove(contact);
                contacts.add(contact);
            }
            logContactUpdated(contact);
            context.post(new ContactUpdatedEvent(context.getName(), contact));
            // Returns here only when the factory flag is false; otherwise execution falls through,
            // the add below finds an equal element and changes nothing, and a second
            // ContactUpdatedEvent is posted.
            if (!DomainAccessServiceFactory.enabled) return;
        }
        contacts.add(contact);
        logContactAdded(contact);
        context.post(new ContactUpdatedEvent(context.getName(), contact));
    }

    public boolean removeContact(Contact contact) {
        // remove returns true only when an equal contact was present, so the log entry and the
        // ContactDeletedEvent occur only for real removals.
        if (contacts.remove(contact)) {
            logContactRemoved(contact.getName());
            context.post(new ContactDeletedEvent(context.getName(), contact));
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Yields the messages[4] prefix, the set's own toString and a closing brace.
        return messages[4] + contacts + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        attachEvents();
    }

    @Override
    protected void actualStop() {
        // Detaching comes before the stop log, so the service no longer receives ContactsRequest
        // once stopping is reported.
        detachEvents();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachEvents() {
        context.attach(this, ContactsRequest.class);
    }

    protected void detachEvents() {
        context.detach(this, ContactsRequest.class);
    }

    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[1]);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], context.getName()));
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[8], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    private void logContactAdded(Contact contact) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[6] + contact);
        }
    }

    private void logContactUpdated(Contact contact) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[0] + contact);
        }
    }

    private void logContactRemoved(String name) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[7] + name);
        }
    }

    // First step of decoding the XOR-encoded string constants.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Second step: XOR each character with a key cycling over five values.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            // The key depends only on i % 5, so positions 0, 5 and 10 share one key and positions
            // 1, 6 and 11 share the next.
            switch(i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 59;
            }

            chars[i] = (char)(c ^ key);
        }

        // intern makes equal decoded texts share one String instance.
        return (new String(chars)).intern();
    }
}
