/*
 * Routes each action event, from the OK button it is registered on, to the dialog's confirm step,
 * which passes the dialog to onConfirm.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final SelectionDialog selectionDialog;

    OkActionListener(SelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        selectionDialog.confirm();
    }
}
