/*
 * Callbacks through which an AddContactDialog reports save or cancel, passing itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

public interface ContactsDialogListener {

    void save(AddContactDialog dialog);

    void cancel(AddContactDialog dialog);
}
