/*
 * Shows the existing domain type panel's card again whenever its selector reports an item change,
 * and does not read the event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ExistingDomainTypeSelectionHandler implements ItemListener {

    final ExistingDomainTypePanel existingDomainTypePanel;

    ExistingDomainTypeSelectionHandler(ExistingDomainTypePanel existingDomainTypePanel) {
        this.existingDomainTypePanel = existingDomainTypePanel;
    }

    public void itemStateChanged(ItemEvent e) {
        existingDomainTypePanel.showSelectedCard();
    }
}
