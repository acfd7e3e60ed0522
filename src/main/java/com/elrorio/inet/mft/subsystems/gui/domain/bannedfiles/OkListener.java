/*
 * Forwards an OK button click to AddRuleDialog.onOk, which hands the dialog to its listener for
 * validation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final AddRuleDialog dialog;

    OkListener(AddRuleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }

}
