/*
 * Gets a ContactUpdateTask's result, the contact before and after, or its cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Contact;

public interface ContactCallback {

    void completed(ContactUpdateTask task, Contact oldContact, Contact newContact);

    void cancelled(ContactUpdateTask task);
}
