/*
 * Action listener that calls the entry dialog's onOk for each action event, the counterpart of the
 * cancel listener's onCancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EntryDialogOkListener implements ActionListener {

    final EntryDialog dialog;

    EntryDialogOkListener(EntryDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
