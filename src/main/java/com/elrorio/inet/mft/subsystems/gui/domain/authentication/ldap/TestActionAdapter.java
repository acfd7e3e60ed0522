/*
 * Action listener that makes the LDAP settings panel fire its test event for every action event
 * received.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestActionAdapter implements ActionListener {

    final LdapSettingsPanel panel;

    TestActionAdapter(LdapSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireTest();
    }
}
