/*
 * Forwards every action event from its source to RuleDialog.onCancel on the dialog given at
 * construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialogCancelListener implements ActionListener {

    final RuleDialog dialog;

    RuleDialogCancelListener(RuleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
