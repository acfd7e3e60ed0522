/*
 * Calls ActionDialog.save on each action event it receives; the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveButtonActionListener implements ActionListener {

    final ActionDialog dialog;

    SaveButtonActionListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.save();
    }
}
