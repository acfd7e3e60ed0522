/*
 * Forwards every action event, ignoring its details, to AddContactDialog.onCancel on the dialog
 * given at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final AddContactDialog dialog;

    CancelButtonListener(AddContactDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
