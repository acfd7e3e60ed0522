/*
 * Turns any action event on the control it is attached to into a call to
 * SaveFileDialog.fireBrowse. The dialog forwards the event onward, and the event details are not
 * read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveFileDialogBrowseListener implements ActionListener {

    final SaveFileDialog dialog;

    SaveFileDialogBrowseListener(SaveFileDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireBrowse();
    }
}
