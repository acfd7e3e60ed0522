/*
 * Forwards each button action to the rule editor dialog's onOk and ignores the event's details;
 * the dialog handles the confirmation.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final RuleEditorDialog ruleEditorDialog;

    OkButtonListener(RuleEditorDialog ruleEditorDialog) {
        this.ruleEditorDialog = ruleEditorDialog;
    }

    public void actionPerformed(ActionEvent e) {
        ruleEditorDialog.onOk();
    }
}
