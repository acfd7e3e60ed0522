/*
 * Action listener that calls the name input dialog's onOk for each action event; the event object
 * is never used.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameDialogOkListener implements ActionListener {

    final NameInputDialog dialog;

    NameDialogOkListener(NameInputDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
