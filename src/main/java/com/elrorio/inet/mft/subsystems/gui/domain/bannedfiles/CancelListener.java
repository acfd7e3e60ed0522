/*
 * Forwards a Cancel button click to AddRuleDialog.onCancel, which passes the dialog on to its
 * listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final AddRuleDialog dialog;

    CancelListener(AddRuleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }

}
