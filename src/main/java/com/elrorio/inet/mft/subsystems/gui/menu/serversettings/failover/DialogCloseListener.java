/*
 * Treats closing the rule editor window as Cancel by calling onCancel, just like
 * CancelButtonListener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final RuleEditorDialog ruleEditorDialog;

    DialogCloseListener(RuleEditorDialog ruleEditorDialog) {
        this.ruleEditorDialog = ruleEditorDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ruleEditorDialog.onCancel();
    }
}
