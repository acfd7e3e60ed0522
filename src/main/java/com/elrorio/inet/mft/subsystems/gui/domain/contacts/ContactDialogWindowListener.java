/*
 * Turns a window-closing request into AddContactDialog.onCancel, so closing the window takes the
 * same path as the cancel button's listener; other window events do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ContactDialogWindowListener extends WindowAdapter {

    final AddContactDialog dialog;

    ContactDialogWindowListener(AddContactDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
