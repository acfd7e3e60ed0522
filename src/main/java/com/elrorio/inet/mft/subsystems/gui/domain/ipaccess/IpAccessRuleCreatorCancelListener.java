/*
 * Sends the Cancel button's action to IpAccessRuleCreatorDialog.onCancel.
 * IpAccessRuleCreatorWindowListener routes closing the window to the same method.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IpAccessRuleCreatorCancelListener implements ActionListener {

    final IpAccessRuleCreatorDialog dialog;

    IpAccessRuleCreatorCancelListener(IpAccessRuleCreatorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
