/*
 * Forwards every action event from its source to DlpRuleDialog.onOk on the dialog given at
 * construction, ignoring its details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameInputPresenter implements ActionListener {

    final DlpRuleDialog dialog;

    NameInputPresenter(DlpRuleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
