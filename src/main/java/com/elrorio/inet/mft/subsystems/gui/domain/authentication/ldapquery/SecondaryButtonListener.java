/*
 * Forwards each action event from the form's secondary button to its owning LdapQueryPanel, which
 * passes it on to the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryButtonListener
        implements ActionListener {

    final LdapQueryPanel owner;

    SecondaryButtonListener(LdapQueryPanel ldapqp) {
        owner = ldapqp;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.handleSecondaryButton();
    }
}
