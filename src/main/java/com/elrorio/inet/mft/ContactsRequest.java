/*
 * Carries a collection of contacts that a ContactsRequestHandler supplies: the request passes
 * itself to the handler from accept, and the handler stores its answer with setContacts for the
 * caller to read back through getContacts.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class ContactsRequest implements Request<ContactsRequestHandler> {

    private Collection<Contact> contacts;

    /**
     * Returns null until a handler has called setContacts.
     */
    public Collection<Contact> getContacts() {
        return contacts;
    }

    /**
     * Guarded by Assert.notNull before the collection is stored.
     */
    public void setContacts(Collection<Contact> contacts) {
        Assert.notNull(contacts);

        this.contacts = contacts;
    }

    /**
     * Reports true once the handler returns, whether or not it set any contacts.
     */
    public boolean accept(ContactsRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    /**
     * Fails with RequestNotHandledException carrying this request rather than returning quietly.
     */
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

}
