/*
 * Forwards every action event from the panel's text button to the owning panel's
 * onTextButtonClicked, ignoring the event's contents.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextButtonActionListener implements ActionListener {
    final DomainUserOptionsPanel owner;

    TextButtonActionListener(DomainUserOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onTextButtonClicked();
    }
}
