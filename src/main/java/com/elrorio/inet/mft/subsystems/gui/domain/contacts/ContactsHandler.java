/*
 * Actions a ContactsPanel delegates: add, remove, edit of a contact at an index, and details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

public interface ContactsHandler {

    void add(ContactsPanel panel);

    void remove(ContactsPanel panel);

    void edit(ContactsPanel panel, Contact contact, int index);

    void details(ContactsPanel panel, Contact contact);
}
