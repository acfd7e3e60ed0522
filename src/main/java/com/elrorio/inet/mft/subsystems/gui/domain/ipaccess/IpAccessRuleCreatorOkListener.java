/*
 * Sends the OK button's action to IpAccessRuleCreatorDialog.onOk. That dialog method decides what
 * happens next; this listener only forwards.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IpAccessRuleCreatorOkListener implements ActionListener {

    final IpAccessRuleCreatorDialog dialog;

    IpAccessRuleCreatorOkListener(IpAccessRuleCreatorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
