/*
 * Action listener that calls the info dialog's notifyListener on each action event; the
 * window-close listener calls the same method.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InfoDialogButtonListener implements ActionListener {

    final AbstractInfoDialog dialog;

    InfoDialogButtonListener(AbstractInfoDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifyListener();
    }
}
