/*
 * Sends a press of the about dialog's close button to the dialog's onCloseRequested, the same
 * method its window-closing adapter calls.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.about;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {

    final AboutDialog aboutDialog;

    CloseButtonListener(AboutDialog aboutDialog) {
        this.aboutDialog = aboutDialog;
    }

    public void actionPerformed(ActionEvent e) {
        aboutDialog.onCloseRequested();
    }
}
