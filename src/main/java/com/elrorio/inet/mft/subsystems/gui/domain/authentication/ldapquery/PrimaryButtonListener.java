/*
 * Forwards each action event from the form's primary button to its owning LdapQueryPanel, which
 * passes it on to the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryButtonListener
        implements ActionListener {

    final LdapQueryPanel owner;

    PrimaryButtonListener(LdapQueryPanel ldapqp) {
        owner = ldapqp;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.handlePrimaryButton();
    }
}
