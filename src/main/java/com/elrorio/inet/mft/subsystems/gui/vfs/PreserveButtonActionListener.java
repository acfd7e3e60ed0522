/*
 * Each action event it receives calls selectionDialog.onBrowse; the event's details are not passed
 * on to the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreserveButtonActionListener implements ActionListener {

    final SelectionDialog selectionDialog;

    PreserveButtonActionListener(SelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        selectionDialog.onBrowse();
    }
}
