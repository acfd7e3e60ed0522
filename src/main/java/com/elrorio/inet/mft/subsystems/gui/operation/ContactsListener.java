/*
 * Hears how a ContactsLoadTask ends: with the loaded contacts, or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Contact;

public interface ContactsListener {

    void completed(ContactsLoadTask task, Contact[] contacts);
    void cancelled(ContactsLoadTask task);
}
