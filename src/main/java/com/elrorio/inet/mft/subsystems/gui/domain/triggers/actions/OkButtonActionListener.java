/*
 * Calls ActionDialog.prepare on each action event it receives; the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonActionListener implements ActionListener {

    final ActionDialog dialog;

    OkButtonActionListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.prepare();
    }
}
