/*
 * Holds an EmailAddressDialog and, on any action event, calls that dialog's fireCancel without
 * looking at the event's source or command.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RulesPanelApplyListener implements ActionListener {

    final EmailAddressDialog dialog;

    RulesPanelApplyListener(EmailAddressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireCancel();
    }
}
