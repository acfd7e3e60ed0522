/*
 * Holds an EmailAddressDialog and, on any action event, calls that dialog's fireOk without looking
 * at the event's source or command.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RulesPanelRefreshListener implements ActionListener {

    final EmailAddressDialog dialog;

    RulesPanelRefreshListener(EmailAddressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireOk();
    }
}
