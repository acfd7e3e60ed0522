/*
 * Forwards every action event it receives to the owning PasswordEntryDialog by calling its onOk
 * method; the event itself is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
    final PasswordEntryDialog dialog;

    ButtonActionListener(PasswordEntryDialog passwordEntryDialog5) {
        this.dialog = passwordEntryDialog5;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.onOk();
    }
}
