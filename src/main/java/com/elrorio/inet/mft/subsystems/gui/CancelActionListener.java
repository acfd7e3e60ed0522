/*
 * Routes each action event to the selection dialog's cancel step, which hands the dialog to its
 * listener's onCancel callback.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final SelectionDialog selectionDialog;

    CancelActionListener(SelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selectionDialog.cancel();
    }
}
