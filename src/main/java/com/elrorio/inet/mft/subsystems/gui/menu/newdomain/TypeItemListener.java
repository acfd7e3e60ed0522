/*
 * Calls the card selector panel's showSelectedCard on every item state change, whether an item was
 * selected or deselected.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TypeItemListener implements ItemListener {

    final CardSelectorPanel cardSelectorPanel;

    TypeItemListener(CardSelectorPanel cardSelectorPanel) {
        this.cardSelectorPanel = cardSelectorPanel;
    }

    public void itemStateChanged(ItemEvent e) {
        cardSelectorPanel.showSelectedCard();
    }
}
