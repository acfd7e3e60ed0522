/*
 * Sends the Cancel button's action to IpAccessRuleEditorDialog.onCancel.
 * IpAccessRuleEditorWindowListener routes closing the window to the same method.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IpAccessRuleEditorCancelListener implements ActionListener {

    final IpAccessRuleEditorDialog dialog;

    IpAccessRuleEditorCancelListener(IpAccessRuleEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
