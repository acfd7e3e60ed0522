/*
 * Receives a ContactStoreTask's Contact on completion, or a notice of its cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Contact;

public interface ContactStoreListener {

    void completed(ContactStoreTask task, Contact contact);
    void cancelled(ContactStoreTask task);
}
