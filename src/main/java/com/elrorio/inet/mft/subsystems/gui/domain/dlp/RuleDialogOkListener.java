/*
 * Forwards every action event from its source to RuleDialog.onOk on the dialog given at
 * construction, ignoring its details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDialogOkListener implements ActionListener {

    final RuleDialog dialog;

    RuleDialogOkListener(RuleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
