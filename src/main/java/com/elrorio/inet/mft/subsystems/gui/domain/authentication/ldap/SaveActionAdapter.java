/*
 * Action listener that makes the LDAP settings panel fire its save event for every action event
 * received.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionAdapter implements ActionListener {

    final LdapSettingsPanel panel;

    SaveActionAdapter(LdapSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireSave();
    }
}
