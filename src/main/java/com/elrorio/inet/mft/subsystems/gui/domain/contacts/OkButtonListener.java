/*
 * Forwards every action event from its source to AddContactDialog.onOk on the dialog given at
 * construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final AddContactDialog dialog;

    OkButtonListener(AddContactDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
