/*
 * Item listener that updates the domain panel's card on every item event, so one combo change can
 * trigger both a deselection and a selection update.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DomainComboListener implements ItemListener {

    final AuthenticationDomainPanel panel;

    DomainComboListener(AuthenticationDomainPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.updateCard();
    }
}
