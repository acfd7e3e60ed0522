/*
 * Routes the button press to RuleEditorDialog.onCancel, the same handler DialogCloseListener uses.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final RuleEditorDialog ruleEditorDialog;

    CancelButtonListener(RuleEditorDialog ruleEditorDialog) {
        this.ruleEditorDialog = ruleEditorDialog;
    }

    public void actionPerformed(ActionEvent e) {
        ruleEditorDialog.onCancel();
    }
}
