/*
 * Forwards OK-button clicks to the EditRuleDialog's onOk, which passes the dialog to its listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRuleOkListener implements ActionListener {

    final EditRuleDialog dialog;

    EditRuleOkListener(EditRuleDialog dialog) {
        
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
