/*
 * Sends each action event it receives to ActionDialog.apply; the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonActionListener implements ActionListener {

    final ActionDialog dialog;

    ApplyButtonActionListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.apply();
    }
}
