/*
 * Routes the window close request to IpAccessRuleCreatorDialog.onCancel, so closing the window is
 * handled exactly like pressing Cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IpAccessRuleCreatorWindowListener extends WindowAdapter {

    final IpAccessRuleCreatorDialog dialog;

    IpAccessRuleCreatorWindowListener(IpAccessRuleCreatorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
