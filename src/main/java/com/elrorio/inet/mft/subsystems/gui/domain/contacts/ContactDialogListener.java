/*
 * Callbacks through which a ContactDialog reports save or cancel, passing itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

public interface ContactDialogListener {

    void save(ContactDialog dialog);

    void cancel(ContactDialog dialog);
}
