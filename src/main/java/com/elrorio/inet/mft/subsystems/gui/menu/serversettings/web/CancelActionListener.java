/*
 * Routes a Cancel button click to the owning locale dialog, which then forwards it to the listener
 * given to showDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final LocaleSelectionDialog dialog;

    CancelActionListener(LocaleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        dialog.onCancel();
    }
}
