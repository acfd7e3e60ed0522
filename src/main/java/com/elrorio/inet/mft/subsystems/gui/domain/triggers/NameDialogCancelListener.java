/*
 * Action listener that calls the name input dialog's onCancel for each action event, as the
 * window-close listener also does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameDialogCancelListener implements ActionListener {

    final NameInputDialog dialog;

    NameDialogCancelListener(NameInputDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
