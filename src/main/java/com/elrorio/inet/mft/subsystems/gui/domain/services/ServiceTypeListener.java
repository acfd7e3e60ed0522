/*
 * Answers every item event, selected or deselected alike, by asking the domain services dialog to
 * show its selected card.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ServiceTypeListener implements ItemListener {

    final DomainServicesDialog dialog;

    ServiceTypeListener(DomainServicesDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        dialog.showSelectedCard();
    }
}
