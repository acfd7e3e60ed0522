/*
 * Shows the domain type panel's card again on every item change. An ItemListener hears both the
 * deselection and the new selection, so this can run twice for one switch.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DomainTypeSelectionHandler implements ItemListener {

    final DomainTypePanel domainTypePanel;

    DomainTypeSelectionHandler(DomainTypePanel domainTypePanel) {
        this.domainTypePanel = domainTypePanel;
    }

    public void itemStateChanged(ItemEvent e) {
        domainTypePanel.showSelectedCard();
    }
}
