/*
 * Callbacks onDelete, which carries a Contact, and onDisposed, which carries nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

public interface RemoveConfirmationListener {

    void onDelete(Contact contact);

    void onDisposed();
}
