/*
 * Sends all three kinds of document change (insert, remove and attribute change) to
 * WebOptionsPanel.onUsernameChanged along with the original event. The owner therefore reacts the
 * same way to typing, deleting and restyling the username text.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class UsernameDocumentListener implements DocumentListener {

    private final WebOptionsPanel owner;

    UsernameDocumentListener(WebOptionsPanel owner) {
        this.owner = owner;
    }

    public void insertUpdate(DocumentEvent e) {
        owner.onUsernameChanged(e);
    }

    public void removeUpdate(DocumentEvent e) {
        owner.onUsernameChanged(e);
    }

    public void changedUpdate(DocumentEvent e) {
        owner.onUsernameChanged(e);
    }
}
